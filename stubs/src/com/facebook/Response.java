/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the answer of a Graph request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: " + graphObject + "}";
    }
}
