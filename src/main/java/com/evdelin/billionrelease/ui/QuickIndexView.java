/*
 * Draws the letters of a static array in equal vertical cells and maps each touch's y position to
 * one cell. The listener hears about a letter only when the touched cell changes, and the touched
 * letter is drawn in blue until the finger lifts. Because the letter array is static, setWORDS
 * changes it for every bar; only the most recently attached bar is reset and redrawn at once.
 */
package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters. Touching or sliding over it reports the letter under the
 * finger. The letters are shared by all bars and default to A–Z.
 */
public class QuickIndexView extends View {

    public interface OnIndexChangeListener {
        void onIndexChange(String letter);
    }

    /**
     * The letters are static, so all instances draw and hit-test the same array.
     */
    private static String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * The bar attached most recently, kept so setWORDS can redraw it at once; other bars pick up
     * the new letters on their next draw.
     */
    private static QuickIndexView sAttached;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangeListener mListener;
    /**
     * The index of the highlighted cell, or -1 when none is touched.
     */
    private int mTouchIndex = -1;

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the text 12sp, so it follows the user's font size setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static void setWORDS(String[] words) {
        WORDS = words;
        if (sAttached != null) {
            sAttached.mTouchIndex = -1;
            sAttached.invalidate();
        }
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sAttached = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sAttached == this) {
            // The field is cleared only if it still points to this view, so a newer attached bar
            // keeps its place.
            sAttached = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / WORDS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < WORDS.length; i++) {
            mPaint.setColor(i == mTouchIndex ? 0xFF1E88E5 : Color.GRAY);
            // This centres each glyph in its cell. Ascent is negative, so with ascent -11 and
            // descent 3 the baseline drops 4px below the cell middle.
            float y = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (WORDS.length == 0) {
            // With no letters there is nothing to hit, and the index arithmetic below would give
            // no valid cell; the touch is not claimed.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The y position is turned into a cell index. With height 520 and 26 letters, y =
                // 100 gives 100 / 520 × 26 = 5, which is "F".
                int index = (int) (event.getY() / getHeight() * WORDS.length);
                // A finger slid above the top or below the bottom is clamped to the first or last
                // letter.
                index = Math.max(0, Math.min(WORDS.length - 1, index));
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    mListener.onIndexChange(WORDS[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                invalidate();
                return true;
            default:
                // Other actions are still claimed, so the view keeps receiving the rest of the
                // gesture.
                return true;
        }
    }
}
