/*
 * A WebView client that lets every page load normally until one starts with REDIRECT_URL, then
 * stops that load and reports to the callback. A "code" query parameter is preferred; access_token
 * is read from the fragment only when there is no code.
 */
package com.garnoza.events;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnoza.utils.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches a sign-in page for its redirect back to the app. The access token it carries (in the
 * fragment, or an authorization code in the query, which the server exchanges) goes to the
 * callback as {"access_token": ...}; an error or a redirect without either fails.
 */
public class ImportWebViewClient extends WebViewClient {
    static final String REDIRECT_URL = "https://www.eventapp.example/";

    final LoginCallback callback;

    public ImportWebViewClient(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every other page itself.
        if (!url.startsWith(REDIRECT_URL)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("code");
        if (token == null && uri.getFragment() != null) {
            // The fragment is reparsed as a query string: "#access_token=abc&state=x" becomes
            // "?access_token=abc&state=x", from which "abc" is read.
            token = Uri.parse("?" + uri.getFragment()).getQueryParameter("access_token");
        }
        try {
            // An empty value counts as a failure, just like a missing one.
            if (token == null || token.isEmpty()) {
                callback.onTokenFailed();
            } else {
                callback.onTokenReceived(new JSONObject().put("access_token", token).toString());
            }
        } catch (JSONException e) {
            callback.onTokenFailed();
        }
        // This returns true for every redirect, success or not, so the WebView never loads the
        // redirect page.
        return true;
    }
}
