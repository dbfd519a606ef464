/*
 * Stand-in for the Facebook SDK's Graph response (the Facebook server is not rebuilt here): the
 * request's error, or none.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final FacebookRequestError mError;

    Response(FacebookRequestError error) {
        mError = error;
    }

    /** The post's answer carries no object that this app reads. */
    public GraphObject getGraphObject() {
        return null;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
