// Stand-in for com.michaelflisar.gdprdialog.GDPRSetup (the GDPRDialog library): a plain
// replacement written for this project, not the library itself.
package com.michaelflisar.gdprdialog;

/**
 * What the consent dialog shows: the ad networks, the privacy policy and the confirmations it
 * asks for. The with... methods return this setup.
 */
public class GDPRSetup {

    private final GDPRNetwork[] networks;
    private String privacyPolicy;
    private boolean explicitNonPersonalisedConfirmation;
    private boolean explicitAgeConfirmation;

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
        return this;
    }

    /** When true, choosing non-personalised ads asks for a second confirmation. */
    public GDPRSetup withExplicitNonPersonalisedConfirmation(boolean explicitNonPersonalisedConfirmation) {
        this.explicitNonPersonalisedConfirmation = explicitNonPersonalisedConfirmation;
        return this;
    }

    /** When true, the dialog asks the user to confirm their age. */
    public GDPRSetup withExplicitAgeConfirmation(boolean explicitAgeConfirmation) {
        this.explicitAgeConfirmation = explicitAgeConfirmation;
        return this;
    }

    /** Chooses the dialog theme in the library; the stand-in's plain dialog has no toolbar either way. */
    public GDPRSetup withNoToolbarTheme(boolean noToolbarTheme) {
        return this;
    }

    String getPrivacyPolicy() {
        return privacyPolicy;
    }

    boolean isExplicitNonPersonalisedConfirmation() {
        return explicitNonPersonalisedConfirmation;
    }

    boolean isExplicitAgeConfirmation() {
        return explicitAgeConfirmation;
    }

    /** The networks' names, comma-separated. */
    String getNetworkNames() {
        StringBuilder names = new StringBuilder();
        for (GDPRNetwork network : networks) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(network.getName());
        }
        return names.toString();
    }
}
