/*
 * Performs one blocking HTTP request on the AsyncTask background thread and returns its outcome as
 * a Response. doInBackground reads the first RequestParams and picks httpGet, postXml or postForm
 * by its type. Each of those builds a fresh DefaultHttpClient with the same two timeouts, executes
 * the request, and reads the body only on status 200. Any other status and each caught I/O or
 * protocol exception instead sets the same fixed message in Response.error.
 */
package com.garnoza.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * Runs one HTTP request off the main thread. The result is a Response with either body or error
 * set, and RequestParams.type selects the kind of request.
 */
public class NetworkTask extends AsyncTask<RequestParams, Void, Response> {
    /**
     * 10000 * 100 = 1,000,000 milliseconds, about 16.7 minutes, allowed for opening the
     * connection; HttpClient reads these parameters in milliseconds.
     */
    public final int connectTimeout = 10000 * 100;
    /**
     * The same 1,000,000 ms, used as the read timeout once connected.
     */
    public final int socketTimeout = 10000 * 100;
    ResponseCallback listener;

    /**
     * The cast throws ClassCastException at construction unless the given Context implements
     * ResponseCallback.
     */
    public NetworkTask(Context responseActivity) {
        listener = (ResponseCallback) responseActivity;
    }

    public interface ResponseCallback {
        void onResponse(Object result, String method);
    }


    /**
     * The cast runs before the try block, so a request that is neither null nor a NameValuePair
     * list, such as the empty-string default payload of RequestParams, throws out of the task
     * instead of yielding an error Response.
     */
    public Response postForm(Object request, String methodName) {
        ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) request;
        Response response = new Response();
        try {
            HttpPost httpPost = new HttpPost(methodName);
            Log.e("url", methodName);
            // A null list sends the POST with no body.
            if (nameValuePairs != null)
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
            // Blocks this background thread until a response arrives or a timeout fires.
            BasicHttpResponse httpResponse = (BasicHttpResponse) client.execute(httpPost);
            int status = httpResponse.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success; 201 or 204, for example, take the error branch.
            if (status == 200) {
                Log.e("url 200", methodName);
                StringBuilder data = new StringBuilder();
                InputStream content = httpResponse.getEntity().getContent();
                // With no charset given, the body is decoded with the platform default, not any
                // charset the server declares.
                InputStreamReader inputStreamReader = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // readLine drops line terminators, so a body of two lines "a" and "b" is stored as
                // "ab".
                while ((line = bufferedReader.readLine()) != null) {
                    data.append(line);
                }
                response.body = data.toString();
                Log.e("", "data.toString() " + data.toString());
            } else {
                Log.e("url error", methodName);
                response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (IOException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        }
        return response;
    }

    /**
     * Follows the postForm flow without a request body.
     */
    public Response httpGet(String methodName) {

        Response response = new Response();
        try {
            HttpGet httpGet = new HttpGet(methodName);
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
            BasicHttpResponse httpResponse = (BasicHttpResponse) client.execute(httpGet);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status == 200) {
                StringBuilder data = new StringBuilder();
                InputStream content = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    data.append(line);
                }
                response.body = data.toString();
            } else {
                response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (IOException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        }
        return response;
    }

    public Response postXml(String requestString, String methodName) {
        Response response = new Response();
        try {
            HttpPost httpPost = new HttpPost(methodName);
            Log.e("url", methodName);
            StringEntity entity = new StringEntity(requestString, HTTP.UTF_8);
            // The request header set next overrides this text/xml type, because the client copies
            // the entity's type only when no Content-Type header is already present.
            entity.setContentType("text/xml");
            httpPost.setHeader("Content-Type", "application/xml");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
            BasicHttpResponse httpResponse = (BasicHttpResponse) client.execute(httpPost);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status == 200) {
                StringBuilder data = new StringBuilder();
                InputStream content = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    data.append(line);
                }
                response.body = data.toString();
            } else {
                response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        } catch (IOException e) {
            e.printStackTrace();
            response.error = "The server isn't responding. Please try again later. If this continues, please email us at support@app.example. Thank you for your patience!";
        }
        return response;
    }

    /**
     * Only the first RequestParams is used. An unknown type returns null instead of a Response,
     * so whatever receives the result must accept null.
     */
    @Override
    protected Response doInBackground(RequestParams... requestParamses) {
        // Throws ArrayIndexOutOfBoundsException if execute was called with no arguments.
        RequestParams params = requestParamses[0];
        // toString calls payload.toString(), so a null payload throws NullPointerException here
        // before any request is sent.
        Log.e("Request", params.toString());
        if (params.type == 0) {
            return httpGet(params.url);
        } else if (params.type == 1) {
            // Types 1 and 3 make the same call; the cast throws ClassCastException for a
            // non-String payload.
            return postXml((String) params.payload, params.url);
        } else if (params.type == 2) {
            // payload goes uncast; postForm needs a NameValuePair list.
            return postForm(params.payload, params.url);
        } else if (params.type == 3) {
            return postXml((String) params.payload, params.url);
        }
        return null;
    }
}
