/*
 * Stand-in for Google Sign-In of Play services (a sign-in service that can't be had here): a result without an
 * account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
