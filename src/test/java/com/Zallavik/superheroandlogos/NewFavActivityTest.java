/*
 * Tests newfav_activity, which lists the categories of the stored favourites. Opening Shapes shows
 * its two favourite images, the heart removes one from the table, and a tap opens
 * Fragment_fav_drawing. The tests also cover an empty category answer, a steps answer without
 * steps, a failed steps request and a blocked drawings folder. Favourites are written straight to
 * the table with storeFavourites before each activity is built.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.fragment.Fragment_fav_drawing;
import com.Zallavik.superheroandlogos.fragment.Fragment_sub_favorite;
import com.Zallavik.superheroandlogos.model.FavModel;
import com.Zallavik.superheroandlogos.utils.ConstantData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The fragment screens' favourites: newfav_activity. */
public class NewFavActivityTest extends FragmentScreens {

    /** Stores favourites as the heart on an image does. */
    static void storeFavourites(String categoryId, String categoryName, String... images) {
        // Each image is stored as UPLOAD_URL plus its file name, the same form the heart on an
        // image writes.
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        for (String image : images) {
            FavModel favourite = new FavModel();
            favourite.categoryId = categoryId;
            favourite.categoryName = categoryName;
            favourite.image_url = ConstantData.UPLOAD_URL + image;
            db.insertFavData(favourite);
        }
        db.close();
    }

    /**
     * Reads the name label of a grid item after scrolling it into view.
     */
    static String name(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.tv_main_cat_name)).getText().toString();
    }

    /** newfav_activity showing the favourite images of Shapes (circle, square; Symbols holds star). */
    static newfav_activity openShapesFavourites() {
        storeFavourites("1", "Shapes", "circle.png", "square.png");
        storeFavourites("2", "Symbols", "star.png");
        newfav_activity activity = Robolectric.buildActivity(newfav_activity.class).setup().get();
        RecyclerView categories = grid(activity, 2);
        assertEquals("Shapes", name(categories, 0));
        assertEquals("Symbols", name(categories, 1));
        // With favourites stored, the no-data text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_data).getVisibility());
        tap(item(categories, 0));
        return activity;
    }

    @Test
    public void categoriesWithFavouritesListTheirImagesWhoseHeartRemovesAndTapDraws() {
        newfav_activity activity = openShapesFavourites();
        assertTrue(shown(activity) instanceof Fragment_sub_favorite);
        RecyclerView images = grid(activity, 2);
        assertEquals("Circle", name(images, 0));
        assertEquals("Square", name(images, 1));

        // Removing Square's heart shrinks the list to one and leaves Circle and Symbols' Star in
        // the table.
        tap(item(images, 1).findViewById(R.id.img_fav));
        images = grid(activity, 1);
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        assertEquals(List.of(ConstantData.UPLOAD_URL + "circle.png", ConstantData.UPLOAD_URL + "star.png"), db.getFavData());
        db.close();

        openDrawing(activity, 0);
        assertTrue(shown(activity) instanceof Fragment_fav_drawing);
        // Circle's drawing starts at step 1 of 3, as it does in NewActivity.
        assertEquals("1/3\nSteps", ((TextView) activity.findViewById(R.id.text_steps)).getText().toString());
    }

    @Test
    public void anEmptyCategoryAnswerClosesTheWaitAndATapWhileTheImagesRelayIsIgnored() {
        storeFavourites("1", "Shapes", "circle.png", "square.png");
        // An empty categories answer must still close the wait dialog.
        serve("/api/categories", 200, "");
        Robolectric.buildActivity(newfav_activity.class).setup();
        waitFor(() -> !progressShowing());

        // With normal serving back, Square's heart and then Circle are clicked without idling
        // while the list rebuilds; the tap is ignored and one image remains.
        stopServing();
        newfav_activity activity = openShapesFavourites();
        RecyclerView images = grid(activity, 2);
        View circle = item(images, 0);
        item(images, 1).findViewById(R.id.img_fav).performClick();
        circle.performClick();
        assertTrue(shown(activity) instanceof Fragment_sub_favorite);
        grid(activity, 1);
    }

    @Test
    public void drawingAnswerWithoutStepsAFailedStepRequestAndAFailedWriteAreHandled() throws Exception {
        // A steps answer with success 0 shows the tvOk dialog and closes the progress dialog.
        serve("/api/steps", 200, "{\"data\":{\"success\":0}}");
        newfav_activity activity = openShapesFavourites();
        tap(item(grid(activity, 2), 0));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        assertFalse(progressShowing());

        stopServing();
        // Steps now fail with status 500, and Circle is tapped twice before retryAfterStepError
        // runs on this activity.
        serve("/api/steps", 500, "");
        newfav_activity retry = Robolectric.buildActivity(newfav_activity.class).setup().get();
        tap(item(grid(retry, 2), 0));
        tap(item(grid(retry, 2), 0));
        retryAfterStepError(retry);

        // blockDrawingsFolder runs before saving, and Done is tapped without the permission steps
        // of saveGrantingStorage.
        blockDrawingsFolder();
        newfav_activity save = Robolectric.buildActivity(newfav_activity.class).setup().get();
        tap(item(grid(save, 2), 0));
        openDrawing(save, 0);
        touch(headerTool(save, 4));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        assertSaveFailed(save);
    }

    @Test
    public void noFavouritesShowsTheNoDataText() {
        newfav_activity activity = Robolectric.buildActivity(newfav_activity.class).setup().get();
        // Without favourites the no-data text shows and the grid gets no adapter.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_data).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void favouriteDrawingStepsDrawsAndSavesOnceStorageIsGranted() {
        newfav_activity activity = openShapesFavourites();
        openDrawing(activity, 0);
        // Next moves to step 2, a stroke enables undo, and tool 4 opens the save dialog, whose
        // save must write the file passed to ShareImage.
        touch(activity.findViewById(R.id.btn_next));
        assertEquals("2/3\nSteps", ((TextView) activity.findViewById(R.id.text_steps)).getText().toString());
        stroke(activity.findViewById(R.id.paintView));
        assertEquals(R.drawable.undo_blue, imageRes(activity.findViewById(R.id.btn_undo)));
        touch(headerTool(activity, 4));
        Dialog save = ShadowDialog.getLatestDialog();
        saveGrantingStorage(activity, save);
    }
}
