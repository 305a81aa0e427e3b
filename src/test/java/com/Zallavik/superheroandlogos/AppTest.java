package com.Zallavik.superheroandlogos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.utils.Constants;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the content server from stubs/ runs on this machine, at the address that
 * ConstantData reads from the setting content.server, and each test starts from the app's first state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole test JVM, on a free port, so that runs side by side don't meet.
        if (System.getProperty("content.server") == null) {
            HttpServer server = ContentServer.start(0);
            System.setProperty("content.server", "http://localhost:" + server.getAddress().getPort() + "/");
        }
    }

    @Before
    public void resetAppState() throws Exception {
        System.clearProperty("content.home_interstitial");
        ActivityStart.start = "1";
        Constants.currentFragment = "";
        Constants.currentfavoriteFragment = "";
        // The singleton keeps the first Context it gets; each test has a new application.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Runs the main looper until the condition holds: Volley and Glide answer from their own
     * threads and post the result to the main looper.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the network that ConnectionDetector sees on or off. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ShadowNetworkInfo shadow = shadowOf(info);
            shadow.setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Writes a small drawing as the save does (PNG data in a .jpg file under external storage
     * /ColorDrawing/) and returns its path.
     */
    protected static String saveDrawing(String name, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "ColorDrawing");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs what is due on the main looper, e.g. a dialog button's click, which AlertDialog posts. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image URLs stored in fav_data. */
    protected static List<String> favourites() {
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        List<String> urls = db.getFavData();
        db.close();
        return urls;
    }

    /** The drawable resource an ImageView shows. */
    protected static int imageRes(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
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
}
