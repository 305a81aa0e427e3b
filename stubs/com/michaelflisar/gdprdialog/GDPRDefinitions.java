// Stand-in for com.michaelflisar.gdprdialog.GDPRDefinitions (the GDPRDialog library): a plain
// replacement written for this project, not the library itself.
package com.michaelflisar.gdprdialog;

/**
 * The ad networks the app names in its consent dialog.
 */
public class GDPRDefinitions {

    /** Facebook Audience Network. */
    public static final GDPRNetwork FAN = new GDPRNetwork("Facebook Audience Network");
}
