/*
 * Drives NewActivity's category grid under Robolectric. In a normal load of three categories, a
 * tap stores the chosen id and name in MyPrefs and swaps in Fragment4. An empty server answer must
 * still close the wait dialog. An offline start shows the network dialog, whose retry loads the
 * grid once the connection is back.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.fragment.Fragment4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The fragment screens: Fragment3's category grid in NewActivity. */
public class FragmentCategoriesTest extends FragmentScreens {

    @Test
    public void gridShowsCategoriesAndTapOpensTheirImages() {
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        // grid waits until the adapter holds exactly three items; position 1 is the second
        // category, Symbols.
        RecyclerView grid = grid(activity, 3);
        View symbols = item(grid, 1);
        assertEquals("Symbols", ((TextView) symbols.findViewById(R.id.tv_main_cat_name)).getText().toString());
        // The category image loads asynchronously, so the test waits for the spinner to be hidden
        // before checking that a drawable was set.
        waitFor(() -> symbols.findViewById(R.id.progressImg).getVisibility() == View.GONE);
        assertNotNull(((ImageView) symbols.findViewById(R.id.img_cat_main)).getDrawable());

        tap(item(grid, 1));

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("2", prefs.getString("sendImgIds", null));
        assertEquals("Symbols", prefs.getString("sendImgName", null));
        assertTrue(shown(activity) instanceof Fragment4);
        assertEquals("Symbols", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Fragment4's first page for Symbols holds two images.
        grid(activity, 2);
    }

    @Test
    public void anEmptyAnswerClosesTheWaitDialog() {
        serve("/api/categories", 200, "");
        Robolectric.buildActivity(NewActivity.class).setup();
        waitFor(() -> !progressShowing());
    }

    @Test
    public void offlineShowsNetworkDialogWhoseRetryLoadsOnceOnline() {
        setOnline(false);
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.please_check_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While offline no adapter is set, so the grid stays empty until the retry.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());

        setOnline(true);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(dialog.isShowing());
        grid(activity, 3);
    }
}
