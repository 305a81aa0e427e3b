/*
 * Walks the favourites flow. Favourites are stored straight into the database through
 * DatabaseAccess. Activity_fav_main lists the categories that have favourites, and
 * Activity_fav_sub_main lists one category's images, where a heart removes an image.
 * Activity_fav_drawing draws and saves. Each next screen is built from the intent its predecessor
 * started, and build() asserts the intent's target class first. Further tests cover empty lists,
 * refreshing on resume, an offline retry and back, next pressed while step images are still
 * downloading, a failing step request and a failing write.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.FavModel;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.view.DrawView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The activity screens' favourites: Activity_fav_main -> Activity_fav_sub_main -> Activity_fav_drawing. */
public class ActivityFavTest extends ActivityScreens {

    @Test
    public void favouriteCategoriesAndImagesHeartRemovesThenDrawSaveAndBack() {
        // Three favourites in two categories: Shapes with two images and Symbols with one, so the
        // main list shows two rows.
        addFavourite("1", "Shapes", "circle.png");
        addFavourite("1", "Shapes", "diamond.png");
        addFavourite("2", "Symbols", "star.png");
        // Storage granted: the save writes at once (asking first is covered in ActivityColoringTest).
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("content.home_interstitial", "0");
        ActivityStart home = Robolectric.buildActivity(ActivityStart.class).setup().get();
        waitFor(() -> "0".equals(ActivityStart.start));
        home.findViewById(R.id.btn_fav).performClick();
        Activity_fav_main main = build(Activity_fav_main.class, next(home));
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        // With favourites present, the no-data text is hidden.
        waitFor(() -> categories.getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.text_no_data).getVisibility());
        categories.getChildAt(0).performClick();
        // Tapping a category stores its name under sendImgName before the images screen starts.
        assertEquals("Shapes", myPrefs().getString("sendImgName", null));

        Activity_fav_sub_main sub = build(Activity_fav_sub_main.class, next(main));
        RecyclerView images = sub.findViewById(R.id.recyclerView);
        waitFor(() -> images.getChildCount() == 2);
        // The heart on the second image removes it. The database no longer holds diamond.png's
        // full upload URL, the form addFavourite stored.
        images.getChildAt(1).findViewById(R.id.img_fav).performClick();
        waitFor(() -> images.getChildCount() == 1);
        assertFalse(favourites().contains(ConstantData.UPLOAD_URL + "diamond.png"));
        images.getChildAt(0).performClick();

