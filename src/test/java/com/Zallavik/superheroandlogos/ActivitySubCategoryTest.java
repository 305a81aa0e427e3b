/*
 * Drives Activity_sub_category under Robolectric against the local content server. Each test
 * stores a category in "MyPrefs" through open, builds the screen, then runs the main looper with
 * waitFor until the grid holds the expected number of cells and the ad settings have arrived. It
 * then taps Load more, lock icons, hearts and images, and checks which activity was started and
 * the "ref_id" left in MyPrefs. Page size and the Load more gates come from system properties that
 * clearSettings removes after every test.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The activity screens: a category's images on Activity_sub_category, paging and gates. */
public class ActivitySubCategoryTest extends ActivityScreens {

    /**
     * System properties are process-wide, so a page size or gate set by one test would otherwise
     * carry into the tests run after it.
     */
    @After
    public void clearSettings() {
        System.clearProperty("content.image_per_page");
        System.clearProperty("content.load_more_interstitial");
        System.clearProperty("content.load_more_video");
    }

    @Test
    public void firstPageLoadMoreHeartLockAndAFreeImageOpensTheDrawing() {
        // Category "1" with no page-size setting: the first page shows two cells, and Load more
        // brings the total to four.
        Activity_sub_category screen = open("1", "Shapes").get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Waiting for modelAdsDetail too means the Load more click below meets the screen with its
        // ad settings loaded.
        waitFor(() -> grid.getChildCount() == 2 && screen.modelAdsDetail != null);
        View loadMore = screen.findViewById(R.id.btn_load_more);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        waitFor(() -> grid.getChildCount() == 4);
        // Once all four images are shown there is no further page, so the button hides.
        assertEquals(View.GONE, loadMore.getVisibility());
        // Only the video image (103, the third) wears the lock.
        for (int i = 0; i < 4; i++) {
            // Index 2 expects VISIBLE and every other cell expects GONE.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, item(grid, i, R.id.imgLock).getVisibility());
        }

        // The heart stores the image's full upload URL in fav_data, not its file name; the icon
        // change is polled because it lands on a later pass of the looper.
        item(grid, 0, R.id.img_fav).performClick();
        waitFor(() -> imageRes(item(grid, 0, R.id.img_fav)) == R.drawable.fav_red_unselect);
        assertEquals(List.of(ConstantData.UPLOAD_URL + "circle.png"), favourites());
        // A second tap on the same heart removes the entry and restores the unselected icon.
        item(grid, 0, R.id.img_fav).performClick();
        waitFor(() -> imageRes(item(grid, 0, R.id.img_fav)) == R.drawable.un_fav_select_1);
        assertTrue(favourites().isEmpty());

        // Cell 3 (image 104) has no lock, so the tap opens the drawing at once, with "104" as
        // ref_id and its file name in sendImgNameSub.
        grid.getChildAt(3).performClick();
        assertOpensDrawing(screen, "104");
        assertEquals("diamond.png", myPrefs().getString("sendImgNameSub", null));

        // Back starts Activity_category rather than only finishing this screen.
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity_category.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageSizeComesFromTheSettingsAndAFullSinglePageHidesLoadMore() {
        // A page of 3 over the four images of category "1": 3 cells first, then Load more adds the
        // remaining 1.
        System.setProperty("content.image_per_page", "3");
        Activity_sub_category shapes = open("1", "Shapes").get();
        RecyclerView grid = shapes.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3 && shapes.modelAdsDetail != null);
        shapes.findViewById(R.id.btn_load_more).performClick();
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals(View.GONE, shapes.findViewById(R.id.btn_load_more).getVisibility());

        // Category "2" has exactly three images, so one page of 3 holds them all and Load more is
        // hidden from the start.
        Activity_sub_category symbols = open("2", "Symbols").get();
        RecyclerView symbolsGrid = symbols.findViewById(R.id.recyclerView);
        waitFor(() -> symbolsGrid.getChildCount() == 3);
        assertEquals(View.GONE, symbols.findViewById(R.id.btn_load_more).getVisibility());
    }

