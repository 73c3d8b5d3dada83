/*
 * Stand-in for the Facebook SDK's Graph request (sign-in is a service that can't be had here):
 * the "me" request answers, on the main thread, with the account the open session was given.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Unlike the SDK's executeAsync, this one sends no network request and returns nothing, where
     * the SDK returns a RequestAsyncTask.
     */
    public void executeAsync() {
        final GraphUser user = session.account == null ? null : new GraphUser(session.account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user, new Response(user == null ? "no session" : null));
            }
        });
    }
}
