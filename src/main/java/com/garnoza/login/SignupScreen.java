/*
 * Sign-up activity that offers four routes to an account: a validated form posted to the signup
 * URL, Facebook through FacebookLogin, Google+ through a GoogleApiClient, and a separate login
 * activity started for request code 9082. Every route ends in handleSignInResult, reached through
 * onResponse after an EventApiTask or through onActivityResult, and requestType decides how the
 * first result is read into session. The Google route is a small state machine in which
 * signInProgress (0, 1 for sign in, 2 while a resolution runs), shouldResolve and
 * pendingSignInIntent pass control between onConnectionFailed, startSignInFlow, onActivityResult
 * and onConnected. A form signup ends with a message dialog whose OK finishes with
 * RESULT_CANCELED, while a social login finishes at once with RESULT_OK.
 */
package com.garnoza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.model.UserAccount;
import com.garnoza.login2.FacebookLogin;
import com.garnoza.login2.LoginListener;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.MELoginUtil;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupScreen extends BaseActivity implements LoginListener, View.OnClickListener,
		NetworkTask.ResponseCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private RelativeLayout mainView;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText passwordField;
	private Button loginButton;
	private ImageButton submitButton;
	private FacebookLogin facebookHelper;
	private CheckBox showPasswordCheckBox;
	private Button facebookButton;
	private Button gmailButton;
	/**
	 * Google sign-in state: 1 lets a connection failure start the resolution, and 2 is set while
	 * the resolution activity runs. It is package-visible so SignupCancelListener and
	 * SignupErrorListener can reset it to 0.
	 */
	int signInProgress;
	/**
	 * Resolution from the latest connection failure. startSignInFlow launches it, or shows dialog
	 * 0 when it is null.
	 */
	private PendingIntent pendingSignInIntent;
	/**
	 * Error code from the latest connection failure, read by onCreateDialog to choose between the
	 * Play services dialog and a plain alert.
	 */
	private int errorCode;
	private ProgressDialog progressDialog;
	private Button meraEventsButton;
	private GoogleApiClient googleApiClient;
	/**
	 * Set to 1 by a form signup and to 2 by a social login; handleSignInResult reads the first
	 * result as an id string for 1 and as a UserAccount for anything else.
	 */
	private int requestType = 0;
	private ArrayList<Object> results = new ArrayList<Object>();
	private EventApiTask apiTask = null;
	/**
	 * Sent as the type parameter of the social login: 2 for Facebook, 3 for Google.
	 */
	private int loginType = 0;
	private UserAccount user = new UserAccount();
	/**
	 * True while a Google button click waits for onConnected to read the profile; onConnected only
	 * logs in while it is set.
	 */
	private boolean shouldResolve = false;
	private boolean facebookPending = false;

	/**
	 * This function is used to hide the keyboard
	 * 
	 * @param activity
	 *            In case of activity the Context need to pass
	 */
	public static void hideKeyboard(Activity activity) {
		// getCurrentFocus returns null when no view has focus; the resulting NullPointerException
		// is caught and printed, and the keyboard stays as it is.
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function is used to setup the Google api client for sign in
	 * 
	 * @return the configured client
	 */
	private GoogleApiClient buildApiClient() {
		// The client reports back to this activity through onConnected, onConnectionSuspended and
		// onConnectionFailed, and asks for the Plus login scope.
		return new GoogleApiClient.Builder(
				this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * This function is used to submit the signup request and recieve the
	 * response from server
	 * 
	 * @param user
	 */
	private void submitSignup(UserAccount user) {
		// Marks the reply as a signup, so handleSignInResult stores the first result as the user
		// id. The fields come from session, which onClick filled from the form just before this
		// call.
		requestType = 1;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
		RequestParams params = new RequestParams();
		params.url = ApiUrls.signupUrl;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("firstname", session.getFirstName()));
		list.add(new BasicNameValuePair("lastname", session.getLastName()));
		list.add(new BasicNameValuePair("email", session.getEmailId()));
		list.add(new BasicNameValuePair("password", session.getPassword()));
		params.payload = list;
		params.type = 2;
		apiTask = new EventApiTask(this, "signup");
		apiTask.execute(params);

	}

	/**
	 * This function is used to initialise all the views
	 */
	private void initViews() {
		setSoftInputAdjust(SignupScreen.this);
		facebookHelper = new FacebookLogin(this);
		mainView = (RelativeLayout) findViewById(R.id.signup_Rel_main_view);
		firstNameField = (EditText) findViewById(R.id.signup_ET_first_name);
		lastNameField = (EditText) findViewById(R.id.signup_ET_last_name);
		emailField = (EditText) findViewById(R.id.signup_ET_email);
		passwordField = (EditText) findViewById(R.id.signup_ET_password);
		loginButton = (Button) findViewById(R.id.signup_BTN_login);
		submitButton = (ImageButton) findViewById(R.id.signup_BTN_submit);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.signup_CB_show_password);
		facebookButton = (Button) findViewById(R.id.signup_BTN_facebook);
		gmailButton = (Button) findViewById(R.id.signup_BTN_gmail);
		meraEventsButton = (Button) findViewById(R.id.signup_BTN_meraevents);
		submitButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		showPasswordCheckBox.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		gmailButton.setOnClickListener(this);
		meraEventsButton.setOnClickListener(this);
		mainView.setFocusable(true);
		mainView.setFocusableInTouchMode(true);
		// The client is only built here; onStart, which runs after onCreate, connects it.
		googleApiClient = buildApiClient();
		// Starts from the root layout, so the keyboard-hiding touch listener reaches the whole
		// view tree.
		setupUI(mainView);
	}

	/**
	 * This function performs login request with the social information provided
	 * by the user
	 * 
	 * @param user
	 */
	private void loginWithSocial(UserAccount user) {
		// A value of 2 makes handleSignInResult read the reply as a UserAccount.
		requestType = 2;
		// Closes any dialog still open, such as the Google "connecting" one, before a new one is
		// shown; a failure while dismissing is ignored.
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {

		}
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
		RequestParams params = new RequestParams();
		params.url = ApiUrls.loginUrl;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// loginType was set by onClick before the Facebook or Google flow began.
		list.add(new BasicNameValuePair("type", loginType + ""));
		list.add(new BasicNameValuePair("social_id", user.getSocialId()));
		list.add(new BasicNameValuePair("email", user.getEmailId()));
		list.add(new BasicNameValuePair("firstname", user.getFirstName()));
		list.add(new BasicNameValuePair("lastname", user.getLastName()));
		params.payload = list;
		params.type = 2;
		apiTask = new EventApiTask(this, "login");
		apiTask.execute(params);
	}

	/**
	 * This function is used to initialise the signing in flow for google
	 * account
	 */
	private void startSignInFlow() {
		if (pendingSignInIntent != null) {
			try {
				// State 2 stops onConnectionFailed from storing new resolutions until
				// onActivityResult, with request code 0, moves the state on.
				signInProgress = 2;
				startIntentSenderForResult(pendingSignInIntent.getIntentSender(), 0, null,
						0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// Log a message and try calling connect again

				Log.i("", "Sign in intent could not be sent: "
						+ e.getLocalizedMessage());

				signInProgress = 1;
				googleApiClient.connect();
			}
		} else {
			// No resolution intent is available, show an error dialog.

			showDialog(0);
		}
	}

	/**
	 * This function is used to save the user data
	 */
	private void saveUserData() {
		// The password is read from the form field and trimmed, rather than taken from session.
		sessionPrefs.saveUser(session.getUserId(), session.getProfileId(), session.getFirstName(),
				session.getLastName(), session.getMobileNumber(), session.getEmailId(),
				passwordField.getText().toString().trim(), true);
	}

	/**
	 * This function is used to handle sign in response
	 */
	private void handleSignInResult() {

		// Called from onResponse and from onActivityResult for request code 9082. With an empty
		// list, only the progress dialog is closed.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (results.size() > 0) {
			// A 9082 result is read with whatever requestType is current: 0 at start, which leads
			// to the UserAccount branch, unless a form signup ran earlier.
			if (requestType == 1) {
				String value = (String) results.get(0);
				session.setUserId(value);
				saveUserData();
				// The OK button of this dialog finishes the screen with RESULT_CANCELED through
				// SignupCloseListener.
				showMessageDialog("Thank you for Sign Up with GarnoZa. An activation link has been sent to your email id. Please activate your account.");
			} else {
				// The login reply holds the id in email, the username in lastName, the names in
				// phone and address and the e-mail in country.
				UserAccount login = (UserAccount) results.get(0);
				session.setUserId(login.getEmail());
				session.setProfileId(login.getLastName());
				session.setFirstName(login.getPhone());
				session.setLastName(login.getAddress());
				session.setEmailId(login.getCountry());
				saveUserData();
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	public void setSoftInputAdjust(Context context) {
		// Keeps the soft keyboard hidden when this activity's window first gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
	}

	@Override
	public void onUserLoaded(UserAccount user) {
		try {
			// Clears the flag that the Facebook button set.
			facebookPending = false;
		} catch (Exception e) {
		}
		// The Facebook profile holds the id in firstName, the name in phone, the last name in
		// address and the e-mail in country.
		user.setProfileId(user.getFirstName());
		user.setEmailId(user.getCountry());
		user.setFirstName(user.getPhone());
		user.setLastName(user.getAddress());
		loginWithSocial(user);
		// The picture URL is built from the social id, which the remapping above leaves unchanged.
		String imageUrl = "https://graph.facebook.com/" + user.getSocialId()
				+ "/picture?type=large";
		sessionPrefs.setProfilePic(imageUrl);
		Log.e("url", "url");
		try {
			// Ends the Facebook session right after the profile is used; any failure is printed
			// and ignored.
			facebookHelper.logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// SIGN_IN_REQUIRED closes the connecting dialog and clears shouldResolve; a null
		// progressDialog throws, and the exception is ignored.
		if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {

			try {
				shouldResolve = false;
				progressDialog.dismiss();
			} catch (Exception e) {
			}

		}

		Log.i("", "onConnectionFailed: ConnectionResult.getErrorCode() = "
				+ result.toString());
		Log.i("", "mSignInProgress = " + signInProgress);
		// While a resolution runs (state 2), the Google click is still pending, so shouldResolve
		// is set again even if it was cleared just above.
		if (signInProgress == 2) {
			shouldResolve = true;
		}
		if (signInProgress != 2) { // STATE_IN_PROGRESS=2

			// Outside state 2, the latest resolution and error code are kept. In state 1 the flow
			// resumes at once; in state 0 they wait for the Google button.
			pendingSignInIntent = result.getResolution();
			errorCode = result.getErrorCode();
			if (signInProgress == 1) { // STATE_SIGN_IN=1
				startSignInFlow();
			}
		}

	}

	@Override
	public void onResponse(Object response, String e) {
		// A null error string means success, and response is then the list of results.
		if (e == null) {
			results = (ArrayList<Object>) response;
			Log.e("**************data", "Size " + results.size());
			handleSignInResult();
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
			// The error text is compared ignoring case; for an email that is already taken, the
			// email field is cleared.
			if (e.equalsIgnoreCase("Username or email exists already")) {
				showMessage("User with this email id is already registered");
				emailField.setText("");
			} else
				showMessage(e);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e("", "onConnected");
		// Only a pending Google click reads the profile and logs in; a plain connect from onStart
		// just resets the state below.
		if (shouldResolve) {
			try {
				// Any exception while reading the person or the account name skips the login
				// without notice.
				Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
				String imageUrl = "none";
				try {
					JSONObject object = new JSONObject(person.getImage()
							.toString());
					imageUrl = object.getString("url");
					// The url field of the image JSON gets a "0" appended; if parsing fails, the
					// stored picture stays "none".
					imageUrl = imageUrl + "0";
					Log.e("", "imageUrl " + imageUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				session
						.setEmailId(Plus.AccountApi.getAccountName(googleApiClient));
				session.setFirstName("" + person.getDisplayName());
				// Google gives one display name, so it fills the first name and the last name is
				// left empty.
				session.setLastName("");
				session.setProfileId(person.getId());
				sessionPrefs.setProfilePic(imageUrl);
				shouldResolve = false;
				// session itself is passed as the UserAccount to log in with.
				loginWithSocial(session);
			} catch (Exception e) {
			}

		}

		// Whatever branch ran, the client ends with no default account and the state ends at 0.
		try {
			shouldResolve = false;
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
		} catch (Exception e) {
		}
		signInProgress = 0;
	}

	public void showMessageDialog(String message) {
		new MessageDialogBuilder(this, message)
				.setPositiveButton("OK", new SignupCloseListener(this))
				.create().show();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		googleApiClient.connect();

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Request code 0 is the resolution started by startSignInFlow or by the Play services
		// dialog. Success moves to state 1, so the next connection failure resumes the flow; a
		// cancel returns to 0. Both then reconnect unless a connection is already under way.
		if (requestCode == 0 && responseCode == Activity.RESULT_OK) {
			signInProgress = 1;
			if (googleApiClient.isConnecting()) {
				return;
			}
			googleApiClient.connect();
		} else if (requestCode == 0 && responseCode == Activity.RESULT_CANCELED) {
			signInProgress = 0;
			if (googleApiClient.isConnecting()) {
				return;
			}
			googleApiClient.connect();
		} else if (requestCode == 9082 && responseCode == Activity.RESULT_OK) {
			// Request code 9082 is the activity started by the fourth button, which returns its
			// result list in the "data" extra.
			results = (ArrayList<Object>) intent
					.getSerializableExtra("data");
			handleSignInResult();
		} else {
			// Every other result goes to the active Facebook session; if there is no session the
			// call throws, and the exception is ignored.
			try {
				 Session.getActiveSession().onActivityResult(this,
				 requestCode, responseCode, intent);
				Log.e("Welcome to Facebook", "Welcome to Facebook");
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.signup_BTN_submit:
			// Names are trimmed, but the email and password are stored exactly as typed.
			session.setFirstName(firstNameField.getText()
					.toString().trim());
			session.setLastName(lastNameField.getText()
					.toString().trim());
			session.setEmailId(emailField.getText()
					.toString());
			session.setPassword(passwordField.getText()
					.toString());
			if (validator.validateSignup(session.getFirstName(),
					session.getLastName(), session.getEmailId(),
					session.getPassword())) {
				submitSignup(user);
			}
			break;
		case R.id.signup_BTN_login:
			finish();
			break;
		case R.id.signup_CB_show_password:
			// Both input types stay plain text; only the masking of the password changes.
			if (showPasswordCheckBox.isChecked())
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			else
				passwordField
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Moves the cursor back to the end of the text after the input type change.
			passwordField.setSelection(passwordField.getText().length());
			break;
		case R.id.signup_BTN_facebook:
			facebookPending = true;
			loginType = 2;
			facebookHelper.login();
			break;
		case R.id.signup_BTN_gmail:
			// The connecting dialog stays up until onConnected, or a SIGN_IN_REQUIRED failure,
			// closes it.
			progressDialog = ProgressDialog.show(this, "",
					"Connecting to google", true);
			shouldResolve = true;
			loginType = 3;
			// Uses the resolution saved from the failure of onStart's connect; if there is none,
			// dialog 0 is shown.
			startSignInFlow();
			break;
		case R.id.signup_BTN_meraevents:
			// The result comes back in onActivityResult under request code 9082.
			startActivityForResult(
					new Intent(this, MELoginUtil.class).putExtra("from",
							"Meraevents"), 9082);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_signup_screen);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is requested by startSignInFlow when no resolution is stored.
		if (id == 0) {
			// A recoverable error gets the Play services dialog, which reports under request code
			// 0; cancelling it resets the state through SignupCancelListener.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				return GooglePlayServicesUtil.getErrorDialog(errorCode, this,
						0, new SignupCancelListener(this));
			}
			return new AlertDialog.Builder(this)
					.setMessage(R.string.play_services_error)
					.setPositiveButton(R.string.close,
							new SignupErrorListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (facebookPending) {
			try {

				facebookPending = false;
			} catch (Exception e) {
			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting on every start produces the connection failure whose resolution the Google
		// button later uses.
		googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The default account can only be cleared on a connected client, so the clear is skipped
		// otherwise.
		if (googleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
		}
	}

	/**
	 * Walks the tree depth-first. Every view that is not an EditText, containers included, gets a
	 * SignupTouchListener, so a tap outside a text box hides the keyboard while text boxes keep
	 * their normal touch handling.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new SignupTouchListener(SignupScreen.this));
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}


}
