/*
 * Turns WebView load errors into short toasts that show the error description. The four-argument
 * callback shows the toast, and on API 23 and later the request-based callback hands its error
 * code, description and URL on to it.
 */
package com.garnoza.eventdetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class HelpWebViewClient extends WebViewClient {
    final HelpActivity helpActivity;

    final Activity activity;

    HelpWebViewClient(HelpActivity helpActivity,Activity activity) {
        this.helpActivity = helpActivity;
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        // Only the description is shown; the error code and the failing URL are not displayed.
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // Redirect to deprecated method, so you can use it in all SDK versions
        onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
    }
}
