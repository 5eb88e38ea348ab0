/*
 * Stand-in for Google Mobile Ads (an ad service): lets the app's ad calls run; no ads are fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
