/*
 * An activity that shows the partner sign-in page in a WebView and waits for ImportWebViewClient
 * to report a token through LoginCallback. It then sends the token to the login endpoint.
 * onTokenReceived builds the request and hands this activity to EventApiTask, and onResponse turns
 * the reply into the activity result. A failed token or unreadable token JSON ends with
 * RESULT_CANCELED; a server error goes to showMessageAndFinish.
 */
package com.garnoza.utils;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.garnoza.BaseActivity;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.events.EventImportScreen;
import com.garnoza.events.ImportWebViewClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Signs in through the partner site: its sign-in page gives an access token, with which the
 * server logs the account in (type 4). The login's results go back in "data".
 */
public class MELoginUtil extends BaseActivity implements LoginCallback, NetworkTask.ResponseCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ImportWebViewClient(this));
        setContentView(webView);
        webView.loadUrl(EventImportScreen.PARTNER_AUTHORIZE_URL);
    }

    @Override
    public void onTokenReceived(String result) {
        try {
            RequestParams params = new RequestParams();
            params.url = ApiUrls.loginUrl;
            ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
            payload.add(new BasicNameValuePair("type", "4"));
            // The token is read back out of the {"access_token": ...} text the client built; a
            // missing key throws JSONException and cancels.
            payload.add(new BasicNameValuePair("social_id", new JSONObject(result).getString("access_token")));
            // Email and both names are sent empty; only type and social_id carry data.
            payload.add(new BasicNameValuePair("email", ""));
            payload.add(new BasicNameValuePair("firstname", ""));
            payload.add(new BasicNameValuePair("lastname", ""));
            params.payload = payload;
            params.type = 2;
            new EventApiTask(this, "login").execute(params);
        } catch (JSONException e) {
            onTokenFailed();
        }
    }

    @Override
    public void onTokenFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResponse(Object result, String error) {
        if (error == null) {
            // result must be Serializable to be put into the Intent.
            setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) result));
            finish();
        } else {
            showMessageAndFinish(error);
        }
    }
}
