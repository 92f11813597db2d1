// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services auth, not served by Maven
// Central; the real one needs the Play services app). Plain stand-in: getToken gives a token for the
// account without asking any server. The local Tasks server stand-in accepts any bearer token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(final Context context, final Account account, final String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "stand-in-token:" + account.name;
    }
}