    @Test
    public void videoGatedLoadMoreLoadsTheNextPageWhenNoAdIsLoaded() {
        // Interstitial gate off and video gate on: Load more shows the ad dialog, whose submit
        // button still loads the next page when no rewarded ad is loaded.
        System.setProperty("content.load_more_interstitial", "0");
        System.setProperty("content.load_more_video", "1");
        Activity_sub_category screen = open("1", "Shapes").get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2 && screen.modelAdsDetail != null);
        screen.findViewById(R.id.btn_load_more).performClick();
        Dialog adDialog = ShadowDialog.getLatestDialog();
        adDialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> grid.getChildCount() == 4);
        assertFalse(adDialog.isShowing());
    }

    @Test
    public void gatesWithoutLoadedAdsAndARewardUnlockThatOutlivesTheScreen() {
        System.setProperty("content.image_per_page", "3");
        // The controller is kept so that the screen can be recreated below.
        ActivityController<Activity_sub_category> controller = open("2", "Symbols");
        Activity_sub_category screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3 && screen.modelAdsDetail != null);

        // Interstitial image (203): no ad is loaded, so it opens at once.
        grid.getChildAt(2).performClick();
        assertOpensDrawing(screen, "203");

        // Video image (202): its dialog's watch button, with no ad loaded, unlocks it and opens nothing.
        grid.getChildAt(1).performClick();
        Dialog adDialog = ShadowDialog.getLatestDialog();
        adDialog.findViewById(R.id.tvWatchVideo).performClick();
        assertFalse(adDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(PrefManager.getAllLockedData(context()).contains("heart.png"));
        waitFor(() -> item(grid, 1, R.id.imgLock).getVisibility() == View.GONE);
        grid.getChildAt(1).performClick();
        assertOpensDrawing(screen, "202");

        // recreate destroys and rebuilds the activity; the lock stays off because the unlock was
        // stored through PrefManager, not in the screen's own fields.
        controller.recreate();
        Activity_sub_category again = controller.get();
        RecyclerView grid2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> grid2.getChildCount() == 3 && again.modelAdsDetail != null);
        assertEquals(View.GONE, item(grid2, 1, R.id.imgLock).getVisibility());
        grid2.getChildAt(1).performClick();
        // No new dialog was shown for the unlocked image: the latest dialog is still the earlier
        // ad dialog.
        assertSame(adDialog, ShadowDialog.getLatestDialog());
        assertOpensDrawing(again, "202");
    }

    @Test
    public void unknownCategoryShowsTheNoDataDialogWhoseOkLeaves() {
        // Category "999" yields no images, so the screen shows its no-data dialog and OK finishes
        // it.
        Activity_sub_category screen = open("999", "Nothing").get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkDialogWhoseRetryLoadsImagesAndSettingsOnceOnline() {
        // Offline before create: the screen shows the network dialog first; once online, Retry
        // loads both the images and the ad settings.
        setOnline(false);
        Activity_sub_category screen = open("1", "Shapes").get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getChildCount() == 2 && screen.modelAdsDetail != null);
        assertFalse(dialog.isShowing());
        screen.findViewById(R.id.btn_load_more).performClick();
        waitFor(() -> grid.getChildCount() == 4);
    }

    @Test
    public void withoutAdSettingsLoadMoreStillPages() {
        // The ads endpoint answers 500 with an empty body, so the ad settings request fails.
        serve("/api/ads", 500, "");
        Activity_sub_category screen = open("1", "Shapes").get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2 && screen.modelAdsSetting != null);
        screen.findViewById(R.id.btn_load_more).performClick();
        waitFor(() -> grid.getChildCount() == 4);
    }

    /** Opens the images screen as Activity_category does: the category in "MyPrefs", a plain intent. */
    private static ActivityController<Activity_sub_category> open(String id, String name) {
        // commit returns only after the values are stored, so the screen built next reads this
        // category.
        myPrefs().edit().putString("sendImgIds", id).putString("sendImgName", name).commit();
        return Robolectric.buildActivity(Activity_sub_category.class,
                new Intent(context(), Activity_sub_category.class)).setup();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one start.
     */
    private static void assertOpensDrawing(Activity_sub_category screen, String imageId) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_coloring.class.getName(), intent.getComponent().getClassName());
        assertEquals(imageId, myPrefs().getString("ref_id", null));
    }

    private static View item(RecyclerView grid, int position, int id) {
        // getChildAt counts laid-out children, which match adapter positions here because the grid
        // is not scrolled.
        return grid.getChildAt(position).findViewById(id);
    }
}
