/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the states of a Session.
 */
package com.facebook;

public enum SessionState {
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
