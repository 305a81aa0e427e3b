package com.Zallavik.superheroandlogos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;

import java.util.List;

/** Shared steps of the tests of the activity screens (home_interstitial "0"). */
public abstract class ActivityScreens extends AppTest {

    /** Runs what is due on the main looper, e.g. a dialog button's click, which AlertDialog posts. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    /** The image URLs stored in fav_data. */
    static List<String> favourites() {
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        List<String> urls = db.getFavData();
        db.close();
        return urls;
    }

    /** The drawable resource an ImageView shows. */
    static int imageRes(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}
