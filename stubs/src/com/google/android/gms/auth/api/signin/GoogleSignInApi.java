/*
 * Stand-in for Google Sign-In of Play services (a sign-in service that can't be had here): the sign-in screen
 * (SignInHubActivity) closes at once, and its result is never a success.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.context, SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult();
    }
}