        Activity_fav_drawing drawing = build(Activity_fav_drawing.class, next(sub));
        TextView steps = drawing.findViewById(R.id.text_steps);
        waitFor(() -> steps.getText().length() > 0);
        assertEquals("1/3\nSteps", steps.getText().toString());
        DrawView paint = drawing.findViewById(R.id.paintView);
        // DOWN then UP with no move: DrawView's UP draws a line to (180,30) and pushes one stroke.
        touch(paint, MotionEvent.ACTION_DOWN, 20, 30);
        touch(paint, MotionEvent.ACTION_UP, 180, 30);
        assertEquals(1, paint.getUndoSize());
        // Header tool 4 saves. Storage was granted above, so done writes at once without a
        // permission request.
        press(((RecyclerView) drawing.findViewById(R.id.header_rec)).getChildAt(4).findViewById(R.id.imageView));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        waitFor(() -> shadowOf(drawing).peekNextStartedActivity() != null);
        Intent share = next(drawing);
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("imagePath")).length() > 0);

        // Back asks first, then returns to the favourite images.
        drawing.onBackPressed();
        // btn_right confirms leaving, which starts Activity_fav_sub_main and finishes the drawing
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(Activity_fav_sub_main.class.getName(), next(drawing).getComponent().getClassName());
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void noFavouritesShowNoDataAndRemovingTheLastEmptiesBothLists() {
        // An empty database shows the no-data text.
        Activity_fav_main empty = build(Activity_fav_main.class, new Intent(context(), Activity_fav_main.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_no_data).getVisibility());

        addFavourite("2", "Symbols", "star.png");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<Activity_fav_main> controller =
                Robolectric.buildActivity(Activity_fav_main.class, new Intent(context(), Activity_fav_main.class)).setup();
        Activity_fav_main main = controller.get();
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        Activity_fav_sub_main sub = build(Activity_fav_sub_main.class, next(main));
        RecyclerView images = sub.findViewById(R.id.recyclerView);
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).findViewById(R.id.img_fav).performClick();
        // Removing the only image empties the list and shows the no-data text.
        waitFor(() -> images.getChildCount() == 0);
        assertEquals(View.VISIBLE, sub.findViewById(R.id.text_no_data).getVisibility());

        // The back buttons: the images return to the categories, which refresh on resume.
        sub.findViewById(R.id.btn_back1).performClick();
        assertEquals(Activity_fav_main.class.getName(), next(sub).getComponent().getClassName());
        assertTrue(sub.isFinishing());
        // Resuming reloads the categories, and Symbols is gone now that it has no favourites.
        controller.pause().resume();
        waitFor(() -> categories.getChildCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_no_data).getVisibility());
        main.findViewById(R.id.btn_back).performClick();
        assertEquals(ActivityStart.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void favouriteImagesOfflineRetryLoadsOnceOnlineAndBackLeaves() {
        addFavourite("1", "Shapes", "circle.png");
        // The category as the main list's tap would store it, since this screen is built directly.
        myPrefs().edit().putString("sendImgIds", "1").putString("sendImgName", "Shapes").commit();
        setOnline(false);
        Activity_fav_sub_main sub = build(Activity_fav_sub_main.class, new Intent(context(), Activity_fav_sub_main.class));
        retryOfflineThenOnline();
        RecyclerView images = sub.findViewById(R.id.recyclerView);
        waitFor(() -> images.getChildCount() == 1);

        setOnline(false);
        Activity_fav_sub_main other = build(Activity_fav_sub_main.class, new Intent(context(), Activity_fav_sub_main.class));
        // Back on the dialog returns to the category list and finishes the images screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals(Activity_fav_main.class.getName(), next(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void nextWhileTheStepImagesDownloadShowsThatStep() {
        // The step images are held back until the next step has been asked for.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // Every /upload/ request is counted and then held until the latch is released.
        serve("/upload/", exchange -> {
            asked.incrementAndGet();
            try {
                release.await();
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
            // Serves the stub PNG whose name follows "/upload/" in the request path.
            byte[] png = Files.readAllBytes(Paths.get("stubs/contentserver/data/upload",
                    exchange.getRequestURI().getPath().substring("/upload/".length())));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        Activity_fav_drawing drawing = openFavDrawing();
        try {
            // Next is pressed only once an image request has arrived and is held, so the press
            // lands mid-download.
            waitFor(() -> asked.get() > 0);
            press(drawing.findViewById(R.id.btn_next));
        } finally {
            // Released in finally, so held server threads go on even if the press fails.
            release.countDown();
        }
        TextView steps = drawing.findViewById(R.id.text_steps);
        // contentEquals compares the CharSequence from getText without converting it first.
        waitFor(() -> "2/3\nSteps".contentEquals(steps.getText()));
    }

    @Test
    public void aFailedStepRequestOffersTheRetryAndAFailedWriteSaysSo() throws Exception {
        // A 500 on the steps request drives the error path that offers the retry.
        serve("/api/steps", 500, "");
        retryAfterStepError(openFavDrawing());

        blockDrawingsFolder();
        Activity_fav_drawing drawing = openFavDrawing();
        TextView steps = drawing.findViewById(R.id.text_steps);
        // Saving waits for the steps to load, so the save itself is what fails on the blocked
        // folder.
        waitFor(() -> steps.getText().length() > 0);
        press(((RecyclerView) drawing.findViewById(R.id.header_rec)).getChildAt(4).findViewById(R.id.imageView));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        assertSaveFailed(drawing);
    }

    /** Activity_fav_drawing on the favourite Circle, as Activity_fav_sub_main opens it. */
    private static Activity_fav_drawing openFavDrawing() {
        // The same preferences that intent() in ActivityColoringTest writes. The activity is built
        // without an intent and reads only these.
        myPrefs().edit().putString("sendImgNameSub", "circle.png").putString("ref_id", "101")
                .putString("category_name", "Shapes").putString("category_id", "1").commit();
        return Robolectric.buildActivity(Activity_fav_drawing.class).setup().get();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Fails fast if the previous screen started a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Takes the intent off the queue, so each call returns the next one started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores a favourite as the images screens' heart does. */
    private static void addFavourite(String categoryId, String categoryName, String image) {
        FavModel favourite = new FavModel();
        favourite.categoryId = categoryId;
        favourite.categoryName = categoryName;
        // Stored as the full upload URL, the form the removal assertion checks.
        favourite.image_url = ConstantData.UPLOAD_URL + image;
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        // The database is opened around the insert and closed after it.
        db.open();
        db.insertFavData(favourite);
        db.close();
    }
}
