/*
 * Runs a three-step password recovery flow inside one ViewFlipper. Step 0 takes an email and asks
 * the server for a recovery code. Step 1 checks the typed code locally against a value from the
 * account that the recovery reply stored in `session`. Step 2 sends the new password together with
 * that code. The shared `step` index picks the visible child and decides what Back does.
 * `pendingAction` records which request is outstanding, so the single onResponse callback can
 * route its result list. Each request opens a progress dialog, which handleResponse or the error
 * branch closes.
 */
package com.garnoza.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.model.UserAccount;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordScreen extends BaseActivity implements OnClickListener, NetworkTask.ResponseCallback {
    private ViewFlipper viewFlipper;
    private EditText   emailField, recoveryCodeField, passwordField, repasswordField;
    private ImageButton emailSubmitButton, recoverySubmitButton, passwordSubmitButton;
    private String     email, recoveryCode, newPassword, repassword;
    /**
     * Index of the ViewFlipper child on screen: 0 email, 1 recovery code, 2 new password; it only
     * moves by one at a time.
     */
    private int        step                  = 0;
    private ArrayList<Object> results        = new ArrayList<Object>();
    private EventApiTask requestTask         = null;
    private ProgressDialog   progressDialog;
    /**
     * 0 means no request has been sent, 1 means a recovery code was requested and 2 means a new
     * password was submitted. handleResponse uses it to decide how to read `results`.
     */
    private int              pendingAction = 0;



    /*
     * Hides Phone Keypad
     */

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of whichever view currently holds focus in the
        // activity.
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    private void clearPasswordFields() {
        passwordField.setText("");
        repasswordField.setText("");
    }

    //********************************************************* Request Recovery Code ***********************************************//
    private void requestRecoveryCode() {
        // Set before the request goes out, so that the reply is handled as a recovery-code
        // response rather than a password change.
        pendingAction = 1;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.forgotPasswordUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("email", email));
        params.payload = payload;
        params.type = 2;
        requestTask = new EventApiTask(this, "recovery");
        requestTask.execute(params);
    }

    //********************************************************* Initialize Views ***********************************************//
    private void initViews() {
        configureSoftInput(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.forgot_password_VF_views);
        // `step` is still 0 on creation, so the email page is shown first.
        viewFlipper.setDisplayedChild(step);

        emailField = (EditText) findViewById(R.id.give_email_ET_email);
        // Reads the extras without a check. LoginScreen always supplies "email", possibly as an
        // empty string, when it opens this screen.
        emailField.setText(getIntent().getExtras().getString("email"));

        recoveryCodeField = (EditText) findViewById(R.id.recovery_code_ET_email);
        passwordField = (EditText) findViewById(R.id.reenter_password_ET_password);
        repasswordField = (EditText) findViewById(R.id.reenter_password_ET_repassword);
        emailSubmitButton = (ImageButton) findViewById(R.id.give_email_IB_submit);
        recoverySubmitButton = (ImageButton) findViewById(R.id.recovery_code_IB_submit);
        passwordSubmitButton = (ImageButton) findViewById(R.id.reenter_password_IB_submit);
        emailSubmitButton.setOnClickListener(this);
        recoverySubmitButton.setOnClickListener(this);
        passwordSubmitButton.setOnClickListener(this);
        viewFlipper.setFocusable(true);
        viewFlipper.setFocusableInTouchMode(true);

        // Called after every view is looked up, so the whole tree inside the flipper gets the
        // keyboard-hiding touch listeners.
        setupUI(viewFlipper);
    }

    //********************************************************** Submit Password to Server *************************************************//
    @SuppressWarnings("unchecked")
    private void submitNewPassword() {
        pendingAction = 2;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.setPasswordUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        // The id is the email saved in `session` by the recovery reply at step 0, not the text now
        // in the email field, so this step depends on that reply having arrived.
        payload.add(new BasicNameValuePair("id", session.getEmail()));
        payload.add(new BasicNameValuePair("password", newPassword));
        payload.add(new BasicNameValuePair("recover_code", recoveryCode));
        params.payload = payload;
        params.type = 2;
        requestTask = new EventApiTask(this, "newpassword");
        requestTask.execute(params);
    }

    @SuppressWarnings("unchecked")
    private void handleResponse() {
        // Closes whichever dialog the pending request opened before the result is inspected.
        progressDialog.dismiss();
        // An empty result list leaves the page and step unchanged and shows no message, although
        // the dialog is already gone.
        if (results.size() > 0) {
            if (pendingAction == 1) {
                // For a recovery request the first element is the account. It replaces `session`,
                // whose email and zip code the next two steps read.
                session = (UserAccount) results.get(0);
                sessionPrefs.saveCredentials(session.getEmail(), session.getCountry(), session.getZipCode());
                // Moves from the email page (0) to the code page (1).
                step++;
                viewFlipper.setDisplayedChild(step);
                showMessage("Your recovery code has been sent to your email address");
            } else if (pendingAction == 2) {
                // For a password change the first element is a server message string;
                // showMessageAndFinish shows it and closes this screen.
                String msg = (String) results.get(0);
                showMessageAndFinish(msg);
            }
        }
    }

    public void configureSoftInput(Context context) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onResponse(Object response, String error) {
        if (error == null) {
            // The response is cast unchecked to a list; it replaces the previous results rather
            // than adding to them.
            results = (ArrayList<Object>) response;
            Log.e("**************data", "Size " + results.size());
            handleResponse();
        } else {
            // Guarded so an error that arrives without a dialog ever having been shown does not
            // throw.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            showMessage(error);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the code page steps back. From the password page (2) Back goes to the superclass,
        // leaving the screen instead of returning to page 1.
        if (step == 1) {
            step--;
            viewFlipper.setDisplayedChild(step);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.give_email_IB_submit:
                // Stored before validation, because requestRecoveryCode reads the field `email`
                // and not the EditText.
                email = emailField.getText().toString();
                if (validator.validateEmailAddress(emailField.getText().toString())) {
                    requestRecoveryCode();
                }
                break;
            case R.id.recovery_code_IB_submit:
                recoveryCode = recoveryCodeField.getText().toString();
                // No server call is made here. Advancing from 1 to 2 depends only on the validator
                // comparing the typed code with the stored account value.
                if (validator.validateRecoveryCode(session.getZipCode(), recoveryCode)) {
                    step++;
                    viewFlipper.setDisplayedChild(step);
                }
                break;
            case R.id.reenter_password_IB_submit:
                newPassword = passwordField.getText().toString();
                repassword = repasswordField.getText().toString();
                if (validator.validatePasswordChange(newPassword, repassword)) {
                    submitNewPassword();
                } else {
                    // A failed check empties both password boxes, so the user retypes both.
                    clearPasswordFields();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forgot_password_screen);
        initViews();
    }

    public void setupUI(View view) {
        // Every view except an EditText gets a listener that hides the keyboard. Returning false
        // lets the touch continue to the view's usual handling, such as button clicks.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(ForgotPasswordScreen.this);
                    return false;
                }
            });
        }

        // Recurses into containers so that nested layouts are covered. EditTexts are skipped, so
        // tapping a field does not close the keyboard.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


}
