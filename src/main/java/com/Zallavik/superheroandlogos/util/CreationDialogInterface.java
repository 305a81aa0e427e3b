/*
 * Callback a creation, delete or ad dialog fires with itself when it closes.
 */
package com.Zallavik.superheroandlogos.util;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public interface CreationDialogInterface {
    void onCreationDialogDismiss(Dialog dialog);

    void onCreationDialogDismiss(AlertDialog dialog);
}
