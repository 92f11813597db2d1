// Stand-in for com.google.android.gms.auth.UserRecoverableAuthException (Google Play services auth, not
// served by Maven Central): a GoogleAuthException carrying the Intent that lets the user resolve it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(final String message, final Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
