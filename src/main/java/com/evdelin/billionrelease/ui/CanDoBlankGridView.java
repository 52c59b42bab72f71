package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that reports touches on its blank space (no item under the finger). When the
 * listener returns false the touch is not consumed, so it reaches the parent (e.g. the list row).
 */
public class CanDoBlankGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch (MotionEvent.ACTION_*)
         * @return true to consume the touch
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;
    private boolean mBlankTouch;

    public CanDoBlankGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mBlankTouch = mTouchInvalidPosListener != null && isEnabled()
                    && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION;
        }
        if (mBlankTouch) {
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
