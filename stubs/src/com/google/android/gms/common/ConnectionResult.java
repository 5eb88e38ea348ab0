/*
 * Stand-in for Play services (a sign-in service that can't be had here): why a connection failed.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
