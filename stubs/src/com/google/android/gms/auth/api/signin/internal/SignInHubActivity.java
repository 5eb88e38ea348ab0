/*
 * Stand-in for Google Sign-In of Play services (a sign-in service that can't be had here): the sign-in screen,
 * which answers "cancelled" at once because sign-in is not available.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
