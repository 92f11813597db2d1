// Stand-in for com.google.android.gms.auth.GoogleAuthException (Google Play services auth, not served by
// Maven Central): only what the app uses, a checked exception thrown by GoogleAuthUtil.getToken.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
        super();
    }

    public GoogleAuthException(final String message) {
        super(message);
    }
}
