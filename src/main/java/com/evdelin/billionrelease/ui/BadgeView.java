/*
 * Red rounded count badge that attaches itself over a target view. The constructor styles it in dp
 * and hides it. show() adds it to the target's parent, aligned top-right by RelativeLayout rules
 * or else by wrapping the target in a new FrameLayout, then applies the margins and makes it
 * visible.
 */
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
 * A small round count badge shown over the top right corner of a target view.
 */
public class BadgeView extends TextView {

    private final View mTarget;
    private int mMarginH = 0;
    private int mMarginV = 0;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        // Sizes are in dp scaled by density: at density 3 the corner radius is 30 px, the side
        // padding 12 px and the minimum size 48 by 48 px.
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

    /**
     * Only position 2, the top right corner, is used, so the badge always sits there.
     */
    public void setBadgePosition(int position) {
    }

    /**
     * Margins in pixels, used by the next show(). The horizontal margin pushes the badge left from
     * the target's right edge, and the vertical margin pushes it down from the top.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        mMarginH = horizontal;
        mMarginV = vertical;
    }

    public void show() {
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams lp;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(wrap, wrap);
            // The rules point at the target's id, so the target must have one for the badge to
            // line up with it.
            rlp.addRule(RelativeLayout.ALIGN_TOP, mTarget.getId());
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, mTarget.getId());
            lp = rlp;
        } else {
            // The target moves into a frame that takes its place and layout params.
            int index = parent.indexOfChild(mTarget);
            ViewGroup.LayoutParams targetLp = mTarget.getLayoutParams();
            parent.removeView(mTarget);
            FrameLayout container = new FrameLayout(getContext());
            // The frame takes the target's old index and layout params, so the surrounding layout
            // does not shift.
            parent.addView(container, index, targetLp);
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(mTarget, new FrameLayout.LayoutParams(match, match));
            parent = container;
            lp = new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.RIGHT);
        }
        lp.rightMargin = mMarginH;
        lp.topMargin = mMarginV;
        parent.addView(this, lp);
        setVisibility(VISIBLE);
    }
}
