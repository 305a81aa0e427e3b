// Stand-in for the hari.bounceview library (BounceView): a small replacement written for this
// project, not the library itself. It holds only the call the app makes.
package hari.bounceview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a press effect: it shrinks a little while pressed and springs back on release.
 */
public class BounceView {

    /** Scale the view shrinks to while a finger is down. */
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION_MS = 100;

    /**
     * Replaces the view's touch listener with one that animates the scale on ACTION_DOWN and back
     * on ACTION_UP or ACTION_CANCEL. The listener returns false, so the view still handles the
     * touch itself and its click listener fires as before.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
