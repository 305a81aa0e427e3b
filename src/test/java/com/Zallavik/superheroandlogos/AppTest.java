package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.utils.Constants;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the content server from stubs/ runs on this machine, at the address that
 * ConstantData reads from the setting content.server, and each test starts from the app's first state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static HttpServer server;
    /**
     * The paths added during the current test, removed after it so that ContentServer's own
     * handlers answer again.
     */
    private static final List<String> served = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for each Robolectric sandbox, which loads these classes and ConstantData once,
        // on a free port, so that runs side by side don't meet.
        if (server == null) {
            server = ContentServer.start(0);
            // Must be set before ConstantData first loads in this sandbox, since it reads the
            // setting only once.
            System.setProperty("content.server", "http://localhost:" + server.getAddress().getPort() + "/");
        }
    }

    /** Answers the requests for the path (and below it) with the handler until the test ends. */
    protected static void serve(String path, HttpHandler handler) {
        // HttpServer throws IllegalArgumentException if this path already has a context, so a path
        // can be served only once per test. The longest matching context path wins, which lets
        // this override ContentServer's broader ones.
        server.createContext(path, handler);
        served.add(path);
    }

    /** Answers the requests for the path with the status and body until the test ends. */
    protected static void serve(String path, int status, String body) {
        serve(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body; 0 would mean a chunked body of any length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void serveContentAgain() {
        stopServing();
    }

    /** From now on the content server answers every request again. */
    protected static void stopServing() {
        // Removing only these paths leaves ContentServer's handlers, which answer those requests
        // again.
        served.forEach(server::removeContext);
        served.clear();
    }

    @Before
    public void resetAppState() throws Exception {
        System.clearProperty("content.home_interstitial");
        // These statics outlive a test within the sandbox, so each test sets them back to the
        // first state.
        ActivityStart.start = "1";
        Constants.currentFragment = "";
        Constants.currentfavoriteFragment = "";
        // The singleton keeps the first Context it gets; each test has a new application.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With instance null, the next getInstance builds the singleton on this test's
        // application.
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
        // Gives up after 15 seconds with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so that results already posted by Volley or Glide have been
            // applied.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Lets the network and image threads make progress between runs of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second: long enough for the local server's answers to arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition depends only on time, so the looper keeps being idled for about one
        // second.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Whether a wait (progress) dialog is showing. */
    protected static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * After the drawing screen's step request failed: its loading overlay and wait dialog are gone,
     * and the network dialog's Retry loads the steps once the server answers again.
     */
    protected static void retryAfterStepError(Activity screen) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.GONE, screen.findViewById(R.id.relProgress).getVisibility());
        assertFalse(progressShowing());
        // The failing handler must be gone before Retry, or the retry would fail again.
        stopServing();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView steps = screen.findViewById(R.id.text_steps);
        waitFor(() -> steps.getText().length() > 0);
    }

    /** Grants storage and puts a file where the drawings' folder goes, so that no save can write. */
    protected static void blockDrawingsFolder() throws IOException {
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file named ColorDrawing stops the folder from being created, so every save
        // fails.
        new File(Environment.getExternalStorageDirectory(), "ColorDrawing").createNewFile();
    }

    /** A save that could not write says so and opens nothing. */
    protected static void assertSaveFailed(Activity screen) {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context().getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Turns the network that ConnectionDetector sees on or off. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is set, so whichever one ConnectionDetector asks about reports the same
        // state.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ShadowNetworkInfo shadow = shadowOf(info);
            shadow.setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Writes a small drawing as the save does (PNG data under external storage /ColorDrawing/)
     * and returns its path.
     */
    protected static String saveDrawing(String name, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "ColorDrawing");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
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
        // Down and event time are the same instant, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /** A finger press and release, for the views that act in touch listeners. */
    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }
}
