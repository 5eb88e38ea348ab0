/*
 * Part of the Facebook SDK 3.x stand-in: lets the stand-in LoginButton open or cancel the active Session.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.List;

public final class SessionOpener {

    private SessionOpener() {
    }

    public static void open(List<String> permissions, GraphUser user) {
        Session.setActive(new Session(SessionState.OPENED, permissions, user), null);
    }

    public static void cancel(List<String> permissions) {
        Session.setActive(new Session(SessionState.CLOSED_LOGIN_FAILED, permissions, null),
                new FacebookOperationCanceledException("Log in canceled"));
    }
}
