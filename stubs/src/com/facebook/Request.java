/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the Graph "/me" request, answered
 * from the account of the open session (the fields asked for in "fields", all of them when none are asked).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;
import com.facebook.model.MapGraphObject;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;
    private Bundle parameters = new Bundle();

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread, after the caller has returned. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session != null && session.isOpened() ? session.user : null;
                MapGraphObject answer = user == null ? null
                        : ((MapGraphObject) user).only(parameters.getString("fields"));
                callback.onCompleted(answer, new Response(answer));
            }
        });
    }
}
