package com.Zallavik.superheroandlogos.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.util.ImageNetworkDialogInterface;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;

/**
 * The names of the fragments now shown (read by the hosts' Back key) and the network-off dialogs.
 */
public class Constants {
    /**
     * These are static and shared by every host. Whichever screen set a name last decides what
     * Back does.
     */
    public static String currentFragment = "";
    public static String currentfavoriteFragment = "";

    /**
     * Shows the network-off dialog: Retry dismisses it and calls onCheckNetwork(), Back dismisses
     * it and calls onDialogBackPress(). Nothing is shown while the activity is finishing.
     */
    public static void showNetworkDialog(Activity activity, NetworkDialogInterface networkDialogInterface) {
        // The method references bind networkDialogInterface now, so the dialog calls back the
        // object passed in.
        showDialog(activity, networkDialogInterface::onCheckNetwork, networkDialogInterface::onDialogBackPress);
    }

    /**
     * As showNetworkDialog, calling onImageCheckNetwork() and onImageDialogBackPress().
     */
    public static void showImageNetworkDialog(Activity activity, ImageNetworkDialogInterface imageNetworkDialogInterface) {
        showDialog(activity, imageNetworkDialogInterface::onImageCheckNetwork, imageNetworkDialogInterface::onImageDialogBackPress);
    }

    private static void showDialog(Activity activity, Runnable onRetry, Runnable onBack) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.please_check_network)
                .setPositiveButton("Retry", (d, which) -> {
                    // Dismissing before onRetry means a retry that is still offline shows a fresh
                    // dialog instead of stacking it on this one.
                    d.dismiss();
                    onRetry.run();
                })
                .setOnCancelListener(d -> onBack.run())
                .create();
        // Only the Back key cancels; a touch outside leaves the dialog up.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
