/*
 * Exercises Fragment5 on the free Circle image of Shapes. It covers the no-data dialog for an
 * empty step list and paging through three steps with Next and Previous. It also covers DrawView's
 * undo and redo together with the eraser, clear and favourite header tools, and the bottom tiles
 * for stroke width, colour, hint and zoom. Each drawing test arrives through drawCircle, which
 * opens Shapes with its two-image first page and taps the first image.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.view.DrawView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The fragment screens: Fragment5, drawing the free image Circle of Shapes. */
public class FragmentDrawingTest extends FragmentScreens {

    private static NewActivity drawCircle() {
        NewActivity activity = openCategory(0, 2);
        openDrawing(activity, 0);
        return activity;
    }

    @Test
    public void anEmptyStepListShowsTheNoDataDialogAndClosesTheWait() {
        // The steps answer reports success but an empty step array, so the screen must show the
        // tvOk dialog and still hide both the progress dialog and relProgress.
        serve("/api/steps", 200, "{\"data\":{\"success\":1,\"step\":[]}}");
        NewActivity activity = openCategory(0, 2);
        // The tap is made directly instead of through openDrawing, which would wait for step text
        // that never appears.
        tap(item(grid(activity, 2), 0));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        assertFalse(progressShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.relProgress).getVisibility());
    }

    @Test
    public void stepsShowOneByOneWithNextPreviousAndCounter() {
        NewActivity activity = drawCircle();
        TextView counter = activity.findViewById(R.id.text_steps);
        View next = activity.findViewById(R.id.btn_next);
        View previous = activity.findViewById(R.id.btn_previous);
        assertEquals("1/3\nSteps", counter.getText().toString());

        touch(next);
        assertEquals("2/3\nSteps", counter.getText().toString());
        assertEquals(R.drawable.previous_blue, imageRes(previous));
        // From step 2 the first touch reaches 3/3 and the second, at the last step, leaves the
        // counter there with the forward icon disabled.
        touch(next);
        touch(next);
        assertEquals("3/3\nSteps", counter.getText().toString());
        assertEquals(R.drawable.forward_disable, imageRes(next));

        touch(previous);
        touch(previous);
        assertEquals("1/3\nSteps", counter.getText().toString());
        assertEquals(R.drawable.previous_disable, imageRes(previous));
        assertEquals(R.drawable.forward_blue, imageRes(next));
    }

    @Test
    public void strokesFollowUndoRedoAndHeaderTools() {
        NewActivity activity = drawCircle();
        DrawView paper = activity.findViewById(R.id.paintView);
        View undo = activity.findViewById(R.id.btn_undo);
        View redo = activity.findViewById(R.id.btn_redo);

        // One stroke makes one undo entry; undo moves it to redo and redo brings it back, with
        // both icons following which list is non-empty.
        stroke(paper);
        assertEquals(1, paper.getUndoSize());
        assertEquals(R.drawable.undo_blue, imageRes(undo));
        assertEquals(R.drawable.u_1, imageRes(redo));
        touch(undo);
        assertEquals(0, paper.getUndoSize());
        assertEquals(R.drawable.u_2, imageRes(undo));
        assertEquals(R.drawable.redo_blue, imageRes(redo));
        touch(redo);
        assertEquals(1, paper.getUndoSize());
        assertEquals(R.drawable.u_1, imageRes(redo));

        touch(headerTool(activity, 1));
        assertEquals(R.drawable.eraser_selected, imageRes(headerTool(activity, 1)));
        // An eraser stroke counts as an undo entry too, giving 2; the clear tool at position 2
        // then empties the undo list.
        stroke(paper);
        assertEquals(2, paper.getUndoSize());
        touch(headerTool(activity, 2));
        assertEquals(0, paper.getUndoSize());
        assertEquals(R.drawable.u_2, imageRes(undo));

        // Tool 3 stores the shown image as a favourite, so reading the table back gives Shapes as
        // its only category name.
        touch(headerTool(activity, 3));
        DatabaseAccess db = DatabaseAccess.getInstance(context());
        db.open();
        List<String> names = db.getFavCategory();
        db.close();
        assertEquals(List.of("Shapes"), names);
        assertEquals(R.drawable.fav_red_unselect, imageRes(headerTool(activity, 3)));
    }

    @Test
    public void bottomToolsSetStrokeColourHintAndZoom() throws Exception {
        NewActivity activity = drawCircle();
        DrawView paper = activity.findViewById(R.id.paintView);
        View hint = ((ViewGroup) activity.findViewById(R.id.paintLayout)).getChildAt(0);
        ViewGroup tiles = activity.findViewById(R.id.img_layout);
        assertEquals(6, tiles.getChildCount());

        // Tile 3 opens the stroke dialog, whose seek bar starts at the current paint width;
        // choosing 30 and confirming sets the width to 30 and dismisses the dialog.
        touch(tiles.getChildAt(3));
        Dialog strokeDialog = ShadowDialog.getLatestDialog();
        IndicatorSeekBar seekBar = strokeDialog.findViewById(R.id.i_seekbar);
        assertEquals(paper.getPaintWidth(), seekBar.getProgress());
        seekBar.setProgress(30);
        tap(strokeDialog.findViewById(R.id.btn_ok));
        assertEquals(30, paper.getPaintWidth());
        assertFalse(strokeDialog.isShowing());

        touch(tiles.getChildAt(2));
        Dialog colourDialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = colourDialog.findViewById(R.id.colorPickerView);
        picker.selectByHsvColor(Color.RED);
        tap(colourDialog.findViewById(R.id.btn_select_color));
        assertEquals(Color.RED, read(paper, "color")); // the colour of DrawView's next strokes

        // Tile 4 toggles the hint view, the first child of paintLayout, to GONE and then back to
        // VISIBLE.
        touch(tiles.getChildAt(4));
        assertEquals(View.GONE, hint.getVisibility());
        touch(tiles.getChildAt(4));
        assertEquals(View.VISIBLE, hint.getVisibility());

        touch(tiles.getChildAt(5));
        assertTrue(paper.getZoomEnabled());
        // With zoom on, a stroke leaves the undo size at 0, so touches do not draw.
        stroke(paper);
        assertEquals(0, paper.getUndoSize());
        touch(tiles.getChildAt(5));
        assertFalse(paper.getZoomEnabled());
    }
}
