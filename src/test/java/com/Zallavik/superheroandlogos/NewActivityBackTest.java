/*
 * Checks how Back unwinds the screens of NewActivity and newfav_activity. On a drawing it first
 * asks for confirmation, then it returns to the images and then to the categories. From the
 * categories it starts ActivityStart and finishes the activity.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.Zallavik.superheroandlogos.fragment.Fragment3;
import com.Zallavik.superheroandlogos.fragment.Fragment5;
import com.Zallavik.superheroandlogos.fragment.Fragment_fav_drawing;
import com.Zallavik.superheroandlogos.fragment.Fragment_main_favorite;
import com.Zallavik.superheroandlogos.fragment.Fragment_sub_favorite;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Back key of NewActivity and newfav_activity, by the fragment they name as current. */
public class NewActivityBackTest extends FragmentScreens {

    /**
     * Presses Back, runs pending work and returns the newest dialog, which is the confirmation
     * when Back was pressed on a drawing.
     */
    private static Dialog back(Activity activity) {
        activity.onBackPressed();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertLeavesForHome(Activity activity) {
        back(activity);
        assertEquals(ActivityStart.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newActivityBackAsksOnTheDrawingThenGoesToImagesCategoriesAndHome() {
        NewActivity activity = openCategory(0, 2);
        openDrawing(activity, 0);

        // The header back tool at position 0 opens the same confirmation; its close button
        // dismisses it and keeps the drawing.
        touch(headerTool(activity, 0));
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.btn_close));
        assertFalse(ask.isShowing());
        assertTrue(shown(activity) instanceof Fragment5);

        ask = back(activity);
        assertTrue(shown(activity) instanceof Fragment5);
        // btn_right confirms leaving, after which the test waits for Fragment4's first page and
        // its fetched settings.
        tap(ask.findViewById(R.id.btn_right));
        images(activity, 2);

        back(activity);
        assertTrue(shown(activity) instanceof Fragment3);
        assertLeavesForHome(activity);
    }

    @Test
    public void newFavActivityBackAsksOnTheDrawingThenGoesToImagesCategoriesAndHome() {
        newfav_activity activity = NewFavActivityTest.openShapesFavourites();
        openDrawing(activity, 0);

        Dialog ask = back(activity);
        assertTrue(shown(activity) instanceof Fragment_fav_drawing);
        tap(ask.findViewById(R.id.btn_right));
        assertTrue(shown(activity) instanceof Fragment_sub_favorite);
        grid(activity, 2);

        // From the favourite images Back returns to Fragment_main_favorite, and one more Back
        // leaves for the home screen.
        back(activity);
        assertTrue(shown(activity) instanceof Fragment_main_favorite);
        assertLeavesForHome(activity);
    }
}
