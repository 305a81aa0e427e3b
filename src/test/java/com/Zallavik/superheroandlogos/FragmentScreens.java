package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.fragment.Fragment4;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/** Ways through the fragment screens (NewActivity, newfav_activity) as a user takes them. */
public abstract class FragmentScreens extends AppTest {

    /** The fragment now in the host's container. */
    static Fragment shown(FragmentActivity activity) {
        // Runs pending main-looper work first, so a just-committed fragment transaction is seen.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown fragment's grid, once its adapter holds count items. */
    static RecyclerView grid(FragmentActivity activity, int count) {
        // The view is looked up on every poll because the shown fragment, and so its grid, can
        // change while waiting.
        waitFor(() -> {
            RecyclerView grid = shown(activity).requireView().findViewById(R.id.recyclerView);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count;
        });
        // Looked up again after the wait for the same reason.
        return shown(activity).requireView().findViewById(R.id.recyclerView);
    }

    /** The laid-out view of a grid item, scrolled into sight. */
    static View item(RecyclerView grid, int position) {
        // A view holder exists only for laid-out positions, so off-screen items are scrolled in
        // first.
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        // Runs the work the click posted, such as fragment transactions.
        idle();
    }

    /** A finger press and release on the view (the tool buttons act on touch events). */
    static void touch(View view) {
        press(view);
        idle();
    }

    /** NewActivity with the tapped category's images shown (see images). */
    static NewActivity openCategory(int position, int firstPage) {
        NewActivity activity = Robolectric.buildActivity(NewActivity.class).setup().get();
        tap(item(grid(activity, 3), position));
        images(activity, firstPage);
        return activity;
    }

    /**
     * Waits until Fragment4 shows its first page and holds the ad and page settings it fetched:
     * its taps and Load more read them.
     */
    static Fragment4 images(NewActivity activity, int firstPage) {
        Fragment4 images = (Fragment4) shown(activity);
        grid(activity, firstPage);
        // Both fields come from server answers that arrive apart from the grid, so waiting for the
        // grid alone is not enough.
        waitFor(() -> read(images, "modelAdsDetail") != null && read(images, "modelAdsSetting") != null);
        return images;
    }

    /** Taps the shown grid's item and waits until the drawing screen shows its first step. */
    static void openDrawing(FragmentActivity activity, int position) {
        RecyclerView grid = shown(activity).requireView().findViewById(R.id.recyclerView);
        tap(item(grid, position));
        // Looked up after the tap, because the shown fragment is now the drawing screen.
        TextView steps = shown(activity).requireView().findViewById(R.id.text_steps);
        // The counter stays empty until the steps arrive.
        waitFor(() -> steps.getText().length() > 0);
    }

    /** A finger stroke across the view. */
    static void stroke(View view) {
        // Down, move and up, in that order, make one stroke.
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 60, 40);
        idle();
    }

    /** The drawing's header tool at the position (0 back, 1 eraser, 2 clear, 3 favourite, 4 save). */
    static View headerTool(FragmentActivity activity, int position) {
        // Each header tool is the imageView of an item in the header_rec grid.
        return item(activity.findViewById(R.id.header_rec), position).findViewById(R.id.imageView);
    }

    /**
     * Taps Done in the open save dialog: storage is asked for and nothing is saved until it is
     * granted; the grant reaches the app through the activity as the framework delivers it.
     * Returns the saved file that ShareImage is opened with.
     */
    static File saveGrantingStorage(FragmentActivity activity, Dialog saveDialog) {
        tap(saveDialog.findViewById(R.id.btn_done));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Before the grant, the app must have asked for storage and started the permission request
        // activity.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        File folder = new File(Environment.getExternalStorageDirectory(), "ColorDrawing");
        // Nothing is written before the grant: the folder is absent or empty.
        assertTrue(!folder.exists() || folder.list().length == 0);

        // grantPermissions makes later permission checks pass. Robolectric does not deliver the
        // result itself, so it is passed to onRequestPermissionsResult below.
        shadowOf((Application) context()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Saving finishes later, so the test waits until ShareImage is started.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imagePath"));
        // The image must land in ColorDrawing on external storage and must not be empty.
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.length() > 0);
        return saved;
    }

    /** A field of the app's object that the screen fills from a server answer. */
    static Object read(Object target, String name) {
        // Reads private fields by name, so renaming one in the app breaks these tests only at run
        // time.
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of reading as null.
            throw new AssertionError(e);
        }
    }
}
