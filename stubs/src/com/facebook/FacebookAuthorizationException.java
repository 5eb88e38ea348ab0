/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the sign-in was refused.
 */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
