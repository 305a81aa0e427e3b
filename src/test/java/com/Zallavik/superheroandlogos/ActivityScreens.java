package com.Zallavik.superheroandlogos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Shared steps of the tests of the activity screens (home_interstitial "0"). */
public abstract class ActivityScreens extends AppTest {

    /** One touch event at (x, y), as a finger sends it. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger press and release, for the views that act in touch listeners. */
    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    /** The preferences "MyPrefs", through which the screens hand on the chosen category and image. */
    static SharedPreferences myPrefs() {
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

}
