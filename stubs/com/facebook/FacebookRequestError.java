/*
 * Stand-in for the Facebook SDK's request error (the Facebook server is not rebuilt here).
 */
package com.facebook;

public class FacebookRequestError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorCode + " " + mErrorMessage;
    }
}
