/*
 * Signs the user in to an external event source in a WebView and imports that account's events.
 * onCreate reads the "from" and "user_id" extras, and initWebView loads one of two authorization
 * pages chosen by "from". onTokenReceived is the LoginCallback entry point: it parses the reply as
 * JSON and passes any access_token to importEvents, which posts the token, user id and source to
 * the import URL. onResponse then finishes with RESULT_OK on success, or shows the error and stays
 * open.
 */
package com.garnoza.events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.LoginCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EventImportScreen extends BaseActivity implements NetworkTask.ResponseCallback,LoginCallback
{
    /** The partner site's sign-in page, which also signs in from the login screens. */
    public static final String PARTNER_AUTHORIZE_URL = "https://www.meraevents.com/developers/client_authorize.php?&response_type=code&client_id=YOUR_MERAEVENTS_CLIENT_ID&redirect_url=https://www.eventapp.example/";

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * The "from" extra chooses the sign-in page and is sent as the "eventsource" value of the
     * import request.
     */
    String eventSource;
    private String userId;
    private EventApiTask importRequestTask = null;

    /* initialize the view*/
    private void initWebView()
    {
        hideKeyboard(this);
        webView = (WebView)findViewById(R.id.import_webview);
        // JavaScript is enabled for the sign-in pages, while access to local files stays disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new ImportWebViewClient(this));
        // The match ignores case; any other source value loads the second authorization page.
        if(eventSource.equalsIgnoreCase("Meraevents"))
        {
            webView.loadUrl(PARTNER_AUTHORIZE_URL);
        }
        else
        {
            webView.loadUrl("https://www.eventbrite.com/oauth/authorize?response_type=token&client_id=YOUR_EVENTBRITE_CLIENT_ID");
        }
    }



    /* Import all the events  */
    final void importEvents(String accessToken)
    {
        // The token, user id and source go to the import URL; the dialog is dismissed in
        // onResponse.
        progressDialog = ProgressDialog.show(EventImportScreen.this, "", "Please wait...", true);
        RequestParams requestParams = new RequestParams();
        requestParams.url = ApiUrls.importEventsUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("accesstoken", accessToken));
        payload.add(new BasicNameValuePair("user_id", userId));
        payload.add(new BasicNameValuePair("eventsource", eventSource));
        requestParams.payload = payload;
        requestParams.type = 2;
        importRequestTask = new EventApiTask(EventImportScreen.this, "importevents");
        importRequestTask.execute(requestParams);

    }

    @Override
    public void onTokenFailed()
    {
        // Only a toast is shown; the WebView stays open so the user can try again.
        Toast.makeText(this, "fail to fetch acess token", Toast.LENGTH_LONG).show();
    }



    /**
     * The context argument is not used. A focused view's window token is needed to hide the
     * keyboard directly; with no focus, the window's soft input mode is set to hidden instead.
     */
    public void hideKeyboard(Context context)
    {

        if(getCurrentFocus()!=null)
        {
            InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),0);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
    }

    @Override
    public void onResponse(Object response, String errorMsg)
    {
        if (errorMsg == null)
        {
            Log.e("response-killer", "successfully got the response");
            if(progressDialog !=null || progressDialog.isShowing() )
            {
                progressDialog.dismiss();
            }
            // The result intent carries no extras; the caller gets only RESULT_OK.
            Intent resultIntent=new Intent();
            setResult(RESULT_OK,resultIntent);
            this.finish();
        }
        else
        {
            Log.e("response-killer", "failreeeeeeee got the response");
            if(progressDialog !=null || progressDialog.isShowing() )
            {
                progressDialog.dismiss();
            }
            showMessage(errorMsg);
        }
    }

    @Override
    public void onTokenReceived(String result)
    {
        Log.e("result", "token response received");
        Object json = null;
        try
        {
            // If parsing fails, json stays null, so the instanceof check below fails and nothing
            // further happens; a value that parses to an array or string is also ignored.
            json = new JSONTokener(result).nextValue();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if( json instanceof JSONObject)
        {
            if (((JSONObject) json).has("access_token"))
            {
                try
                {
                    importEvents(((JSONObject) json).getString("access_token"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A JSON object without access_token shows the import error message instead of
                // sending a request.
                showMessage(getResources().getString(R.string.error_while_import));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.events_import_layout);
        eventSource = getIntent().getExtras().getString("from");
        userId = getIntent().getExtras().getString("user_id");
        // This runs after the extras are read because the page choice depends on eventSource.
        initWebView();

    }

}
