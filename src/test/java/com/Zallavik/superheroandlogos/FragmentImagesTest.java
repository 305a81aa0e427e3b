/*
 * Tests Fragment4's image grid. It covers the lock and heart icons and favourite toggling, and
 * paging with Load more under a page size set through the content.image_per_page system property.
 * It also checks unlocking with no ad loaded, recovery when offline or without ad settings, taps
 * ignored during a relayout, leaving before the ad settings arrive, and the no-data dialog for an
 * unknown category. The After method clears the property so later tests see the default page size.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.fragment.Fragment4;
import com.Zallavik.superheroandlogos.fragment.Fragment5;
import com.Zallavik.superheroandlogos.utils.ConstantData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The fragment screens: Fragment4's images of a category (Shapes 0, Symbols 1). */
public class FragmentImagesTest extends FragmentScreens {

    @After
    public void restorePageSize() {
        System.clearProperty("content.image_per_page");
    }

    /** How many "watch a video" dialogs (dialog_show_ads) have been shown. */
    private static long videoAsks() {
        // Counts every dialog shown so far that contains tvWatchVideo, so a second ask raises the
        // count even after the first dialog has closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvWatchVideo) != null).count();
    }

    @Test
    public void firstPageWithLockHeartAndFreeImageOpeningTheDrawing() {
        NewActivity activity = openCategory(1, 2);
        RecyclerView grid = grid(activity, 2);
        // Star is the free first image, so its lock is hidden, while the second image, Heart, is
        // locked.
        View star = item(grid, 0);
        assertEquals(View.GONE, star.findViewById(R.id.imgLock).getVisibility());
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.imgLock).getVisibility());

        // The heart stores the image's full URL, UPLOAD_URL plus the file name, and a second tap
        // removes it again and resets the icon.
        tap(star.findViewById(R.id.img_fav));
        assertEquals(List.of(ConstantData.UPLOAD_URL + "star.png"), favourites());
        assertEquals(R.drawable.fav_red_unselect, imageRes(item(grid, 0).findViewById(R.id.img_fav)));
        tap(item(grid, 0).findViewById(R.id.img_fav));
        assertTrue(favourites().isEmpty());
        assertEquals(R.drawable.un_fav_select_1, imageRes(item(grid, 0).findViewById(R.id.img_fav)));

        openDrawing(activity, 0);
        assertTrue(shown(activity) instanceof Fragment5);
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Opening Star leaves its id 201 and file name in MyPrefs for the drawing screen.
        assertEquals("201", prefs.getString("ref_id", null));
        assertEquals("star.png", prefs.getString("sendImgNameSub", null));
    }

    @Test
    public void loadMoreAddsOnePageOfImagePerPageUntilAllAreShown() {
        // With one image per page Shapes starts with 1, each Load more adds 1 up to 4, and then
        // the button hides.
        System.setProperty("content.image_per_page", "1");
        NewActivity activity = openCategory(0, 1);
        View loadMore = activity.findViewById(R.id.btn_load_more);
        for (int shown = 2; shown <= 4; shown++) {
            assertEquals(View.VISIBLE, loadMore.getVisibility());
            tap(loadMore);
            assertEquals(shown, grid(activity, shown).getAdapter().getItemCount());
        }
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals("Diamond", ((TextView) item(grid(activity, 4), 3).findViewById(R.id.tv_main_cat_name)).getText().toString());
    }

    @Test
    public void withNoAdLoadedRewardUnlockLastsAndInterstitialImageOpens() {
        // Symbols: Star free, Heart rewarded video, Cross interstitial (page 2). No ad ever fills.
        NewActivity activity = openCategory(1, 2);
        // Tapping the locked Heart asks for a video; watching with no ad loaded still unlocks it
        // and stays on Fragment4, so a second tap opens the drawing.
        tap(item(grid(activity, 2), 1));
        assertEquals(1, videoAsks());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvWatchVideo));
        assertTrue(shown(activity) instanceof Fragment4);
        assertEquals(View.GONE, item(grid(activity, 2), 1).findViewById(R.id.imgLock).getVisibility());
        tap(item(grid(activity, 2), 1));
        assertTrue(shown(activity) instanceof Fragment5);

        // The unlock outlasts the screen.
        NewActivity again = openCategory(1, 2);
        // A fresh NewActivity shows Heart unlocked and opens it without a new ask, which keeps the
        // count at 1.
        assertEquals(View.GONE, item(grid(again, 2), 1).findViewById(R.id.imgLock).getVisibility());
        tap(item(grid(again, 2), 1));
        assertTrue(shown(again) instanceof Fragment5);
        assertEquals(1, videoAsks());

        NewActivity third = openCategory(1, 2);
        // Cross sits on page 2, so Load more must bring the grid to 3 before position 2 opens with
        // id 203, though no interstitial ever loads.
        tap(third.findViewById(R.id.btn_load_more));
        grid(third, 3);
        openDrawing(third, 2);
        assertTrue(shown(third) instanceof Fragment5);
        assertEquals("203", third.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("ref_id", null));
    }

    @Test
    public void offlineTapShowsTheNetworkDialogWhoseRetryLoadsImagesAndSettingsOnceOnline() {
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        RecyclerView categories = grid(activity, 3);
        // Going offline after the categories loaded makes the tap on Symbols show the network
        // dialog, and the retry must fill both ad settings and two images.
        setOnline(false);
        tap(item(categories, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        setOnline(true);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        images(activity, 2);
        openDrawing(activity, 0);
        assertTrue(shown(activity) instanceof Fragment5);
    }

    @Test
    public void withoutAdSettingsTheFreeImageOpensAndLoadMorePages() {
        // The ads request fails with 500, yet the test expects modelAdsSetting to become non-null
        // and both the free image and Load more to keep working.
        serve("/api/ads", 500, "");
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        tap(item(grid(activity, 3), 0));
        Fragment4 images = (Fragment4) shown(activity);
        grid(activity, 2);
        waitFor(() -> read(images, "modelAdsSetting") != null);
        tap(activity.findViewById(R.id.btn_load_more));
        grid(activity, 4);
        openDrawing(activity, 0);
        assertTrue(shown(activity) instanceof Fragment5);
    }

    @Test
    public void aTapWhileTheGridWaitsForItsNextLayoutIsIgnored() {
        NewActivity activity = openCategory(0, 2);
        View first = item(grid(activity, 2), 0);
        // Both clicks run without idling: Load more starts a relayout, and the click on the old
        // first item in that window must not open the drawing; afterwards the grid holds 4.
        activity.findViewById(R.id.btn_load_more).performClick();
        first.performClick();
        assertTrue(shown(activity) instanceof Fragment4);
        grid(activity, 4);
    }

    @Test
    public void leavingBeforeTheAdSettingsArriveIsHarmless() {
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        RecyclerView categories = grid(activity, 3);
        CountDownLatch release = new CountDownLatch(1);
        // The ads answer is held on the latch, so Back is tapped while that request is still
        // pending; counting down in finally keeps the server thread from waiting forever if a tap
        // fails.
        serve("/api/ads", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = "{\"data\":{\"success\":1,\"adsdetail\":{\"admob_id\":\"1\"}}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            tap(item(categories, 0));
            tap(activity.findViewById(R.id.btn_back));
        } finally {
            release.countDown();
        }
        // After the late answer is delivered, the activity must not have returned to Fragment4.
        settle();
        assertFalse(shown(activity) instanceof Fragment4);
    }

    @Test
    public void unknownCategoryShowsNoDataDialogWhoseOkLeaves() {
        // A stored category the server does not know; Fragment4 opens as Fragment3's tap opens it.
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("sendImgIds", "999").commit();
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment4()).commit();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        Dialog noData = ShadowDialog.getLatestDialog();
        assertTrue(noData.isShowing());
        // OK on the no-data dialog finishes the activity.
        tap(noData.findViewById(R.id.tvOk));
        assertTrue(activity.isFinishing());
    }
}
