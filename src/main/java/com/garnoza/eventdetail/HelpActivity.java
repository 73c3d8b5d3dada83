/*
 * Shows the server's contact-us page, baseUrl plus "contactus", in a full-screen WebView built in
 * code, with JavaScript on and file access off; HelpWebViewClient reports load errors as toasts.
 */
package com.garnoza.eventdetail;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garnoza.utils.ApiUrls;

public class HelpActivity extends Activity {

    private WebView webView = null;

    public HelpActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new HelpWebViewClient(this,this));
        webView.loadUrl(ApiUrls.baseUrl+"contactus");

        setContentView(webView);
    }
}
