/*
 * Stand-in for Play services (a sign-in service that can't be had here): an API a GoogleApiClient can add.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
