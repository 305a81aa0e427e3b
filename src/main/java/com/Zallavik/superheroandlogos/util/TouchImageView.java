package com.Zallavik.superheroandlogos.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that pinch-zooms (1x to 4x) and pans its picture with the fingers. The zoom is a
 * matrix applied on top of the view's own scale type, kept so the picture always covers the view,
 * and it stays when the picture changes.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int lastCount;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The product is clamped to 1x..4x before dividing by the current scale. For
                // example, at scale 2 a pinch factor of 3 gives 6, which is clamped to 4, so the
                // step is 4 / 2 = 2. The scale starts at 1 and never falls below 1, so the
                // division is never by zero.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    private float currentScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        // Reading only MSCALE_X is enough because postScale always uses the same factor on both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    /** Limits the pan so the zoomed picture still covers the whole view. */
    private void keepInView() {
        float[] values = new float[9];
        zoom.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // The translation is held between width·(1 − scale) and 0. For example, width 100 at scale
        // 2 allows −100..0. At scale 1 it is forced to 0.
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - scale), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - scale), values[Matrix.MTRANS_Y]));
        zoom.setValues(values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans by the movement of the fingers' centre; a change in the finger count restarts it.
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // A MotionEvent always has at least one pointer, so count is never zero.
        x /= count;
        y /= count;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            zoom.postTranslate(x - lastX, y - lastY);
            keepInView();
        }
        lastX = x;
        lastY = y;
        // On POINTER_UP the lifted finger is still counted. Resetting to 0 makes the next move
        // restart the pan instead of jumping to the new centre.
        lastCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : count;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // The zoom is concatenated before super.onDraw, so it applies on top of the matrix of the
        // view's scale type.
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
