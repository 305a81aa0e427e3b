// Stand-in for com.michaelflisar.gdprdialog.helper.GDPRPreperationData (the GDPRDialog library;
// the misspelling is the library's): a plain replacement written for this project, not the
// library itself.
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

/**
 * What was found out before asking for consent: the user's location.
 */
public class GDPRPreperationData {

    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
