/*
 * Stand-in for Google Play services' API client (sign-in is a service that can't be had here).
 * Connecting succeeds once the stand-in sign-in screen has returned an account; until then it
 * fails with SIGN_IN_REQUIRED, whose resolution opens that screen. Results arrive on the main
 * thread, as the real client delivers them.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the listener is kept; the real enableAutoManage also connects and disconnects the
         * client with the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The addApi and addScope calls record nothing here, unlike the real builder, which
         * requests those APIs and scopes on connect.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public <O> Builder addApi(Api api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final Builder builder;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.builder = builder;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = getAccount() != null;
                if (connected) {
                    for (ConnectionCallbacks callback : builder.callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    PendingIntent signIn = PendingIntent.getActivity(context, 0,
                            new Intent(context, SignInActivity.class), PendingIntent.FLAG_IMMUTABLE);
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
                    }
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The account the sign-in screen last returned, or null. */
    public GoogleSignInAccount getAccount() {
        return SignInActivity.signedIn;
    }

    /** Forgets the signed-in account. */
    public void clearAccount() {
        SignInActivity.signedIn = null;
        connected = false;
    }
}
