/*
 * Base activity that holds per-screen session state and two dialog helpers for its subclasses.
 * onCreate fills sessionPrefs, session and validator, so subclasses must call super.onCreate
 * before they read them. showMessage shows an OK dialog that only closes, while
 * showMessageAndFinish also finishes the activity when OK is pressed.
 */
package com.garnoza;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.helper.Validator;
import com.garnoza.model.Envelope;
import com.garnoza.model.UserAccount;
import com.garnoza.utils.SessionPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseActivity extends Activity implements GoogleApiClient.OnConnectionFailedListener {
    public SessionPrefs sessionPrefs = null;
    public UserAccount session = null;
    public Validator validator;
    /**
     * Left null here, since nothing in this class assigns it.
     */
    public Envelope eventStore = null;

    /**
     * Only logs the failure message, with no retry and no notice to the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("BaseActivity", result.getErrorMessage());
    }

    public void showMessage(String message) {
        // Any exception while building or showing the dialog is caught and dropped, so the call
        // then returns with nothing shown.
        try {
            MessageDialogBuilder me = new MessageDialogBuilder(
                    BaseActivity.this, message);
            me.setPositiveButton("OK",
                    new EmptyDialogClickListener(BaseActivity.this));
            AlertDialog dialog = me.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same dialog, but OK finishes this activity through FinishDialogClickListener.
     */
    public void showMessageAndFinish(String message) {
        try {
            MessageDialogBuilder me = new MessageDialogBuilder(
                    BaseActivity.this, message);
            me.setPositiveButton("OK",
                    new FinishDialogClickListener(BaseActivity.this));
            AlertDialog dialog = me.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionPrefs uses the application context. session comes from a separate instance built with
        // no context.
        sessionPrefs = new SessionPrefs(getApplicationContext());
        session = new SessionPrefs().getUserProfile();
        validator = new Validator(BaseActivity.this);
    }
}
