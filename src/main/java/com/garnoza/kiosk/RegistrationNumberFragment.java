/*
 * Kiosk check-in screen: the attendee types a registration id, and checkIn posts it with the event
 * id to the kiosk API via EventApiTask. onResponse dismisses the progress dialog and clears the
 * input. On success it passes the first returned AttendeeData to KioskParentActivity.showScreen,
 * and on failure it shows the error in a message dialog. The menu area opens a password prompt
 * whose PasswordConfirmListener writes enteredPassword and menuOpen back into this fragment, and
 * horizontal swipes toggle the same menu.
 */
package com.garnoza.kiosk;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RegistrationNumberFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, NetworkTask.ResponseCallback {
	private RadioButton radioOne;
	private RadioButton radioTwo;
	private EditText registerIdInput;
	private Button checkInButton;
	private RelativeLayout menuLayout;
	/**
	 * Package-visible so PasswordConfirmListener can store the toggleMenu() result after a correct
	 * password; this class stores each of its own toggle results here too.
	 */
	boolean menuOpen = false;
	private ProgressDialog progressDialog;

	private Booking eventInfo;
	
	/**
	 * The last text typed in the password prompt, set by PasswordConfirmListener before it
	 * compares it.
	 */
	String enteredPassword;
	private String emptyIdMessage = "Enter Registration id";
	private float downX, upX;

	private float downY, upY;

	private int swipeMinDistance = 80;
	private int swipeMaxOffset = 50;

	Context context;

	public RegistrationNumberFragment(Context context, Booking eventInfo) {
		this.context = context;
		this.eventInfo = eventInfo;
	}

	/**
	 * The prompt is non-cancelable, so only OK, checked by PasswordConfirmListener, or Cancel
	 * closes it.
	 */
	private void showPasswordPrompt() {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(promptsView);

		final EditText passwordInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		builder.setCancelable(false)
				.setPositiveButton("OK", new PasswordConfirmListener(this,passwordInput))
				.setNegativeButton("Cancel",new RegistrationDialogCancelListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * Static so it works from any view's context and window token; flags 0 set no
	 * HIDE_IMPLICIT_ONLY limit, so an explicitly shown keyboard is hidden too.
	 */
	public static void hideKeyboard(Context pContext, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	
	private void setRadioButtonsEnabled(boolean menuOpen) {
		radioTwo.setClickable(!menuOpen);
		radioOne.setClickable(!menuOpen);
	}

	private void checkIn() {
		String registrationId = registerIdInput.getText().toString();
		// Only an exactly empty id shows emptyIdMessage; spaces are sent as typed.
		if (registrationId.equalsIgnoreCase(""))
			showMessage(emptyIdMessage);
		else {
			progressDialog = ProgressDialog.show(context, "", "Please wait...",true);
			RequestParams requestParams = new RequestParams();
			requestParams.url = ApiUrls.kioskUrl;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("event_id",
					eventInfo.getBookingIdValue()));
			params.add(new BasicNameValuePair(
					"register_id", registrationId));
			requestParams.payload = params;
			// Type 2 and the kisokRegister tag match the request RegisterClickListener builds for
			// the activity-based check-in.
			requestParams.type = 2;
			new EventApiTask(context, "kisokRegister").execute(requestParams);
		}
	}

	@Override
	public void onResponse(Object response, String error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The id is cleared on success and on error alike, ready for the next attendee.
		registerIdInput.setText("");

		if (error == null) {
			@SuppressWarnings("unchecked")
			ArrayList<AttendeeData> attendeeList = (ArrayList<AttendeeData>) response;
			KioskParentActivity activity = (KioskParentActivity) getActivity();
			// Hands the first AttendeeData to the parent's showScreen with index 1; any later
			// entries are ignored.
			activity.showScreen(1, attendeeList.get(0));
		} else {
			showMessage(error);
		}
	}

	public void showMessage(String message) {
		MessageDialogBuilder builder = new MessageDialogBuilder(getActivity(),message);
		builder.setPositiveButton("Ok", new RegistrationDialogNoOpListener(this)).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", "*******************#####********************");

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden first, using the clicked view's window token.
		hideKeyboard(v.getContext(), v.getWindowToken());
		switch (v.getId()) {
		case R.id.kiosk_REL_show_menu:
			// While the menu is closed, opening it needs the password; closing it needs none.
			if (!menuOpen) {
				showPasswordPrompt();
			} else 
				menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
			break;
		case R.id.btncheckmein:
			checkIn();
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kiosk_registration_number,
				container, false);
		menuLayout = (RelativeLayout) view.findViewById(R.id.kiosk_REL_show_menu);
		checkInButton = (Button) view.findViewById(R.id.btncheckmein);
		registerIdInput = (EditText) view.findViewById(R.id.mEtRid);
		menuLayout.setOnClickListener(this);
		checkInButton.setOnClickListener(this);

		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {

		// ACTION_DOWN with a closed menu records the start point and returns true, so the view
		// keeps delivering the gesture until ACTION_UP.
		case MotionEvent.ACTION_DOWN:
			if (!menuOpen) {
				downX = event.getX();
				downY = event.getY();
				return true;
			} else
				menuOpen = ((EventDetailParentActivity) getActivity()).toggleMenu();
			break;

		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();

			// Example: down at x=100 and up at x=220 gives -120, a left-to-right move past 80,
			// which opens a closed menu if the vertical drift is under 50; an open menu closes
			// only on a right-to-left swipe.
			float horizontalSwipeLength = downX - upX;

			boolean verticalSwipe = (Math.abs(downY - upY) < swipeMaxOffset);
			boolean horizontalSwipe = (Math.abs(horizontalSwipeLength) > swipeMinDistance);

			boolean leftToRightSwipe = horizontalSwipeLength < 0;
			boolean rightToLeftSwipe = horizontalSwipeLength > 0;

			if (verticalSwipe && horizontalSwipe)
				if ((leftToRightSwipe && !menuOpen)|| (rightToLeftSwipe && menuOpen)) {
					menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
					setRadioButtonsEnabled(menuOpen);
				}
			// Returning false leaves the UP event unconsumed.
			return false;

		default:
			return false;
		}

		// Reached only after an ACTION_DOWN that toggled an open menu.
		setRadioButtonsEnabled(menuOpen);

		return false;
	}

}
