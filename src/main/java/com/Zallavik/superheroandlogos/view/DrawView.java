package com.Zallavik.superheroandlogos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view the user draws on with a finger, over the step image. Each finished stroke
 * goes on the undo stack (and empties the redo stack); undo and redo move strokes between the
 * stacks. Eraser strokes clear to transparent inside a layer of their own, so the image below
 * shows through. onDraw only reads the strokes, so the view can be drawn to a software Canvas
 * from another thread when the drawing is saved.
 */
public class DrawView extends View {

    /** Told when the user touches the view. */
    public interface DrawTouch {
        void onDrawTouch();
    }

    /** Told when the undo or redo stack changes. */
    public interface Event {
        void event();
    }

    /** One stroke: its path and the paint it was drawn with. */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * undoStrokes is also the lock for redoStrokes and current. Touch handling, undo/redo, clear
     * and onDraw all take it, because saving may draw from another thread.
     */
    private final List<Stroke> undoStrokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    private float lastX, lastY;
    private int color = Color.BLACK;
    /**
     * The default of 10 is the value the stroke-width dialog first shows.
     */
    private int strokeWidth = 10;
    private boolean paintEnable = true;
    private boolean eraserEnable = false;
    private boolean zoomEnabled = false;
    private DrawTouch drawTouch;
    private Event event;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawlisteners(DrawTouch drawTouch) {
        this.drawTouch = drawTouch;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /** false: touches draw nothing (they are still taken unless zoom is on). */
    public void setPaintEnable(boolean paintEnable) {
        this.paintEnable = paintEnable;
    }

    /** true: the view neither draws nor takes touches, so the view below gets them. */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    /** true: the next strokes clear to transparent. */
    public void setEraserEnable(boolean eraserEnable) {
        this.eraserEnable = eraserEnable;
    }

    public int getPaintWidth() {
        return strokeWidth;
    }

    /** Width in pixels of the next strokes. */
    public void setDrawingStroke(int width) {
        strokeWidth = width;
    }

    /** Colour of the next strokes. */
    public void setDrawingColor(int color) {
        this.color = color;
    }

    public int getUndoSize() {
        return undoStrokes.size();
    }

    public int getRedoSize() {
        return redoStrokes.size();
    }

    /** Moves the last stroke to the redo stack. */
    public void onClickUndo() {
        synchronized (undoStrokes) {
            if (!undoStrokes.isEmpty()) {
                redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
            }
        }
        // changed() runs outside the lock, so a listener reading the stack sizes does not hold it.
        changed();
    }

    /** Moves the last undone stroke back onto the drawing. */
    public void onClickRedo() {
        synchronized (undoStrokes) {
            if (!redoStrokes.isEmpty()) {
                undoStrokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            }
        }
        changed();
    }

    /** Wipes all strokes and both stacks. */
    public void clearDrawing() {
        synchronized (undoStrokes) {
            undoStrokes.clear();
            redoStrokes.clear();
            // Dropping current discards a stroke in progress. Its UP then finds current null and
            // adds nothing.
            current = null;
        }
        changed();
    }

    private void changed() {
        invalidate();
        if (event != null) {
            event.event();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (zoomEnabled) {
            // Returning false leaves the touch to the view below, which is how zoom works.
            return false;
        }
        // Told on every DOWN, even when painting is off.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && drawTouch != null) {
            drawTouch.onDrawTouch();
        }
        if (!paintEnable) {
            // With painting off, touches are still consumed, so the view below gets none of them.
            return true;
        }
        float x = e.getX(), y = e.getY();
        synchronized (undoStrokes) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The paint is fixed when the stroke starts. Later colour, width or eraser
                    // changes never alter strokes already drawn.
                    current = new Stroke(newPaint());
                    current.path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        // Curves to the midpoint with the last point as control. For example, last
                        // (20,40) and now (100,40) give control (20,40) and end (60,40).
                        current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // An UP or CANCEL without a stroke in progress, e.g. after clearDrawing
                    // mid-stroke, adds nothing.
                    if (current == null) {
                        return true;
                    }
                    current.path.lineTo(x, y);
                    undoStrokes.add(current);
                    // A new stroke makes the undone strokes unreachable, so redo is emptied.
                    redoStrokes.clear();
                    current = null;
                    break;
                default:
                    // Other actions, such as extra fingers, are ignored and leave lastX/lastY as
                    // they were.
                    return true;
            }
        }
        lastX = x;
        lastY = y;
        // DOWN and MOVE only redraw. The end of a stroke changes the stacks, so the listener is
        // told as well.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            invalidate();
        } else {
            changed();
        }
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        if (eraserEnable) {
            // CLEAR ignores the colour and makes every pixel the stroke covers transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strokes go into a layer of their own, so eraser strokes clear only strokes.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        synchronized (undoStrokes) {
            for (Stroke stroke : undoStrokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
            if (current != null) {
                canvas.drawPath(current.path, current.paint);
            }
        }
        canvas.restoreToCount(saved);
    }
}
