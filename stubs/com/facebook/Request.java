/*
 * Stand-in for the Facebook SDK's Graph request (the Facebook server is not rebuilt here): a post
 * goes to a feed kept in the process. The answer is posted on the main looper: no error, error 506
 * when the same message was posted already, or error 200 when the session is not open with
 * publish_actions.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private static final int ERROR_PERMISSION = 200;
    private static final int ERROR_DUPLICATE_POST = 506;

    // The messages the feed holds.
    private static final Set<String> sPostedMessages = new HashSet<String>();

    private final Session mSession;
    private final Callback mCallback;
    private final Bundle mParameters = new Bundle();

    private Request(Session session, Callback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Request request = new Request(session, callback);
        request.mParameters.putString("message", message);
        return request;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Request request = new Request(session, callback);
        request.mParameters.putParcelable("picture", image);
        return request;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                FacebookRequestError error = null;
                String message = mParameters.getString("message");
                if (mSession == null || !mSession.isOpened() || !mSession.getPermissions().contains("publish_actions")) {
                    error = new FacebookRequestError(ERROR_PERMISSION, "publish_actions is not granted");
                } else if (message != null && !sPostedMessages.add(message)) {
                    error = new FacebookRequestError(ERROR_DUPLICATE_POST, "Duplicate status message");
                }
                if (mCallback != null) {
                    mCallback.onCompleted(new Response(error));
                }
            }
        });
    }
}
