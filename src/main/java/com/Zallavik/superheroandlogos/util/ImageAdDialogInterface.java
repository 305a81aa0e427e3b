/*
 * Callback the image ad dialog fires with itself on submit while online.
 */
package com.Zallavik.superheroandlogos.util;

import androidx.appcompat.app.AlertDialog;

public interface ImageAdDialogInterface {
    void onLoadMore(AlertDialog dialog);
}
