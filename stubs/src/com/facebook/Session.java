/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the session of the signed-in
 * Facebook account. The stand-in LoginButton opens it for the account given by settings; UiLifecycleHelper
 * registers the activity's StatusCallback, which hears every state change.
 */
package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;
    static final List<StatusCallback> CALLBACKS = new CopyOnWriteArrayList<StatusCallback>();

    private SessionState state;
    private final List<String> permissions;
    final GraphUser user;

    Session(SessionState state, List<String> permissions, GraphUser user) {
        this.state = state;
        this.permissions = new ArrayList<String>(permissions);
        this.user = user;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Makes this the active session and tells every registered callback. */
    static void setActive(Session session, Exception exception) {
        activeSession = session;
        session.notifyState(exception);
    }

    private void notifyState(Exception exception) {
        for (StatusCallback callback : CALLBACKS) {
            callback.call(this, state, exception);
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        permissions.clear();
        notifyState(null);
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** The stand-in grants what is asked for an open session. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (isOpened()) {
            permissions.addAll(request.permissions);
            state = SessionState.OPENED_TOKEN_UPDATED;
            notifyState(null);
        }
    }
}
