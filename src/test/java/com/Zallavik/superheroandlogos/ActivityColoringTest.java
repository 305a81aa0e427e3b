/*
 * Exercises Activity_coloring under Robolectric: stepping through the image's three steps, setting
 * stroke width and colour from their dialogs, and drawing on the DrawView with undo and redo. It
 * also covers the eraser, zoom, clear and back tools, and saving the drawing into ColorDrawing on
 * external storage before ShareImage opens. Further tests cover an offline start, a failing step
 * request and a failing write. Each screen opens through intent(), which first commits the image,
 * reference id and category into the shared preferences. The tests then stroke the DrawView with
 * synthetic touches and read pixels from a bitmap rendering of it.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.view.DrawView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The activity screens: drawing on Activity_coloring and saving the drawing.
 * NATIVE graphics, because the default (legacy) Canvas draws no pixels: neither a stroke's colour
 * nor the stroke in the saved picture could be seen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityColoringTest extends ActivityScreens {
    /**
     * The permissions handed back as granted, so the save that asked for them can go on.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void stepsStrokeWidthColourDrawingAndUndoRedo() throws Exception {
        Activity_coloring screen = open();
        TextView steps = screen.findViewById(R.id.text_steps);
        View next = screen.findViewById(R.id.btn_next);
        View previous = screen.findViewById(R.id.btn_previous);
        // The step text has the form "current/total\nSteps", and this image has three steps.
        assertEquals("1/3\nSteps", steps.getText().toString());
        press(next);
        press(next);
        // The third press finds the screen already on step 3, so the text stays 3/3 and next shows
        // its disabled icon.
        press(next); // stays on the last step
        assertEquals("3/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.forward_disable, imageRes(next));
        press(previous);
        press(previous);
        assertEquals("1/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.previous_disable, imageRes(previous));

        DrawView paint = screen.findViewById(R.id.paintView);
        // Bottom tool 3 is the stroke width. Its dialog starts at 10, the default strokeWidth of
        // DrawView.
        press(bottomTool(screen, 3));
        Dialog width = ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) width.findViewById(R.id.textView)).getText().toString());
        ((IndicatorSeekBar) width.findViewById(R.id.i_seekbar)).setProgress(24f);
        width.findViewById(R.id.btn_ok).performClick();
        // OK passes the seek bar's 24 on to DrawView.setDrawingStroke.
        assertEquals(24, paint.getPaintWidth());
        press(bottomTool(screen, 2));
        Dialog picker = ShadowDialog.getLatestDialog();
        idle(); // the palette selects its centre once laid out: pick after that
        ((ColorPickerView) picker.findViewById(R.id.colorPickerView)).selectByHsvColor(Color.RED);
        picker.findViewById(R.id.btn_select_color).performClick();

        // The stroke passes through (100, 40). In DrawView, DOWN moves to (20,40), the first MOVE
        // curves to the midpoint (60,40), the second to (140,40), and UP draws a line to (200,40).
        stroke(paint);
        // With NATIVE graphics, the sampled pixel on the stroke carries the picked red.
        assertEquals(Color.RED, render(paint).getPixel(100, 40));
        View undo = screen.findViewById(R.id.btn_undo);
        View redo = screen.findViewById(R.id.btn_redo);
        // With one stroke to undo and none to redo, undo shows undo_blue and redo shows u_1. After
        // the undo, the icons swap to u_2 and redo_blue.
        assertEquals(R.drawable.undo_blue, imageRes(undo));
        assertEquals(R.drawable.u_1, imageRes(redo));
        press(undo);
        assertEquals(0, paint.getUndoSize());
        assertEquals(1, paint.getRedoSize());
        assertEquals(R.drawable.u_2, imageRes(undo));
        assertEquals(R.drawable.redo_blue, imageRes(redo));
        // The undone stroke sits on the redo stack and is no longer drawn, so the pixel is
        // transparent.
        assertEquals(Color.TRANSPARENT, render(paint).getPixel(100, 40));
        // Redo moves the stroke back, which leaves the redo stack empty.
        press(redo);
        assertEquals(1, paint.getUndoSize());
        assertEquals(0, paint.getRedoSize());
    }

    @Test
    public void eraserZoomClearAndBackTools() {
        Activity_coloring screen = open();
        DrawView paint = screen.findViewById(R.id.paintView);
        stroke(paint);
        // Header tool 1 turns on the eraser. Its stroke over the same line is drawn with CLEAR
        // inside DrawView's own layer, so it wipes the first stroke. Both strokes still count
        // toward undo.
        press(headerTool(screen, 1));
        stroke(paint);
        assertEquals(2, paint.getUndoSize());
        assertEquals(Color.TRANSPARENT, render(paint).getPixel(100, 40));
        // Bottom tool 5 is zoom. DrawView.onTouchEvent then returns false before recording
        // anything, so the third stroke does not raise the undo count.
        press(bottomTool(screen, 5));
        stroke(paint);
        assertEquals(2, paint.getUndoSize());

        // Header tool 2 clears. clearDrawing empties both stacks and calls changed(), which fires
        // the event that resets the undo icon to u_2.
        press(headerTool(screen, 2));
        assertEquals(0, paint.getUndoSize());
        assertEquals(0, paint.getRedoSize());
        assertEquals(R.drawable.u_2, imageRes(screen.findViewById(R.id.btn_undo)));

        // Back asks first: close stays, confirm leaves.
        press(headerTool(screen, 0));
        Dialog exit = ShadowDialog.getLatestDialog();
        // btn_close only dismisses the exit dialog; btn_right confirms and finishes the screen.
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing() || screen.isFinishing());
        press(headerTool(screen, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveAsksForStorageThenWritesTheDrawingAndOpensShareImage() throws Exception {
        Activity_coloring screen = open();
        stroke(screen.findViewById(R.id.paintView));
        save(screen);
        // Storage is not yet granted. Robolectric records the permission request as a started
        // activity with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(screen).getNextStartedActivity().getAction());
        // Nothing else was started, so no file is written and ShareImage does not open before the
        // grant.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf((Application) context()).grantPermissions(STORAGE);
        // Request code 1 with both permissions granted lets the pending save go on.
        screen.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File saved = awaitShareImage(screen);
        File folder = new File(Environment.getExternalStorageDirectory(), "ColorDrawing");
        assertEquals(folder, saved.getParentFile());
        byte[] data = Files.readAllBytes(saved.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The stroke is black, DrawView's default colour, and a pixel 30 px off the stroke is
        // white. So unlike render(), which is transparent there, the saved picture has a white
        // background.
        assertEquals(Color.BLACK, picture.getPixel(100, 40));
        assertEquals(Color.WHITE, picture.getPixel(100, 10));

        // Granted now: the next save writes at once.
        save(screen);
        assertTrue(awaitShareImage(screen).exists());
        // Each save writes a new file, so two saves leave two files in the folder.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void offlineRetryLoadsOnceOnlineAndBackLeaves() {
        setOnline(false);
        Activity_coloring screen = Robolectric.buildActivity(Activity_coloring.class, intent()).setup().get();
        retryOfflineThenOnline();
        TextView steps = screen.findViewById(R.id.text_steps);
        // The step text stays empty until the steps have loaded after the retry.
        waitFor(() -> steps.getText().length() > 0);
        assertEquals("1/3\nSteps", steps.getText().toString());

        setOnline(false);
        Activity_coloring other = Robolectric.buildActivity(Activity_coloring.class, intent()).setup().get();
        // Back on the network dialog cancels it, and its back callback finishes the screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aFailedStepRequestOffersTheRetryAndAFailedWriteSaysSo() throws Exception {
        // The steps endpoint answers 500 with an empty body, so loading fails and the screen
        // offers the retry.
        serve("/api/steps", 500, "");
        retryAfterStepError(Robolectric.buildActivity(Activity_coloring.class, intent()).setup().get());

        blockDrawingsFolder();
        Activity_coloring screen = open();
        save(screen);
        assertSaveFailed(screen);
    }

    /**
     * Returns only after the step text is filled, so each test starts on loaded step 1.
     */
    private static Activity_coloring open() {
        Activity_coloring screen = Robolectric.buildActivity(Activity_coloring.class, intent()).setup().get();
        TextView steps = screen.findViewById(R.id.text_steps);
        waitFor(() -> steps.getText().length() > 0);
        return screen;
    }

    /** Image 101 handed on as Activity_sub_category.passIntent does. */
    private static Intent intent() {
        // commit() writes synchronously, so the preferences are in place before the activity reads
        // them. The intent itself carries no extras.
        myPrefs().edit().putString("sendImgNameSub", "circle.png").putString("ref_id", "101")
                .putString("category_name", "Shapes").putString("category_id", "1").commit();
        return new Intent(context(), Activity_coloring.class);
    }

    private static void save(Activity_coloring screen) {
        // Header tool 4 is save. The dialog's without-hint choice is picked before done.
        press(headerTool(screen, 4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_without_hint).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
    }

    private static File awaitShareImage(Activity_coloring screen) {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // right after.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("imagePath"));
    }

    private static View headerTool(Activity_coloring screen, int position) {
        // Each header cell holds its icon in R.id.imageView, and the click goes to that view.
        return ((RecyclerView) screen.findViewById(R.id.header_rec)).getChildAt(position).findViewById(R.id.imageView);
    }

    /** The bottom strip: 0 preview, 1 paint, 2 colour, 3 stroke width, 4 hint, 5 zoom. */
    private static View bottomTool(Activity_coloring screen, int position) {
        return ((ViewGroup) screen.findViewById(R.id.img_layout)).getChildAt(position);
    }

    /** A horizontal stroke at y = 40 from x = 20 to 200. */
    private static void stroke(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 20, 40);
        touch(view, MotionEvent.ACTION_MOVE, 100, 40);
        touch(view, MotionEvent.ACTION_MOVE, 180, 40);
        touch(view, MotionEvent.ACTION_UP, 200, 40);
    }

    /**
     * The bitmap has the view's size in ARGB_8888, so parts that no stroke covers stay
     * transparent.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
