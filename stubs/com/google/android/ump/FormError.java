// Stand-in for com.google.android.ump.FormError (Google's User Messaging Platform): a plain
// replacement written for this project, not the library itself.
package com.google.android.ump;

/**
 * An error of the consent service, described by its message.
 */
public class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
