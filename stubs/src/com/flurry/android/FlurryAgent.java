/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): not served in the version whose
 * calls the app makes. Only the static calls the app uses; analytics are not sent anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setLogLevel(int logLevel) {
    }

    public static void logEvent(String eventId) {
    }

    public static void endTimedEvent(String eventId) {
    }
}
