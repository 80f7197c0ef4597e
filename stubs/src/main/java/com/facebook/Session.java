/*
 * Stand-in for the Facebook SDK 3 session. Sign-in is plain: opening a session signs in the
 * device's account with the permissions asked for (FacebookGraph keeps the grant), and the status
 * callbacks are called on the main thread, as the SDK does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    private static Session activeSession;
    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private AccessToken accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    Session(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            applicationId = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
        if (applicationId == null) {
            throw new FacebookException("The manifest names no com.facebook.sdk.ApplicationId");
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken,
            StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        if (callback != null) {
            session.addCallback(callback);
        }
        session.accessToken = accessToken;
        session.setState(SessionState.OPENED);
        return session;
    }

    public void openForPublish(OpenRequest openRequest) {
        accessToken = FacebookGraph.signIn(FacebookGraph.DEVICE_ACCOUNT, openRequest.permissions);
        // The state goes straight to OPENED, where the SDK first reports OPENING to the callbacks.
        setState(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        FacebookGraph.grant(getAccessToken(), request.permissions);
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        // Read permissions are granted through the same path as publish ones, at once and without
        // asking the user, where the SDK shows a permission dialog.
        requestNewPublishPermissions(request);
    }

    /**
     * The stand-in starts no login activity, so there is no result to take.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        setState(SessionState.CLOSED);
    }

    public synchronized void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return FacebookGraph.permissions(getAccessToken());
    }

    public String getAccessToken() {
        return accessToken == null ? null : accessToken.getToken();
    }

    public Date getExpirationDate() {
        return accessToken == null ? null : accessToken.getExpires();
    }

    String getApplicationId() {
        return applicationId;
    }

    private synchronized void setState(final SessionState newState) {
        state = newState;
        Handler main = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            main.post(new Runnable() {
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    public static final class OpenRequest {
        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        /**
         * Everything the stand-in's graph keeps can be read by every account.
         */
        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }

        /**
         * The stand-in has one way to sign in.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
