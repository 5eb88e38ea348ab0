/*
 * Stand-in for Google Sign-In of Play services (a sign-in service that can't be had here): a signed-in account,
 * which the stand-in never gives.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
