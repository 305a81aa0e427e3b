/*
 * Opens the image-sharing screen under Robolectric with an imagePath extra, as the drawing screens
 * do after a save, and checks what it shows and where its buttons lead. Drawings come from
 * saveDrawing, inherited from AppTest, which returns the saved file's path. The tests cover
 * sharing through a content URI whose provider reports the file's name and size, and the
 * full-screen pager. They also cover its delete flow, where deleting needs a confirmation and
 * updates the stored model list.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.Zallavik.superheroandlogos.fragment.CreationActivity;
import com.Zallavik.superheroandlogos.model.StoreColorModel;
import com.Zallavik.superheroandlogos.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** ShareImage as the drawing screens open it after a save. */
public class ShareImageTest extends AppTest {
    @Test
    public void showsTheSavedDrawingSharesItAndLeads() throws Exception {
        saveDrawing("1700000000000.jpg", 8, 6);
        // Two drawings are saved so the pager index checked later has more than one list entry to
        // choose from; only the second, 12 by 9, is passed to the screen.
        String path = saveDrawing("1700000000001.jpg", 12, 9);
        // As Fragment5 / Activity_coloring start it after saving.
        Intent intent = new Intent(context(), ShareImage.class)
                .putExtra("imagePath", path).putExtra("IsDrawing", true);
        ShareImage activity = Robolectric.buildActivity(ShareImage.class, intent).setup().get();

        ImageView saved = activity.findViewById(R.id.saved_image);
        Bitmap shown = ((BitmapDrawable) saved.getDrawable()).getBitmap();
        // The displayed bitmap's 12 by 9 size matches the second saveDrawing call, not the 8 by 6
        // first one, so the imagePath extra chose the image.
        assertEquals(12, shown.getWidth());
        assertEquals(9, shown.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit).getVisibility());

        activity.findViewById(R.id.lout_more).performClick();
        // lout_more starts a chooser; the wrapped send intent carries the drawing as EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.Zallavik.superheroandlogos.provider", uri.getAuthority());
        // Querying the content URI through the resolver must report the saved file's own display
        // name and byte length, which ties the URI back to that file.
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("1700000000001.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(path).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The full-screen pager opens on this drawing.
        saved.performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        // The pager's current index, looked up in Constant.getDrawingCreationList, must give back
        // the path the screen was opened with.
        assertEquals(path, Constant.getDrawingCreationList(activity).get(((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem()));

        activity.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(CreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(ActivityStart.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAnotherPagesDrawingDropsItsStoredEntry() throws Exception {
        String first = saveDrawing("1700000000000.png", 8, 6);
        String second = saveDrawing("1700000000001.png", 8, 6);
        Intent intent = new Intent(context(), ShareImage.class).putExtra("imagePath", first);
        ShareImage activity = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        // The stored model list holds one entry per drawing, so the deletion below has an entry to
        // drop.
        Constant.saveModel(activity, Arrays.asList(new StoreColorModel(first, 1), new StoreColorModel(second, 2)));
        activity.findViewById(R.id.saved_image).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(Constant.getDrawingCreationList(activity).indexOf(second));
        // The pager is moved to the second drawing while the screen itself shows the first;
        // btn_delete then asks for confirmation, and btn_right on that dialog confirms.
        pager.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(second).exists());
        List<StoreColorModel> stored = Constant.getStoreColorModel(activity);
        // Only the deleted drawing's entry is removed: one entry remains, and it is the first
        // path.
        assertEquals(1, stored.size());
        assertEquals(first, stored.get(0).image_path);
    }

    @Test
    public void deletingTheDrawingFromTheFullScreenDialogReturnsHome() throws Exception {
        String path = saveDrawing("1700000000000.jpg", 8, 6);
        Intent intent = new Intent(context(), ShareImage.class)
                .putExtra("imagePath", path).putExtra("IsDrawing", true);
        ShareImage activity = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        activity.findViewById(R.id.saved_image).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        pager.findViewById(R.id.btn_delete).performClick();
        // The full-screen dialog closes as soon as delete is pressed, before the confirmation is
        // answered.
        assertFalse(pager.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(path).exists());
        // Confirming deletes the file the screen was opened with and then starts the home screen.
        assertEquals(ActivityStart.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
