/*
 * Declares two no-argument callbacks, named for a network check and back press.
 */
package com.Zallavik.superheroandlogos.util;

public interface ImageNetworkDialogInterface {
    void onImageCheckNetwork();

    void onImageDialogBackPress();
}
