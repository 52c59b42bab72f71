package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small round count badge shown over a corner of a target view.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    private final View mTarget;
    private int mPosition = 2;
    private int mMarginH = 0;
    private int mMarginV = 0;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(10 * density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mMarginH = horizontal;
        mMarginV = vertical;
        applyLayoutParams();
    }

    public void show() {
        if (getParent() == null) {
            attach();
        }
        setVisibility(VISIBLE);
    }

    private void attach() {
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof RelativeLayout && mTarget.getId() != View.NO_ID && mPosition != 5) {
            parent.addView(this);
        } else {
            // The target moves into a frame that takes its place and layout params.
            int index = parent.indexOfChild(mTarget);
            ViewGroup.LayoutParams targetLp = mTarget.getLayoutParams();
            parent.removeView(mTarget);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, targetLp);
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(mTarget, new FrameLayout.LayoutParams(
                    targetLp.width == wrap ? wrap : match, targetLp.height == wrap ? wrap : match));
            container.addView(this);
        }
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        boolean left = mPosition == 1 || mPosition == 3;
        boolean bottom = mPosition == 3 || mPosition == 4;
        boolean center = mPosition == 5;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int id = mTarget.getId();
            lp.addRule(bottom ? RelativeLayout.ALIGN_BOTTOM : RelativeLayout.ALIGN_TOP, id);
            lp.addRule(left ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, id);
            setMargins(lp, left, bottom);
            setLayoutParams(lp);
        } else {
            int gravity = center ? Gravity.CENTER
                    : (bottom ? Gravity.BOTTOM : Gravity.TOP) | (left ? Gravity.LEFT : Gravity.RIGHT);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            setMargins(lp, left, bottom);
            setLayoutParams(lp);
        }
    }

    private void setMargins(ViewGroup.MarginLayoutParams lp, boolean left, boolean bottom) {
        if (left) {
            lp.leftMargin = mMarginH;
        } else {
            lp.rightMargin = mMarginH;
        }
        if (bottom) {
            lp.bottomMargin = mMarginV;
        } else {
            lp.topMargin = mMarginV;
        }
    }
}
