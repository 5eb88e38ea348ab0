/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): a Graph API object.
 */
package com.facebook.model;

public interface GraphObject {
    Object getProperty(String propertyName);
}
