/*
 * Checks saving a drawing from Fragment5. The save dialog's with-hint and without-hint buttons
 * toggle the hint view. After storage is granted, a PNG is written for ShareImage and the hint is
 * visible again.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The fragment screens: saving a drawing from Fragment5. */
public class FragmentSaveTest extends FragmentScreens {

    @Test
    public void saveDialogTogglesHintAndOnceStorageIsGrantedWritesTheImageForShareImage() {
        NewActivity activity = openCategory(0, 2);
        openDrawing(activity, 0);
        stroke(activity.findViewById(R.id.paintView));
        View hint = ((ViewGroup) activity.findViewById(R.id.paintLayout)).getChildAt(0);

        touch(headerTool(activity, 4));
        Dialog save = ShadowDialog.getLatestDialog();
        tap(save.findViewById(R.id.btn_without_hint));
        assertEquals(View.GONE, hint.getVisibility());
        tap(save.findViewById(R.id.btn_with_hint));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // saveGrantingStorage taps Done, grants the write permission through
        // onRequestPermissionsResult and returns the file handed to ShareImage.
        File saved = saveGrantingStorage(activity, save);
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}
