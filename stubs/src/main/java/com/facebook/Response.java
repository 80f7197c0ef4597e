/*
 * Stand-in for the Facebook SDK 3: the graph's answer to one request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * No getGraphObjectAs, unlike the SDK.
 */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
