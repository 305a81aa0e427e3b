/*
 * Drives the start screen into the category grid, then checks what a tap on a category does: it
 * stores the category's id and name in the shared preferences and starts Activity_sub_category.
 * The back button leads to ActivityStart. Offline, the grid screen shows the network dialog, and
 * its Retry fills the grid once the connection is back.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The activity screens (home_interstitial "0"): the category grid of Activity_category. */
public class ActivityCategoryTest extends ActivityScreens {

    @Test
    public void startOpensTheGridAndATapStoresTheCategoryAndOpensItsImages() {
        // Set before ActivityStart is built, so the screen reads home_interstitial as "0".
        System.setProperty("content.home_interstitial", "0");
        ActivityStart home = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // The start button is pressed only after ActivityStart.start has become "0".
        waitFor(() -> "0".equals(ActivityStart.start));
        home.findViewById(R.id.btn_start).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_category.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the start button produced, so the grid starts exactly as the click
        // asked.
        Activity_category categories = Robolectric.buildActivity(Activity_category.class, intent).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3);
        // Child 1 is the second of the three categories. The assertions show its id is "2" and its
        // name is "Symbols".
        grid.getChildAt(1).performClick();
        assertEquals("2", myPrefs().getString("sendImgIds", null));
        assertEquals("Symbols", myPrefs().getString("sendImgName", null));
        // getNextStartedActivity takes the intent off the queue, so the back check below sees only
        // what the back button starts.
        assertEquals(Activity_sub_category.class.getName(),
                shadowOf(categories).getNextStartedActivity().getComponent().getClassName());

        categories.findViewById(R.id.btn_back).performClick();
        assertEquals(ActivityStart.class.getName(),
                shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheNetworkDialogWhoseRetryLoadsOnceOnline() {
        // Offline before the build, so the network dialog shows during setup.
        setOnline(false);
        Activity_category categories = Robolectric.buildActivity(Activity_category.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Going online before the click lets the retry's load succeed. The grid filling and the
        // dialog closing together show that Retry both dismissed the dialog and reloaded.
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3);
        assertFalse(dialog.isShowing());
    }
}
