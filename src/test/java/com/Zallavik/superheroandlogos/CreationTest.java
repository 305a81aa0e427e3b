/*
 * Tests My Work: CreationActivity's grid of saved drawings, the full-screen pager dialog opened
 * from a cell, and deleting from that pager. openMyWork reaches the screen the way the home screen
 * does, building ActivityStart, tapping its My Work button and building CreationActivity from the
 * intent that click started. Drawings are written beforehand with saveDrawing into the
 * ColorDrawing folder under external storage. The pager's arrow state is read back through the
 * drawable resource each arrow shows.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Zallavik.superheroandlogos.fragment.CreationActivity;
import com.Zallavik.superheroandlogos.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My Work, its grid of saved drawings and the full-screen pager. */
public class CreationTest extends AppTest {
    private CreationActivity openMyWork() {
        ActivityStart home = Robolectric.buildActivity(ActivityStart.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // the storage permission request
        home.findViewById(R.id.btn_mywork).performClick();
        // Building from the started intent keeps the test on the same route and extras that the
        // home button uses.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CreationActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(CreationActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Idling first lets the adapter's posted layout finish; findViewHolderForAdapterPosition
        // returns null for positions not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void noDrawingsShowTheNoDataText() {
        // With no ColorDrawing folder at all, the grid is empty and the no-data text shows.
        CreationActivity activity = openMyWork();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void aDrawingsPathThatIsNotAFolderListsNothing() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        // ColorDrawing exists but as a plain file, so listing it yields no drawings.
        new File(Environment.getExternalStorageDirectory(), "ColorDrawing").createNewFile();
        CreationActivity activity = openMyWork();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void backGoesHomeClosingTheScreensAboveIt() {
        CreationActivity activity = openMyWork();
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityStart.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the existing home screen and closes the activities
        // above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void savedDrawingsFillTheGridAndOpenThePager() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Writes "1700000000000.jpg" to "1700000000002.jpg", each an 8 by 6 image.
            saveDrawing("170000000000" + i + ".jpg", 8, 6);
        }
        CreationActivity activity = openMyWork();
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_data).getVisibility());
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Opening from cell 1 starts the pager on page 1, where both arrows are active.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        ImageView next = pager.findViewById(R.id.btn_next);
        ImageView previous = pager.findViewById(R.id.btn_previous);
        assertEquals(1, viewPager.getCurrentItem());
        assertArrows(next, R.drawable.forward_blue, previous, R.drawable.previous_blue);

        // Page 2 is the last of three, so next turns disabled and a further tap leaves the page at
        // 2.
        tap(next);
        assertEquals(2, viewPager.getCurrentItem());
        assertArrows(next, R.drawable.forward_disable, previous, R.drawable.previous_blue);
        tap(next);
        assertEquals(2, viewPager.getCurrentItem());

        // Two taps go 2 to 1 to 0; at page 0 previous is disabled and another tap stays there.
        tap(previous);
        tap(previous);
        assertEquals(0, viewPager.getCurrentItem());
        assertArrows(next, R.drawable.forward_blue, previous, R.drawable.previous_disable);
        tap(previous);
        assertEquals(0, viewPager.getCurrentItem());

        // A swipe to the middle page: the arrows follow it and go on from there.
        viewPager.setCurrentItem(1);
        assertArrows(next, R.drawable.forward_blue, previous, R.drawable.previous_blue);
        tap(next);
        assertEquals(2, viewPager.getCurrentItem());
    }

    @Test
    public void deleteAsksFirstThenTheFileAndItsCellGo() throws Exception {
        // The first delete is cancelled with btn_close: the pager closes on delete, the confirm
        // dialog closes, and both files remain.
        saveDrawing("1700000000000.jpg", 8, 6);
        saveDrawing("1700000000001.jpg", 8, 6);
        CreationActivity activity = openMyWork();
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        pager.findViewById(R.id.btn_delete).performClick();
        assertFalse(pager.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_close).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, Constant.getDrawingCreationList(activity).size());

        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The path at index 0 of the folder list is taken as the drawing cell 0 shows.
        String shown = Constant.getDrawingCreationList(activity).get(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // btn_right confirms, removing the file and its grid cell.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(shown).exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_data).getVisibility());

        // One drawing left: both arrows are off.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        pager = ShadowDialog.getLatestDialog();
        assertArrows(pager.findViewById(R.id.btn_next), R.drawable.forward_disable,
                pager.findViewById(R.id.btn_previous), R.drawable.previous_disable);
    }

    /**
     * Raw down and up events reach the arrows' touch listeners, which a performClick would not go
     * through.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void assertArrows(View next, int nextIcon, View previous, int previousIcon) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so each arrow's
        // enabled or disabled icon can be compared by id.
        assertEquals(nextIcon, shadowOf(((ImageView) next).getDrawable()).getCreatedFromResId());
        assertEquals(previousIcon, shadowOf(((ImageView) previous).getDrawable()).getCreatedFromResId());
    }
}
