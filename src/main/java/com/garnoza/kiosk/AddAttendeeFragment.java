/*
 * Kiosk screen where a walk-in attendee types name, phone, email, location and company and submits
 * them to the add-attendee API. onCreateView binds the five inputs and the two click targets, and
 * onClick validates the fields through Validator before submitAttendee shows a progress dialog and
 * posts the fields as JSON via EventApiTask. As the NetworkTask.ResponseCallback, onResponse
 * dismisses that dialog and shows either the new registration id or the error. The menu area shows
 * a password prompt while menuOpen is false and toggles the parent activity's menu otherwise, and
 * horizontal swipes toggle the same menu.
 */
package com.garnoza.kiosk;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import com.garnoza.helper.Validator;
import com.garnoza.model.Booking;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAttendeeFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, NetworkTask.ResponseCallback {

	private RadioButton radioOne;
	private RadioButton radioTwo;
	private ProgressDialog progressDialog;
	Button addButton;
	private EditText  surnameInput,phoneInput,emailInput,belongInput,companyInput;
	private  String  nameValue,phoneValue,emailValue,belongValue,companyValue ;
	private RelativeLayout menuLayout;
	/**
	 * Mirrors the parent's menu state by storing each toggleMenu() result; it is package-visible
	 * rather than private.
	 */
	boolean menuOpen = false;
	String lastMessage;

	private Booking eventInfo;
	
	private String emptyIdMessage = "Enter Registration id";
	private float downX, upX;

	private float downY, upY;

	/**
	 * A gesture counts as a horizontal swipe when the finger moves more than 80 px horizontally
	 * and less than 50 px vertically between ACTION_DOWN and ACTION_UP.
	 */
	private int swipeMinDistance = 80;
	private int swipeMaxOffset = 50;

	Validator validator ;

	Context context;

	/**
	 * The context is used for inflation, dialogs and the API task; the Validator is built here, so
	 * it exists before the first click.
	 */
	public AddAttendeeFragment(Context context, Booking eventInfo) {
		 this.context = context;
		 this.eventInfo = eventInfo;
		 validator = new Validator(context);
		 }

	private void setRadioButtonsEnabled(boolean menuOpen) {
		radioTwo.setClickable(!menuOpen);
		radioOne.setClickable(!menuOpen);
	}

	/**
	 * Builds the dialog from the prompts layout and makes it non-cancelable, so Back or an outside
	 * tap cannot close it; only OK, handled by RegisterPasswordListener with the typed text, or
	 * Cancel leaves it.
	 */
	private void showPasswordPrompt()
	{
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(promptsView);

		final EditText passwordInput=(EditText)promptsView.findViewById(R.id.editTextDialogUserInput);
		builder.setCancelable(false)
				.setPositiveButton("OK",new RegisterPasswordListener(this,passwordInput))
				.setNegativeButton("Cancel",new RegisterCancelListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * Sends the event id, a fixed payment_type of 1, source self and the attendee JSON as form
	 * pairs; type 2 and the URL are handed to EventApiTask tagged addattendee.
	 */
	private void submitAttendee() {
		// The indeterminate progress dialog stays on screen until onResponse dismisses it.
		progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		RequestParams requestParams = new RequestParams();
		requestParams.url = ApiUrls.addAttendeeUrl;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("event_id",eventInfo.getBookingIdValue()));
		params.add(new BasicNameValuePair("payment_type", "1"));
		params.add(new BasicNameValuePair("source", "self"));
		params.add(new BasicNameValuePair("attendee_details", buildAttendeeJson().toString()));
		requestParams.payload = params;
		requestParams.type = 2;
		new EventApiTask(context, "addattendee").execute(requestParams);
	}

	/**
	 * Builds a one-element JSON array such as [{"name":"Ann",...,"bought_type":"1"}]. The belong
	 * field is sent as the location. If a put throws, the object keeps the keys added so far and
	 * is still sent.
	 */
	private String buildAttendeeJson() {
		JSONArray attendeeArray = new JSONArray();
		JSONObject attendeeObject = new JSONObject();

		try {
			attendeeObject.put("name", surnameInput.getText().toString());
			attendeeObject.put("firstname", "");
			attendeeObject.put("lastname", "");
			attendeeObject.put("desigination", "");
			attendeeObject.put("location", belongInput.getText().toString());
			attendeeObject.put("companyname", companyInput.getText().toString());
			attendeeObject.put("phonenumber", phoneInput.getText().toString());
			attendeeObject.put("email", emailInput.getText().toString());
			attendeeObject.put("participants_type_id", "");
			attendeeObject.put("ticket_type_id", "");
			attendeeObject.put("notes", "");
			attendeeObject.put("bought_type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attendeeArray.put(attendeeObject);
		return attendeeArray.toString();
	}

	/**
	 * Empties all five inputs.
	 */
	protected void clearFields() {
		surnameInput.setText("");
		phoneInput.setText("");
		emailInput.setText("");
		belongInput.setText("");
		companyInput.setText("");

	}

	@Override
	public void onResponse(Object response, String error) {
		// The null check covers a response arriving when no progress dialog was ever created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (error == null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> regIdList = (ArrayList<String>) response;
			// Only the first id in the list is shown, for example an id of 42 gives the id line, a
			// blank line, then the kiosk_thanks resource text.
			showMessage("Registraion Id : "+regIdList.get(0)+"\n\n"+context.getResources().getString(R.string.kiosk_thanks));
		} else {
			// An error keeps the typed fields; only a registration clears them.
			((KioskParentActivity) getActivity()).showMessage(error);
		}
	}

	public void showMessage(String message) {
		MessageDialogBuilder builder = new MessageDialogBuilder(getActivity(), message);
		builder.setPositiveButton("Ok",new RegisterOkListener(this)).create().show();
	}

	/**
	 * Keeps the soft keyboard hidden on the hosting activity's window; it runs on view creation
	 * and again at the start of every click.
	 */
	public void configureSoftInput() {
		KioskParentActivity activity = (KioskParentActivity) getActivity();
		activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", "*******************#####********************");
	}

	@Override
	public void onClick(View v) {
		
		configureSoftInput();
		switch (v.getId()) {
		case R.id.kiosk_REL_show_menu:
			if (!menuOpen) {
				showPasswordPrompt();
			} else{ 
				menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
			}
			break;
		case R.id.btnadd:
			// The five values are copied into fields for validation, while buildAttendeeJson
			// rereads the inputs themselves.
			nameValue = surnameInput.getText().toString();
			phoneValue = phoneInput.getText().toString();
			emailValue = emailInput.getText().toString();
			belongValue = belongInput.getText().toString();
			companyValue = companyInput.getText().toString();
			// Nothing is sent when validateKioskRegistration returns false.
			if (validator.validateKioskRegistration(nameValue,phoneValue,emailValue,belongValue,companyValue)) 
			submitAttendee();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kiosk_register_fragment, container,false);
		configureSoftInput();

		menuLayout = (RelativeLayout) view.findViewById(R.id.kiosk_REL_show_menu);
		menuLayout.setOnClickListener(this);

		addButton = (Button) view.findViewById(R.id.btnadd);
		addButton.setOnClickListener(this);

		surnameInput=(EditText)view.findViewById(R.id.etgiveusurname);
		phoneInput=(EditText)view.findViewById(R.id.etregphno);
		emailInput=(EditText)view.findViewById(R.id.etregemail);
		belongInput=(EditText)view.findViewById(R.id.eturbelong);
		companyInput=(EditText)view.findViewById(R.id.eturcmpnname);


		return view;
	}

	/**
	 * Swipe detection: ACTION_DOWN records the start point and returns true so the view keeps
	 * delivering the gesture, and ACTION_UP compares the end point against the thresholds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getActionMasked()) {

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

			// A positive length means the finger moved left. Example: down at x=300 and up at
			// x=180 gives 120, which is over 80, so with vertical drift under 50 it is a
			// right-to-left swipe, which toggles only while the menu is open.
			float horizontalSwipeLength = downX - upX;

			boolean verticalSwipe = (Math.abs(downY - upY) < swipeMaxOffset);
			boolean horizontalSwipe = (Math.abs(horizontalSwipeLength) > swipeMinDistance);

			boolean leftToRightSwipe = horizontalSwipeLength < 0;
			boolean rightToLeftSwipe = horizontalSwipeLength > 0;

			if (verticalSwipe && horizontalSwipe)
				if ((leftToRightSwipe && !menuOpen)
						|| (rightToLeftSwipe && menuOpen)) {
					menuOpen = ((KioskParentActivity) getActivity()).toggleMenu();
					setRadioButtonsEnabled(menuOpen);
				}
			// Returning false leaves the UP event unconsumed.
			return false;

		default:
			return false;
		}

		// Reached only from the ACTION_DOWN branch with the menu open, after that touch toggled
		// it.
		setRadioButtonsEnabled(menuOpen);

		return false;
	}

}
