/*
 * Stand-in for the Facebook SDK 3.x LoginButton (a sign-in service that can't be had here). A click signs in the
 * Facebook account given by settings, the system properties fb.email, fb.first_name and fb.last_name: the session
 * opens with the read permissions asked for, and the user's info is then handed to the UserInfoChangedCallback.
 * With none of them set the sign-in is cancelled (CLOSED_LOGIN_FAILED with a FacebookOperationCanceledException).
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.SessionOpener;
import com.facebook.model.GraphUser;
import com.facebook.model.MapGraphObject;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private List<String> readPermissions = new ArrayList<String>();
    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    private void logIn() {
        String email = System.getProperty("fb.email", "");
        String firstName = System.getProperty("fb.first_name", "");
        String lastName = System.getProperty("fb.last_name", "");
        if (email.isEmpty() && firstName.isEmpty() && lastName.isEmpty()) {
            SessionOpener.cancel(readPermissions);
            return;
        }
        MapGraphObject user = new MapGraphObject()
                .put("id", Integer.toHexString((email + firstName + lastName).hashCode()))
                .put("name", (firstName + " " + lastName).trim())
                .put("email", email.isEmpty() ? null : email)
                .put("first_name", firstName.isEmpty() ? null : firstName)
                .put("last_name", lastName.isEmpty() ? null : lastName);
        SessionOpener.open(readPermissions, user);
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onUserInfoFetched(user);
        }
    }
}
