/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): ties an activity's
 * Session.StatusCallback to the session for the activity's life.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (callback != null) {
            Session.CALLBACKS.add(callback);
        }
    }

    /** The stand-in signs in without another screen, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        Session.CALLBACKS.remove(callback);
    }
}
