/*
 * Signs a user in by email/password, Google, Facebook, or a third flow run by MELoginUtil. The
 * first three paths each send a request to ApiUrls.loginUrl through EventApiTask; the third
 * returns its result list directly. handleLoginResponse stores the returned account in
 * SessionPrefs and starts an event pull. `syncing` then makes the next successful onResponse open
 * EventGridScreen and finish. `loginType` (1 email, 2 Facebook, 3 Google) is sent as "type".
 * Social profiles pass through UserAccount using a fixed field mapping: country carries the email,
 * phone the first name, address the last name and firstName the social id.
 */
package com.garnoza.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.events.EventGridScreen;
import com.garnoza.helper.Validator;
import com.garnoza.model.UserAccount;
import com.garnoza.login2.FacebookLogin;
import com.garnoza.login2.LoginListener;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.MELoginUtil;
import com.garnoza.utils.SessionPrefs;
import com.facebook.Session;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginScreen extends AppCompatActivity implements LoginListener, OnClickListener, NetworkTask.ResponseCallback, GoogleApiClient.OnConnectionFailedListener {
    private RelativeLayout mainLayout;
    private EditText emailField, passwordField;
    private Button forgotPasswordButton, signupButton;
    private ImageButton submitButton;
    private CheckBox showPasswordCheckBox;
    private ImageView gmailButton, facebookButton, meraEventsButton;
    private ArrayList<Object> results = new ArrayList<Object>();
    private EventApiTask requestTask = null;
    private String email              = "", password = "";
    /**
     * onClick sets `loginType` just before each login starts. `retryCount` is only ever reset to 0
     * here, and onCreateDialog reads `playServicesErrorCode`.
     */
    private int playServicesErrorCode, retryCount = 0, loginType = 0;
    private Validator validator;
    private ProgressDialog progressDialog;


    int lastRequestCode;
    private float density;
    private boolean gmailInProgress    = false;
    private boolean facebookInProgress = false;
    /**
     * True while the event pull is outstanding. onResponse uses it to tell a sync reply from a
     * login reply.
     */
    private boolean syncing            = false;
    private FacebookLogin facebookHelper;
    /**
     * Loaded from the stored profile in onCreate. The Google path overwrites its fields before
     * sending them.
     */
    private UserAccount currentUser     = null;
    private SessionPrefs session        = null;

    //********************************************************** Google Sign In ************************************************//
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions signInOptions;

    private void handleGoogleSignIn(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                acct.getIdToken();
                Toast.makeText(this, acct.getDisplayName(), Toast.LENGTH_LONG).show();
                Log.e("G+ login data", acct.getDisplayName());
                // Fills fields to match what loginWithProfile reads back: country becomes "email",
                // phone "firstname", address "lastname" and firstName "social_id". So a Google
                // account with display name "Ana" is sent as firstname "Ana" with an empty
                // lastname.
                currentUser.setCountry(acct.getEmail());
                currentUser.setPhone(acct.getDisplayName());
                currentUser.setAddress("");
                currentUser.setFirstName(acct.getId());
                // "none" marks the lack of a photo, matching loginWithEmail.
                session.setProfilePic(acct.getPhotoUrl() == null ? "none" : acct.getPhotoUrl().toString());
                gmailInProgress = false;
                // Only a successful result reaches the server login. A failed or cancelled sign-in
                // falls through to the cleanup below.
                loginWithProfile(currentUser);
            }


        } catch (NullPointerException e) {
            e.printStackTrace();


        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after success, failure or a caught exception, so the Google flag is cleared and the
        // connecting dialog from onClick is closed either way.
        try{
            gmailInProgress = false;
            progressDialog.dismiss();
        }catch (Exception e) {
        }

    }

    private void loginWithProfile(UserAccount user) {
        retryCount = 0;
        try {
            // Closes any earlier dialog, such as the Google "Connecting" one, before opening the
            // login dialog; failures to dismiss are ignored.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.loginUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();

        Log.e("", "getEmail " + user.getCountry());
        // The numeric login type is sent as text, e.g. 2 for Facebook becomes "2". The other
        // fields follow the UserAccount mapping described above.
        payload.add(new BasicNameValuePair("type", "" + loginType));
        payload.add(new BasicNameValuePair("social_id", user.getFirstName()));
        payload.add(new BasicNameValuePair("email", user.getCountry()));
        payload.add(new BasicNameValuePair("firstname", user.getPhone()));
        payload.add(new BasicNameValuePair("lastname", user.getAddress()));

        params.payload = payload;
        params.type = 2;
        requestTask = new EventApiTask(this, "login");
        requestTask.execute(params);
    }


    //********************************************************** Sync All Events ************************************************//
    private void syncEvents(String email) {
        // Set before the request so the reply is treated as the end of the sync, not as a second
        // login reply.
        syncing = true;
        progressDialog = ProgressDialog.show(this, "", "Please wait we are syncing your Events...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.pullMeEventsUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        // The server takes the account email as the user id for the pull.
        payload.add(new BasicNameValuePair("user_id", email));
        params.payload = payload;
        params.type = 2;
        requestTask = new EventApiTask(this, "pullfrom");
        requestTask.execute(params);
    }

    //************************************************************** Login To Server **********************************************//
    private void loginWithEmail() {
        // Email logins have no picture, so any picture left over from an earlier social login is
        // replaced with "none".
        session.setProfilePic("none");
        retryCount = 0;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.loginUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("email", email));
        payload.add(new BasicNameValuePair("password", password));
        payload.add(new BasicNameValuePair("type", "" + loginType));
        params.payload = payload;
        params.type = 2;
        requestTask = new EventApiTask(this, "login");
        requestTask.execute(params);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // 900 is the request code onActivityResult checks to hand the result to the Google sign-in
        // API.
        startActivityForResult(signInIntent, 900);
    }

    //********************** Initialize Views ***************************************//
    private void initViews() {
        configureSoftInput(this);
        // This activity implements LoginListener; onUserLoaded is the callback that receives the
        // Facebook user.
        facebookHelper = new FacebookLogin(this);
        mainLayout = (RelativeLayout) findViewById(R.id.login_Rel_main_view);
        emailField = (EditText) findViewById(R.id.login_ET_email);
        passwordField = (EditText) findViewById(R.id.login_ET_password);
        submitButton = (ImageButton) findViewById(R.id.login_IB_submit);
        forgotPasswordButton = (Button) findViewById(R.id.login_BTN_forgot_password);
        signupButton = (Button) findViewById(R.id.login_BTN_signup);
        facebookButton = (ImageView) findViewById(R.id.login_BTN_facebook);
        gmailButton = (ImageView) findViewById(R.id.login_BTN_gmail);
        meraEventsButton = (ImageView) findViewById(R.id.login_BTN_meraevents);

        showPasswordCheckBox = (CheckBox) findViewById(R.id.login_CB_show_password);
        submitButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        gmailButton.setOnClickListener(this);
        showPasswordCheckBox.setOnClickListener(this);
        meraEventsButton.setOnClickListener(this);
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);

    }

    private void handleLoginResponse() {

        if (progressDialog != null) progressDialog.dismiss();
        if (results.size() > 0) {
            // The first element of a login reply is the account.
            currentUser = (UserAccount) results.get(0);
            // The city field is appended to profileImagesUrl as an image path. Values of four
            // characters or fewer leave the picture chosen earlier, e.g. "none" or a social URL,
            // unchanged.
            if (currentUser.getCity().length() > 4) {
                session.setProfilePic(ApiUrls.profileImagesUrl + currentUser.getCity());
            }
            // Saved before the sync starts, so the session already holds the account when
            // EventGridScreen opens. The password comes from the field, trimmed.
            session.saveUser(currentUser.getEmail(), currentUser.getLastName(), currentUser.getPhone(), currentUser.getAddress(), currentUser.getCity(), currentUser.getCountry(), passwordField.getText().toString().trim(), true);
            syncEvents(currentUser.getEmail());
            syncing = true;
        }
    }

    public void configureSoftInput(Context context) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onUserLoaded(UserAccount user) {
        try {
            facebookInProgress=false;
        } catch (Exception e) {

        }
        String url = "https://graph.facebook.com/" + user.getFirstName() + "/picture?type=large";
        session.setProfilePic(url);
        Log.e("url", "" + user.toString());
        // The login request is sent first, then the Facebook helper logs out; errors from logout
        // are printed and ignored.
        loginWithProfile(user);
        try {
            facebookHelper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d("BaseActivity", connectionResult.getErrorMessage());
    }

    @Override
    public void onResponse(Object response, String error) {
        if (error == null) {
            // Any success while syncing counts as a finished sync; the response body is not read.
            if (syncing) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(this, EventGridScreen.class);
                startActivity(intent);
                finish();

            } else {
                // Otherwise the reply is a login result list, cast unchecked.
                results = (ArrayList<Object>) response;
                Log.e("**************data", "Size " + results.size());
                handleLoginResponse();
            }
        } else {
            // Every error clears `syncing` and the password box, so the next success is treated as
            // a login reply again.
            syncing = false;
            passwordField.setText("");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showError(error);
        }
    }

    public void showError(String error) {
        try {
            // Any failure while building or showing the dialog is swallowed.
            new MessageDialogBuilder(this, error).setPositiveButton("OK", new LoginDismissListener(this)).create().show();
        } catch (Exception e) {
        }
    }

    public void setupGoogleSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder (GoogleSignInOptions.DEFAULT_SIGN_IN);

        builder.requestEmail().requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        builder.requestScopes(new Scope(Scopes.PROFILE));
        builder.requestScopes(new Scope(Scopes.PLUS_LOGIN));

        builder.requestProfile().requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", false);
        signInOptions = builder.build();

        GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // unresolvable failures to onConnectionFailed.
        googleApiBuilder.enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
        googleApiClient = googleApiBuilder.build();

        googleApiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 is the signup screen. A successful signup skips login and goes straight to the event
        // grid; a cancel leaves the user here.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EventGridScreen.class);
            startActivity(intent);
            finish();
        } else if (requestCode == 112 && resultCode == RESULT_CANCELED) {

        } else if (requestCode == 9082 && resultCode == RESULT_OK) {
            results = (ArrayList<Object>) data.getSerializableExtra("data");
            handleLoginResponse();

        }
        // A separate check from the one above. Code 900 goes to Google, and every other code,
        // including 112 and 9082, is also passed to the active Facebook session. Any exception
        // there is ignored.
        if (requestCode == 900) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);

        } else {
            try {
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
                Log.e("Welcome to Facebook", "Welcome to Facebook" + data);
            } catch (Exception e) {
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_IB_submit:
                email = emailField.getText().toString();
                password = passwordField.getText().toString();
                // loginType is set to 1 only after validation passes, so a rejected form leaves
                // the previous type.
                if (validator.validateLogin(email, password)) {
                    loginType = 1;
                    loginWithEmail();
                }
                break;
            case R.id.login_BTN_signup:
                Intent signupIntent = new Intent(this, SignupScreen.class);
                startActivityForResult(signupIntent, 112);
                break;

            case R.id.login_BTN_forgot_password:
                email = emailField.getText().toString();
                // An empty email opens recovery with an empty extra. A non-empty one opens it only
                // if the format check passes.
                if (email.length() < 1) {
                    startActivity(new Intent(this, ForgotPasswordScreen.class).putExtra("email", ""));
                } else if (validator.validateEmailFormat(email)) {
                    startActivity(new Intent(this, ForgotPasswordScreen.class).putExtra("email", email));
                }
                break;
            case R.id.login_BTN_gmail:
                // The dialog is shown before the sign-in intent starts; handleGoogleSignIn closes
                // it when the result returns.
                progressDialog = ProgressDialog.show(this, "", "Connecting to google", true);
                gmailInProgress = true;
                loginType = 3;
                startGoogleSignIn();
                break;
            case R.id.login_BTN_facebook:
                facebookInProgress = true;
                loginType = 2;
                facebookHelper.login();
                break;
            case R.id.login_CB_show_password:
                if (showPasswordCheckBox.isChecked()) {
                    // Toggles between visible and masked text without clearing what was typed.
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.login_BTN_meraevents:
                Intent intent = new Intent(this, MELoginUtil.class).putExtra("from", "Meraevents");
                startActivityForResult(intent, 9082);
                break;
        }
    }

    //**************************************************  OnCreate ********************************************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        initViews();
        // Created after initViews; onCreate finishes before any click can reach onClick, which
        // uses them.
        validator = new Validator(this);
        session = new SessionPrefs(getApplicationContext());
        currentUser = new SessionPrefs().getUserProfile();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        density = metrics.density;
        Log.e("DENSITY", "" + density);
        // Set up during creation, so googleApiClient exists before the Google button can call
        // startGoogleSignIn.
        setupGoogleSignIn();
    }

    @Override
    protected Dialog onCreateDialog(int requestCode) {
        switch (requestCode) {
            case 0:
                // Dialog id 0 shows the Play Services recovery dialog for recoverable errors.
                // Otherwise it clears the Google flag, closes the dialog and shows a closing
                // message.
                if (GooglePlayServicesUtil.isUserRecoverableError(playServicesErrorCode)) {
                    return GooglePlayServicesUtil.getErrorDialog(playServicesErrorCode, this, 0, new LoginCancelListener(this));
                } else {
                    try {
                        gmailInProgress = false;
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    return new AlertDialog.Builder(this)
                            .setMessage(R.string.play_services_error)
                            .setPositiveButton(R.string.close, new LoginErrorListener(this)).create();

                }
            default:
                return super.onCreateDialog(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so a destroyed screen does not count as mid-sync.
        syncing = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (facebookInProgress) {
            try {
                // Returning to the screen clears the Facebook-in-progress flag set in onClick.
                facebookInProgress = false;

            } catch (Exception e) {
            }

        }

    }


}
