/*
 * Shows an event's collaborators and lets the user invite one by email address. Creating the view
 * starts a collaborator-list request. The invite button checks the address and posts the invite.
 * onResponse handles both replies and picks its branch from the type field, which each request
 * method sets just before it executes. After a successful invite the server's message is shown and
 * the list is reloaded. A horizontal swipe over the title, invite area or list toggles the parent
 * activity's side menu, and menuVisible keeps the state that the activity returns.
 */
package com.garnoza.eventdetail.participants;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.adapter.CollaboratorListAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.eventdetail.CreateParticipantAndTicketScreen;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.model.ParticipantType;
import com.garnoza.model.UserAccount;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InviteCollaboratorsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		NetworkTask.ResponseCallback {
	/**
	 * Used for dialogs and resources, and cast to Activity by hideKeyboard, so it must be an
	 * Activity for the keyboard to be hidden.
	 */
	private Context context;
	private Booking event;
	private UserAccount user;
	private EventApiTask currentTask = null;
	private RelativeLayout showMenuLayout, titleLayout, inviteLayout, listBodyLayout;
	/**
	 * Holds the value last returned by the activity's toggleMenu; onTouch uses it to choose
	 * between tracking a swipe and toggling the open menu.
	 */
	private boolean menuVisible = false;
	private ListView collaboratorList;
	private RadioButton participantRadio, ticketRadio;
	private TextView titleText;
	private ProgressDialog progressDialog;
	/**
	 * While true, the load methods skip the progress dialog; the error branch of onResponse sets
	 * it back to false.
	 */
	private boolean refreshing = false;
	private ArrayList<Object> results = new ArrayList<Object>();
	private float touchDownX, touchUpX;
	private float touchDownY, touchUpY;
	private ArrayList<ParticipantType> collaborators = new ArrayList<ParticipantType>();
	private ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * Names the request in flight ("getcollaborator", "invitecollaborator", "participant" or
	 * "ticket"); onResponse reads it to decide how to treat the reply, so every request method
	 * assigns it before executing.
	 */
	private String type = "participant";
	private boolean participantHasDefault = false;
	private boolean ticketHasDefault = false;
	private boolean hasDefault = false;
	/**
	 * Swipe thresholds in MotionEvent coordinates (pixels): a swipe needs more than 80
	 * horizontally and less than 50 vertically.
	 */
	private int minSwipeDistance = 80;
	private int maxVerticalDrift = 50;
	private Button inviteButton, inviteSubmitButton;
	private RadioGroup typeRadioGroup;
	private EditText emailInput;

	public InviteCollaboratorsFragment(Context context, Booking event, UserAccount user) {
		this.context = context;
		this.event = event;
		this.user = user;
	}

	private void setRadioButtonsClickable(boolean clickable) {
		// the type radio buttons are not bound on this screen
	}

	/**
	 * Returns false for null; otherwise the whole sequence must match Android's EMAIL_ADDRESS
	 * pattern, so an empty string fails too.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Posts the event id to the collaborator-list URL with a blocking progress dialog; onResponse
	 * takes the "getcollaborator" branch and fills the list from element 0 of the reply.
	 */
	private void loadCollaborators() {
		type = "getcollaborator";
		progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		RequestParams requestParam = new RequestParams();
		requestParam.url = ApiUrls.collaboratorsListUrl;
		ArrayList<NameValuePair> postValues = new ArrayList<NameValuePair>();
		BasicNameValuePair kvPair = new BasicNameValuePair("event_id", event.getBookingIdValue());
		postValues.add(kvPair);
		requestParam.payload = postValues;
		requestParam.type = 2;
		currentTask = new EventApiTask(context, "getcollaborator");
		currentTask.execute(requestParam);
	}

	/**
	 * Marks the participant radio orange and checked, sets the title to the participation-type
	 * heading, and posts the event id to the participation-type list URL under the "participant"
	 * tag.
	 */
	private void loadParticipants() {
		if (!refreshing) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		}
		type = "participant";
		participantRadio.setTextColor(getResources().getColor(R.color.orange_color));
		ticketRadio.setTextColor(getResources().getColor(R.color.white_color));
		participantRadio.setChecked(true);
		titleText.setText(context.getResources().getString(R.string.participation_types));
		RequestParams requestParam = new RequestParams();
		requestParam.url = ApiUrls.ptListUrl;
		ArrayList<NameValuePair> postValues = new ArrayList<NameValuePair>();
		BasicNameValuePair kvPair = new BasicNameValuePair("event_id", event.getBookingIdValue());
		postValues.add(kvPair);
		requestParam.payload = postValues;
		requestParam.type = 2;
		currentTask = new EventApiTask(context, "participant");
		currentTask.execute(requestParam);
	}

	/**
	 * Same as loadParticipants, but for ticket types: the ticket radio gets the orange highlight
	 * and the request goes to the ticket-type list URL.
	 */
	private void loadTickets() {
		if (!refreshing) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		}
		type = "ticket";
		participantRadio.setTextColor(getResources().getColor(R.color.white_color));
		ticketRadio.setTextColor(getResources().getColor(R.color.orange_color));
		ticketRadio.setChecked(true);
		titleText.setText(context.getResources().getString(R.string.ticket_types));

		RequestParams requestParam = new RequestParams();
		requestParam.url = ApiUrls.ttListUrl;
		ArrayList<NameValuePair> postValues = new ArrayList<NameValuePair>();
		BasicNameValuePair kvPair = new BasicNameValuePair("event_id", event.getBookingIdValue());
		postValues.add(kvPair);
		requestParam.payload = postValues;
		requestParam.type = 2;
		currentTask = new EventApiTask(context, "ticket");
		currentTask.execute(requestParam);
	}

	/**
	 * onResponse calls this on every reply, so the address field is cleared and the type choice
	 * returns to generic even when the invite fails.
	 */
	private void resetEmailInput() {
		emailInput.setText("");
		typeRadioGroup.check(R.id.radio_generic);
	}

	/**
	 * Sends the invite with four fields: the typed address, the event id, a type of "1" when the
	 * generic radio is checked and "5" otherwise, and the signed-in user's email as user_id. The
	 * progress dialog is shown before the address is checked.
	 */
	private void sendInvite() {
		type = "invitecollaborator";
		progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		RequestParams requestParam = new RequestParams();
		requestParam.url = ApiUrls.addCollaboratorUrl;
		ArrayList<NameValuePair> postValues = new ArrayList<NameValuePair>();
		BasicNameValuePair kvPair = new BasicNameValuePair("email",
				String.valueOf(emailInput.getText()) != null ? emailInput.getText()
						.toString() : null);
		postValues.add(kvPair);
		kvPair = new BasicNameValuePair("event_id", event.getBookingIdValue());
		postValues.add(kvPair);
		kvPair = new BasicNameValuePair("type", (R.id.radio_generic == typeRadioGroup
				.getCheckedRadioButtonId() ? "1" : "5"));
		postValues.add(kvPair);
		kvPair = new BasicNameValuePair("user_id", user.getEmail());
		postValues.add(kvPair);
		requestParam.payload = postValues;
		requestParam.type = 2;
		currentTask = new EventApiTask(context, "invitecollaborator");
		// The request executes only for a non-empty address that matches the pattern; otherwise
		// the field shows an error and nothing is sent.
		if (isValidEmail((CharSequence) emailInput.getText().toString()) && emailInput.getText().toString().length() != 0) {
			hideKeyboard(context);
			currentTask.execute(requestParam);
		} else {
			emailInput.setError(getString(R.string.please_enter_email_address));
		}
	}

	/**
	 * Any type other than "participant" loads tickets, including the collaborator and invite tags
	 * this screen sets.
	 */
	public void reloadTypes() {
		if (type.equalsIgnoreCase("participant")) {
			loadParticipants();
		} else {
			loadTickets();
		}
	}

	/**
	 * Fails when the context is not an Activity or no view has focus (getCurrentFocus returns
	 * null); the exception is printed and the keyboard stays open.
	 */
	public void hideKeyboard(Context context) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) context)
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					((Activity) context).getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply handler for every request started here. On success it acts only on the invite and
	 * collaborator-list tags; on error it dismisses the dialog and shows the error text for those
	 * two tags.
	 */
	@Override
	public void onResponse(Object response, String error) {
		resetEmailInput();
		if (error == null) {
			if (type.equalsIgnoreCase("invitecollaborator")) {
				if ((response instanceof ArrayList<?>)) {
					results = (ArrayList<Object>) response;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					try {
						// The first element is parsed as JSON; when it is an object, its "data"
						// string is shown, and loadCollaborators then refreshes the list and
						// changes type back to "getcollaborator".
						Object obj = (new JSONTokener(results.get(0).toString())).nextValue();
						if (obj instanceof JSONObject) {
							showErrorDialog(((JSONObject) obj).getString("data"));
							loadCollaborators();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (type.equalsIgnoreCase("getcollaborator")) {
				results = (ArrayList<Object>) response;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Element 0 holds the collaborator rows handed to the adapter; an empty reply
				// leaves the current adapter in place.
				if (results.size() > 0) {
					CollaboratorListAdapter adapter = new CollaboratorListAdapter(context, (ArrayList) results.get(0));
					Log.e("getcollaboratordata", "**************************************" + (ArrayList) results.get(0));
					collaboratorList.setAdapter(adapter);
				}
			}
		} else {
			if (type.equalsIgnoreCase("invitecollaborator")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showErrorDialog(error);
			} else if (type.equalsIgnoreCase("getcollaborator")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showErrorDialog(error);
			}
			if (!refreshing) {
				progressDialog.dismiss();
			}

			refreshing = false;
		}
	}

	/**
	 * The dialog uses the given text as its title, and its OK button does nothing through
	 * NoOpDialogClickListener; any exception while building or showing the dialog is dropped
	 * silently.
	 */
	public void showErrorDialog(String title) {
		try {
			MessageDialogBuilder dialog = new MessageDialogBuilder(context, title);
			dialog.setPositiveButton("OK", new NoOpDialogClickListener(this))
					.create()
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Request code 1002 matches the one onClick passes to CreateParticipantAndTicketScreen; only a
	 * RESULT_OK return reloads the current type list.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				reloadTypes();
			}
			break;
		}
		Log.e("", "*******************#####********************");
	}

	/**
	 * Handles the menu toggle, the invite button, the add-type entries and the two type radios by
	 * view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invite_collaborators_REL_show_menu:
			hideKeyboard(context);
			menuVisible = ((EventDetailParentActivity) getActivity()).toggleMenu();
			break;
		case R.id.invite_collaborators_BTN_invite:
			// An empty or malformed address gets an error on the field right away, so sendInvite
			// only runs with an address that passes the same pattern.
			if (emailInput.getText().toString().isEmpty()
					|| !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText()
							.toString()).matches()) {
				emailInput.setError(getString(R.string.please_enter_email_address));
			} else {
				hideKeyboard(context);
				sendInvite();
			}

			break;
		case R.id.participant_detail_REL_add_participant:
		case R.id.participant_detail_BTN_add_more:
			// Passes the default flag that belongs to the current type, so the create screen knows
			// whether that type list already has a default.
			if (type.equalsIgnoreCase("participant")) {
				hasDefault = participantHasDefault;
			} else {
				hasDefault = ticketHasDefault;
			}
			// Starts the create screen in "create" mode with the current type, its names, the
			// default flag, the event id and the event quantity as userRole; its result comes back
			// to onActivityResult under 1002.
			startActivityForResult(new Intent((EventDetailParentActivity) getActivity(),
					CreateParticipantAndTicketScreen.class)
					.putExtra("mode", "create")
					.putExtra("type", type)
					.putExtra("typenames", typeNames)
					.putExtra("hasdefault", hasDefault)
					.putExtra("event_id", event.getBookingIdValue())
					.putExtra("userRole", event.getQuantity()), 1002);
			break;
		case R.id.participant_detail_RB_participant:
			((EventDetailParentActivity) getActivity()).currentTab = "participant";
			loadParticipants();
			break;
		case R.id.participant_detail_RB_ticket:
			((EventDetailParentActivity) getActivity()).currentTab = "ticket";
			loadTickets();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds the invite views and the collaborator list. Only the invite button gets a click
		// listener here, and the menu area gets one after the first load starts.
		View view = inflater.inflate(R.layout.invite_collaborators_fragment, container, false);
		titleLayout = (RelativeLayout) view.findViewById(R.id.invite_collaborators_REL_title);
		inviteLayout = (RelativeLayout) view.findViewById(R.id.invite_collaborators_REl_invite);
		showMenuLayout = (RelativeLayout) view.findViewById(R.id.invite_collaborators_REL_show_menu);
		listBodyLayout = (RelativeLayout) view.findViewById(R.id.invide_collaborators_list_body);
		inviteButton = (Button) view.findViewById(R.id.invite_collaborators_BTN_invite);
		emailInput = (EditText) view.findViewById(R.id.invite_collaborators_ET_email);
		typeRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
		inviteSubmitButton = (Button) view.findViewById(R.id.invite_collaborators_BTN_invite);
		collaboratorList = (ListView) view.findViewById(R.id.invite_collaborators_LV_users_list);
		inviteSubmitButton.setOnClickListener(this);
		// Each of these areas gets the touch listener, so a swipe starting over any of them can
		// toggle the side menu.
		titleLayout.setOnTouchListener(this);
		inviteLayout.setOnTouchListener(this);
		collaboratorList.setOnTouchListener(this);
		listBodyLayout.setOnTouchListener(this);
		// default setting
		loadCollaborators();
		showMenuLayout.setOnClickListener(this);
		return view;
	}

	/**
	 * ACTION_DOWN with the menu closed records the start point and returns true, so this view
	 * still receives ACTION_UP. ACTION_UP compares the two points to detect a swipe.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!menuVisible) {
				touchDownX = event.getX();
				touchDownY = event.getY();
				return true;
			}
			// a touch while the menu is open toggles it
			menuVisible = ((EventDetailParentActivity) getActivity()).toggleMenu();
			setRadioButtonsClickable(menuVisible);
			return false;
		case MotionEvent.ACTION_UP:
			touchUpX = event.getX();
			touchUpY = event.getY();
			// Positive deltaX means the finger moved left. For example, down at x=100 and up at
			// x=200 gives deltaX=-100; with a vertical change of 20 this counts as a right swipe,
			// which toggles the menu only while it is closed.
			float deltaX = touchDownX - touchUpX;
			float deltaY = touchDownY - touchUpY;

			// horizontal swipe detection
			if ((Math.abs(deltaY) < maxVerticalDrift) && (Math.abs(deltaX) > minSwipeDistance)) {
				// left or right
				if (deltaX < 0 && !menuVisible) {
					// swipe right
				} else if (deltaX > 0 && menuVisible) {
					// swipe left
				} else {
					return false;
				}
				// toggle the side menu
				menuVisible = ((EventDetailParentActivity) getActivity()).toggleMenu();
				setRadioButtonsClickable(menuVisible);
				return false;
			}
			break;
		}
		return false;
	}
}
