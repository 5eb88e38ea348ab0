/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the sign-in was cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
