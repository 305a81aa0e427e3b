// Stand-in for com.michaelflisar.gdprdialog.GDPRNetwork (the GDPRDialog library): a plain
// replacement written for this project, not the library itself.
package com.michaelflisar.gdprdialog;

/**
 * An ad network named in the consent dialog.
 */
public class GDPRNetwork {

    private final String name;

    GDPRNetwork(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
