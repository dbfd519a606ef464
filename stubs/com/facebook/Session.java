/*
 * Stand-in for the Facebook SDK's session (sign-in is not rebuilt here): a local login. The token
 * that a login leaves is kept in the process until closeAndClearTokenInformation, so a new Session
 * finds it loaded. Opening without a token goes through a login that completes on the main looper,
 * as the SDK's login screen returning would. Every state change is posted on the main looper to
 * the callbacks as they stand when it runs.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mPermissions = new ArrayList<String>(permissions);
        }
    }

    // The permissions of the token that an earlier login left in this process; null when none.
    private static List<String> sTokenPermissions;
    private static Session sActiveSession;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState;

    public Session(Context context) {
        mState = sTokenPermissions != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /** Nothing saves a session into a Bundle here, so there is none to restore. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy,
            StatusCallback callback, Bundle bundle) {
        return null;
    }

    /** A new active session, opened when a token is loaded or the login screen is allowed. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (session.mState == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
            return session;
        }
        return null;
    }

    public void openForRead(OpenRequest openRequest) {
        if (openRequest.mCallback != null) {
            addCallback(openRequest.mCallback);
        }
        if (mState == SessionState.CREATED_TOKEN_LOADED) {
            mPermissions.addAll(sTokenPermissions);
            setState(SessionState.OPENED);
            return;
        }
        setState(SessionState.OPENING);
        mHandler.post(new Runnable() {
            public void run() {
                // The login screen returns; a session closed meanwhile stays closed.
                if (mState == SessionState.OPENING) {
                    sTokenPermissions = new ArrayList<String>(mPermissions);
                    setState(SessionState.OPENED);
                }
            }
        });
    }

    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        for (String permission : newPermissionsRequest.mPermissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        sTokenPermissions = new ArrayList<String>(mPermissions);
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        sTokenPermissions = null;
        mPermissions.clear();
        if (!isClosed()) {
            // A session that never opened ends as a failed login.
            boolean neverOpened = mState == SessionState.CREATED || mState == SessionState.OPENING;
            setState(neverOpened ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED);
        }
    }

    /** No login here comes back through an activity result, so none is handled. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
    }

    public void addCallback(StatusCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    private void setState(final SessionState state) {
        mState = state;
        mHandler.post(new Runnable() {
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }
}
