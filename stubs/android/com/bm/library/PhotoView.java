// Stand-in for PhotoView (com.bm.library): an ImageView with pinch, drag and double-tap zoom, and rect-to-rect animations.
package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its drawable fitted and centred in baseRect, and draws it into imgRect through the image
 * matrix, so zoom, drag and the enter and exit animations all just move imgRect and call apply().
 * Touch gestures act only after enable(). A pinch keeps the scale between 1 and maxScale. A double
 * tap animates from the fitted size to maxScale around the tap point, or back to the fitted size
 * once the scale is above 1.01.
 */
public class PhotoView extends ImageView {
    private static final int ANIMA_DURING = 300;

    private final RectF baseRect = new RectF();
    private final RectF imgRect = new RectF();
    private float maxScale = 2.5f;
    private boolean zoomEnabled;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale() > 1.01f) {
                    animaRect(new RectF(imgRect), new RectF(baseRect), null);
                } else {
                    RectF target = new RectF(imgRect);
                    scaleRect(target, maxScale, e.getX(), e.getY());
                    animaRect(new RectF(imgRect), target, null);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag moves imgRect freely, with no limit at the view edges, and no fling
                // follows it here, whereas the library's PhotoView also flings.
                imgRect.offset(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(1f, Math.min(maxScale, scale() * factor));
                scaleRect(imgRect, next / scale(), detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        reset();
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public int getAnimaDuring() {
        return ANIMA_DURING;
    }

    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        RectF img = new RectF(imgRect);
        rect.offset(location[0], location[1]);
        img.offset(location[0], location[1]);
        return new Info(rect, img);
    }

    public void animaFrom(Info info) {
        if (getDrawable() == null || info.imgRect.isEmpty() || baseRect.isEmpty()) {
            return;
        }
        animaRect(toView(info.imgRect), new RectF(baseRect), null);
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        if (getDrawable() == null || info.imgRect.isEmpty() || baseRect.isEmpty()) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        animaRect(new RectF(imgRect), toView(info.imgRect), completeCallBack);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void reset() {
        Drawable d = getDrawable();
        if (baseRect == null || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        float s = Math.min(getWidth() / dw, getHeight() / dh);
        baseRect.set(0, 0, dw * s, dh * s);
        baseRect.offset((getWidth() - baseRect.width()) / 2, (getHeight() - baseRect.height()) / 2);
        imgRect.set(baseRect);
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d == null || baseRect.isEmpty()) {
            return;
        }
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, dw, dh), imgRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
    }

    private float scale() {
        return baseRect.isEmpty() ? 1f : imgRect.width() / baseRect.width();
    }

    private static void scaleRect(RectF rect, float factor, float px, float py) {
        rect.set(px + (rect.left - px) * factor, py + (rect.top - py) * factor,
                px + (rect.right - px) * factor, py + (rect.bottom - py) * factor);
    }

    private RectF toView(RectF screenRect) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(screenRect);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    private void animaRect(final RectF from, final RectF to, final Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMA_DURING);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            imgRect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
            apply();
        });
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }
}
