/*
 * Draws the normal button, then optionally a small red circle placed as if the label were centred:
 * just right of the text's right edge, at the text's top.
 */
package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton that can show a red dot at the top right of its text.
 */
public class TipRadioButton extends RadioButton {

    private boolean mTipOn = false;
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTipPaint.setColor(Color.RED);
        // The radius is 3dp, in pixels.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setTipOn(boolean tipOn) {
        mTipOn = tipOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTipOn) {
            float textWidth = getPaint().measureText(getText().toString());
            Paint.FontMetrics fm = getPaint().getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The dot sits 1.5 radii right of the label's right edge, assuming centred text, but
            // no further right than one radius inside the view.
            float cx = Math.min(getWidth() / 2f + textWidth / 2f + mRadius * 1.5f, getWidth() - mRadius);
            // The dot is at the top of a vertically centred text line, and at least one radius
            // down, so it is never cut off at the top.
            float cy = Math.max((getHeight() - textHeight) / 2f, mRadius);
            canvas.drawCircle(cx, cy, mRadius, mTipPaint);
        }
    }
}
