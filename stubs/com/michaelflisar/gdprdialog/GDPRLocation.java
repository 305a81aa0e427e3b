// Stand-in for com.michaelflisar.gdprdialog.GDPRLocation (the GDPRDialog library): a plain
// replacement written for this project, not the library itself.
package com.michaelflisar.gdprdialog;

/**
 * Where the user is, as far as consent rules go. The stand-in has no location service, so the
 * location is always IN_EAA_OR_UNKNOWN (the rules of the EEA apply).
 */
public enum GDPRLocation {
    IN_EAA_OR_UNKNOWN
}
