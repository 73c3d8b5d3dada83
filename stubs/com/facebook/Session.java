/*
 * Stand-in for the Facebook SDK's session (sign-in is a service that can't be had here). Opening
 * starts LoginActivity for a result; the account comes from that result's Intent, whose extras
 * are "id", "name", "first_name", "last_name", "username" and "email". A cancelled result leaves
 * the session closed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class Session {
    public static final int REQUEST_CODE = 64206;

    private static Session active;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private final StatusCallback callback;
    private SessionState state = SessionState.OPENING;
    Bundle account;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return active;
    }

    /**
     * The permissions list is ignored here, while the SDK asks for those read permissions when the
     * session opens.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
                                            List<String> permissions, StatusCallback callback) {
        active = new Session(callback);
        if (allowLoginUI) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE);
        }
        return active;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            account = data.getExtras();
            state = SessionState.OPENED;
            callback.call(this, state, null);
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            callback.call(this, state, new Exception("Sign-in cancelled"));
        }
        return true;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public void closeAndClearTokenInformation() {
        account = null;
        state = SessionState.CLOSED;
    }
}
