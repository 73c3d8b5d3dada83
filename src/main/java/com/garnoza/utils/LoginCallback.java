/*
 * Implemented by MELoginUtil; ImportWebViewClient calls exactly one of these methods per redirect.
 */
package com.garnoza.utils;

/**
 * Told by a sign-in web page whether it got an access token; result is the token reply's JSON text.
 */
public interface LoginCallback {
    void onTokenReceived(String result);

    void onTokenFailed();
}
