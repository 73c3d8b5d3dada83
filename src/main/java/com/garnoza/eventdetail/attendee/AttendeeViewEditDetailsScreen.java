/*
 * Shows the attendees of one purchase in a single form, where entry 0 of the loaded list is the
 * main attendee and every later entry is a sub attendee. The screen can view, edit or delete them.
 * initViews reads the intent extras, wires the listeners and starts loadAttendees. Its response,
 * delivered to onResponse and handleLoadedResults, chains into loadTicketTypes, and only that
 * second response fills the form through refreshMainView. The shared field requestType is set
 * before each request so the handler knows which answer arrived. Saves copy the form into the
 * selected list entry before sending it, and deletes first go through showConfirmDialog.
 */
package com.garnoza.eventdetail.attendee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.adapter.AttendeeAdapter;
import com.garnoza.adapter.OptionAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.model.EventInfo;
import com.garnoza.model.ParticipantType;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for viewing, editing and deleting an attendee and its sub attendees.
 */
public class AttendeeViewEditDetailsScreen extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback, AdapterView.OnItemClickListener {
	private RadioButton				creditCardRadio, cashRadio;
	private final int				pageIndex0	= 0, pageIndex1 = 1, pageIndex2 = 2, pageIndex3 = 3;
	/**
	 * Children of the flipper, as chosen in onClick: 0 is the form, 1 the attendee list, 2 the
	 * ticket list and 3 the participant list.
	 */
	private ViewFlipper				detailsFlipper;
	private RelativeLayout			paymentMethodLayout, participationTypeLayout, ticketTypeLayout, ticketsBoughtViewLayout, ticketsBoughtListLayout, ticketsBoughtByLayout;
	private TextView				titleView, ticketTypeView, participationTypeView, boughtByNameView;
	private EditText				firstNameEdit, designationEdit, companyNameEdit, phoneEdit, locationEdit,
															emailEdit, notesEdit;

	/**
	 * paymentType is 1 for credit card and 2 for cash. ticketIndex and participantIndex hold the
	 * main attendee's picks. attendeeIndex is the position in attendees being shown, and 0 means
	 * the main attendee.
	 */
	private int						paymentType	= 1, ticketIndex = 0, participantIndex = 0, attendeeIndex = 0;
	/**
	 * attendees and attendeeNames are kept aligned index by index, so any insert or removal must
	 * touch both lists.
	 */
	private ArrayList<EventInfo>	attendees	= new ArrayList<EventInfo>(), attendeeCache = new ArrayList<EventInfo>();
	/**
	 * Overwritten in initViews by the "mode" extra, which the code compares against "view" and
	 * "edit".
	 */
	private String					mode		= "view";																																				// view,edit
	private ImageView				cancelImage;
	private Button					saveButton, submitButton, addSubAttendeeButton;
	/**
	 * "main" while entry 0 is shown and "sub" for any later entry. It decides which index pair,
	 * which request and which bought_type a save uses.
	 */
	String							screenMode	= "main";																																					// main, sub

	private ProgressDialog			progressDialog;

	private EventApiTask			apiTask		= null;
	private ArrayList<Object>		loadedResults	= new ArrayList<Object>();
	/**
	 * requestType tags the outstanding request: 1 attendees, 2 option lists, 3 main edit, 4 sub
	 * edit, 5 main delete, 6 sub delete. resultCode is what cancel and back return to the caller.
	 */
	private int						requestType = 1, resultCode = 0;
	/**
	 * saveStatus becomes "done" before a main save or any delete confirmation, and finishIfDone
	 * closes the screen only in that state. pickerType records which list the flipper opened, for
	 * onItemClick.
	 */
	private String					purchaseId, receiptId, boughtByName,
															saveStatus = "create", eventId, pickerType = "ticket", eventType;

	private ArrayList<String>		attendeeNames	= new ArrayList<String>();
	private ArrayList<ParticipantType>	ticketOptions	= new ArrayList<ParticipantType>(), participantOptions = new ArrayList<ParticipantType>(), tempOptions = new ArrayList<ParticipantType>();

	/**
	 * After each refresh this points at the list element itself, not a copy, so the setters in
	 * saveFormToAttendee change the entry inside attendees directly.
	 */
	private EventInfo				currentAttendee	= new EventInfo();

	private Button					attendeeBackButton,
													participantBackButton, ticketBackButton;
	private ListView				attendeeList, participantList, ticketList;
	private AttendeeAdapter			attendeeAdapter;
	private OptionAdapter			participantAdapter,
													ticketAdapter;

	private TextView				ticketsCountView;

	private LinearLayout			registerNoLayout;
	private TextView				registerNoView;
	/**
	 * Separate from participantIndex and ticketIndex, so picks made while a sub attendee is shown
	 * leave the main attendee's choices untouched.
	 */
	private int						subParticipantIndex	= 0;
	private int						subTicketIndex		= 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attendee_edit_view_dialog);
		initViews();
	}

	private void initViews() {
		// The extras "mode" and "eventType" are dereferenced below without null checks, so both
		// must be supplied by the launching screen.
		eventId = getIntent().getStringExtra("event_id");
		purchaseId = getIntent().getStringExtra("purchase_id");
		receiptId = getIntent().getStringExtra("reciept_id");
		mode = getIntent().getStringExtra("mode");
		eventType = getIntent().getStringExtra("eventType");
		Log.e("", "mPurchaseId " + purchaseId);
		detailsFlipper = (ViewFlipper) this.findViewById(R.id.attendee_add_new_VF_details_dialog);
		paymentMethodLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_payment_method);
		participationTypeLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_participations_type);
		ticketTypeLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_ticket_type);
		ticketsBoughtViewLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_tickets_bought_view);
		ticketsBoughtListLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_tickets_bought_list);
		ticketsBoughtByLayout = (RelativeLayout) this.findViewById(R.id.attendee_add_new_REL_tickets_bought_by_view);
		titleView = (TextView) this.findViewById(R.id.attendee_add_new_TXT_title);
		ticketsCountView = (TextView) this.findViewById(R.id.attendee_add_new_TXT_tickets_bought_count);
		boughtByNameView = (TextView) this.findViewById(R.id.attendee_add_new_TXT_tickets_bought_by_name);
		participationTypeView = (TextView) this.findViewById(R.id.attendee_add_new_TXT_participations_type);
		ticketTypeView = (TextView) this.findViewById(R.id.attendee_add_new_TXT_ticket_type);
		firstNameEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_first_name);
		designationEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_designation);
		companyNameEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_company_name);
		phoneEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_phone_number);
		locationEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_location);
		emailEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_email);
		notesEdit = (EditText) this.findViewById(R.id.attendee_add_new_ET_notes);
		cancelImage = (ImageView) findViewById(R.id.attendee_add_new_BTN_cancel);
		saveButton = (Button) this.findViewById(R.id.attendee_add_new_BTN_save);
		submitButton = (Button) this.findViewById(R.id.login_IB_submit);
		addSubAttendeeButton = (Button) this.findViewById(R.id.attendee_view_BTN_list_add_sub_attendee);
		creditCardRadio = (RadioButton) this.findViewById(R.id.attendee_add_new_RB_credit_card);
		cashRadio = (RadioButton) this.findViewById(R.id.attendee_add_new_RB_cash);

		registerNoLayout = (LinearLayout) this.findViewById(R.id.ll_reg_no);

		detailsFlipper.setDisplayedChild(0);

		ticketsBoughtViewLayout.setVisibility(LinearLayout.VISIBLE);

		participationTypeLayout.setOnClickListener(this);
		ticketTypeLayout.setOnClickListener(this);
		ticketsBoughtListLayout.setOnClickListener(this);
		creditCardRadio.setOnClickListener(this);
		cashRadio.setOnClickListener(this);
		boughtByNameView.setOnClickListener(this);
		cancelImage.setOnClickListener(this);
		// For "Past" events, save and submit get no click listener, so neither button reacts.
		if(!eventType.equalsIgnoreCase("Past")){
			saveButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
		}
		
		attendeeList = (ListView) findViewById(R.id.attendee_view_LV_attendee_list);
		participantList = (ListView) findViewById(R.id.attendee_view_LV_participant_list);
		ticketList = (ListView) findViewById(R.id.attendee_view_LV_ticket_list);

		attendeeBackButton = (Button) findViewById(R.id.attendee_view_BTN_attendee_list_bcak);
		participantBackButton = (Button) findViewById(R.id.attendee_view_BTN_participant_list_bcak);
		ticketBackButton = (Button) findViewById(R.id.attendee_view_BTN_ticket_list_bcak);
		registerNoView = (TextView) this.findViewById(R.id.attendee_register_no);

		attendeeBackButton.setOnClickListener(this);
		participantBackButton.setOnClickListener(this);
		ticketBackButton.setOnClickListener(this);

		participantList.setOnItemClickListener(this);
		ticketList.setOnItemClickListener(this);
		attendeeList.setOnItemClickListener(this);

		addSubAttendeeButton.setOnClickListener(this);

		if (this.mode.equalsIgnoreCase("view")) {
			hideKeyboard(this);
			this.titleView.setText(this.getResources().getString(R.string.attendee_details));
			saveButton.setText(getResources().getString(R.string.delete));
			submitButton.setText(getResources().getString(R.string.delete));
			submitButton.setText(getResources().getString(R.string.edit_tickets));
			disableFields();
		} else {
			this.titleView.setText(this.getResources().getString(R.string.edit_details));
			saveButton.setText(getResources().getString(R.string.save));
			submitButton.setText(getResources().getString(R.string.edit_tickets));
			enableFields();
		}
		// The form stays empty until both this request and the option-list request it triggers
		// have answered.
		loadAttendees();
	}

	/**
	 * Precondition: attendees must hold an entry at attendeeIndex. Callers that return to the main
	 * attendee set attendeeIndex to 0 first.
	 */
	private void refreshMainView() {
		screenMode = "main";
		if (mode.equalsIgnoreCase("view")) {
			titleView.setText(getResources().getString(R.string.attendee_details));
			saveButton.setText(getResources().getString(R.string.delete));
			submitButton.setText(getResources().getString(R.string.delete));
			disableFields();
		} else {
			titleView.setText(getResources().getString(R.string.edit_details));
			saveButton.setText(getResources().getString(R.string.save));
			submitButton.setText(getResources().getString(R.string.edit_tickets));
			enableFields();
		}

		currentAttendee = new EventInfo();
		currentAttendee = attendees.get(attendeeIndex);
		// The main attendee's full name is kept so sub attendee screens can show it as the
		// clickable "bought by" label.
		boughtByName = currentAttendee.getEndDate();
		Log.e("", "mStrTicketBoughtBy " + boughtByName);
		// The count includes the main attendee. For example, one main and two sub attendees show
		// 3.
		ticketsCountView.setText("" + attendees.size());

		// The status must be a numeric string, or parseInt throws. For example, "1" highlights
		// credit card, and "2" or any other number highlights cash.
		paymentType = Integer.parseInt(currentAttendee.getStatus());
		if (paymentType == 1) {
			creditCardRadio.setTextColor(getResources().getColor(R.color.white_color));
			cashRadio.setTextColor(getResources().getColor(R.color.orange_color));
			creditCardRadio.setChecked(true);
		} else {
			creditCardRadio.setTextColor(getResources().getColor(R.color.orange_color));
			cashRadio.setTextColor(getResources().getColor(R.color.white_color));
			cashRadio.setChecked(true);
		}
		ticketsBoughtViewLayout.setVisibility(LinearLayout.VISIBLE);
		ticketsBoughtByLayout.setVisibility(LinearLayout.GONE);
		paymentMethodLayout.setVisibility(LinearLayout.VISIBLE);

		// This getter-to-field mapping is the same one saveFormToAttendee writes and the edit
		// payloads send. For example, the full name travels through EndDate and the email through
		// ContactPhone.
		firstNameEdit.setText(currentAttendee.getEndDate());
		designationEdit.setText(currentAttendee.getTimezone());
		companyNameEdit.setText(currentAttendee.getCurrency());
		phoneEdit.setText(currentAttendee.getOrganizer());
		locationEdit.setText(currentAttendee.getContactEmail());
		emailEdit.setText(currentAttendee.getContactPhone());
		participationTypeView.setText(currentAttendee.getLanguage());
		if (receiptId != null) {
		registerNoView.setText(String.valueOf(receiptId));
		registerNoLayout.setVisibility(View.VISIBLE);
		} else {
			registerNoLayout.setVisibility(View.GONE);
		}
		
		// The option positions are recovered by name, so a save without a new pick sends the ids
		// of the options already assigned.
		participantIndex = findParticipantIndex(currentAttendee.getLanguage());

		ticketIndex = findTicketIndex(currentAttendee.getLogoUrl());
		ticketTypeView.setText(currentAttendee.getLogoUrl());
		notesEdit.setText(currentAttendee.getCapacity());
	}

	/**
	 * Case-insensitive linear search. With options "Speaker" and "Guest", "guest" gives 1, while
	 * "VIP", a null title or an empty list gives 0, which means the first option.
	 */
	private int findParticipantIndex(String title) {
		for (int i = 0; i < participantOptions.size(); i++) {
			if (participantOptions.get(i).getTypeName().equalsIgnoreCase(title)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same fallback as findParticipantIndex, but it matches on the ticket name. An unknown name
	 * selects position 0.
	 */
	private int findTicketIndex(String title) {
		for (int i = 0; i < ticketOptions.size(); i++) {
			if (ticketOptions.get(i).getTicketName().equalsIgnoreCase(title)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * INVISIBLE keeps the add-sub-attendee button's space in the layout while hiding it.
	 */
	private void disableFields() {
		creditCardRadio.setEnabled(false);
		cashRadio.setEnabled(false);

		firstNameEdit.setEnabled(false);
		designationEdit.setEnabled(false);
		companyNameEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		locationEdit.setEnabled(false);
		emailEdit.setEnabled(false);
		ticketsCountView.setEnabled(false);
		notesEdit.setEnabled(false);

		participationTypeLayout.setEnabled(false);
		ticketTypeLayout.setEnabled(false);
		addSubAttendeeButton.setVisibility(View.INVISIBLE);
	}

	private void enableFields() {
		creditCardRadio.setEnabled(true);
		cashRadio.setEnabled(true);

		firstNameEdit.setEnabled(true);
		designationEdit.setEnabled(true);
		companyNameEdit.setEnabled(true);
		phoneEdit.setEnabled(true);
		locationEdit.setEnabled(true);
		emailEdit.setEnabled(true);
		ticketsCountView.setEnabled(true);

		notesEdit.setEnabled(true);

		participationTypeLayout.setEnabled(true);
		ticketTypeLayout.setEnabled(true);
		addSubAttendeeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * requestType must be 2 before execute so handleLoadedResults takes the option-list branch.
	 * The response carries ticket options at index 0 and participant options at index 1.
	 */
	private void loadTicketTypes() {
		requestType = 2;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		RequestParams params = new RequestParams();
		params.url = ApiUrls.ptTtComboUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		payload.add(new BasicNameValuePair("event_id", eventId));
		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "alltypes");
		apiTask.execute(params);
	}

	/**
	 * The response carries EventInfo entries at index 0 and display names at index 1, matched by
	 * position.
	 */
	private void loadAttendees() {
		requestType = 1;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		final RequestParams params = new RequestParams();
		params.url = ApiUrls.otherAttendeesNewUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		payload.add(new BasicNameValuePair("purchase_id", purchaseId));
		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "modifyattendees");
		apiTask.execute(params);
	}

	/**
	 * Splits the name at the first space. "Ana Maria Lopez" gives first name "Ana" and, after
	 * substring(3) and trim, last name "Maria Lopez". Empty text leaves both parts and the full
	 * name "".
	 */
	private void saveFormToAttendee(int ticketIndex1, int participantIndex1) {

		currentAttendee = new EventInfo();
		currentAttendee = attendees.get(attendeeIndex);
		String fName = "" + firstNameEdit.getText().toString().trim().split(" ")[0];
		
		String lName = "";
		try {
			lName = firstNameEdit.getText().toString().trim().substring(fName.length());
		} catch (Exception e) {
			// last name stays empty
		}
		Log.e("", "name : " + fName + " " + lName);
		
		currentAttendee.setEndDate((fName.trim() + " " + lName.trim()).trim());
		currentAttendee.setVenue(fName.trim());
		currentAttendee.setStartDate(lName.trim());
		currentAttendee.setTimezone(designationEdit.getText().toString());
		currentAttendee.setCurrency(companyNameEdit.getText().toString());
		currentAttendee.setOrganizer(phoneEdit.getText().toString());
		currentAttendee.setContactEmail(locationEdit.getText().toString());
		currentAttendee.setContactPhone(emailEdit.getText().toString());

		// The chosen index must exist in ticketOptions. findTicketIndex supplies 0 when nothing
		// matched, which still needs at least one option.
		currentAttendee.setWebsite(ticketOptions.get(ticketIndex1).getEventId());
		currentAttendee.setLogoUrl(ticketOptions.get(ticketIndex1).getTicketName());

		currentAttendee.setCategory(participantOptions.get(participantIndex1).getEventId());
		currentAttendee.setLanguage(participantOptions.get(participantIndex1).getTypeName());
		currentAttendee.setCapacity(notesEdit.getText().toString());
		// Stored as a string such as "1" or "2", so refreshMainView can parse it back and
		// updateMainAttendee can send it as payment_type.
		currentAttendee.setStatus("" + paymentType);
		// Sent as bought_type: "1" when saving the main attendee and "2" for a sub attendee.
		currentAttendee.setRegion(screenMode.equalsIgnoreCase("main") ? "1" : "2");
	}

	/**
	 * Fills the form for the entry at attendeeIndex. It swaps the tickets-bought and payment rows
	 * for the "bought by" row, which links back to the main attendee.
	 */
	private void showSubAttendee() {
		screenMode = "sub";
		if (mode.equalsIgnoreCase("edit")) {
			titleView.setText(getResources().getString(R.string.edit_details));
			saveButton.setText(getResources().getString(R.string.save));
			submitButton.setText(getResources().getString(R.string.edit_tickets));
			enableFields();
		} else {
			titleView.setText(getResources().getString(R.string.view_details));
			saveButton.setText(getResources().getString(R.string.delete));
			submitButton.setText(getResources().getString(R.string.delete));
			disableFields();
		}

		currentAttendee = new EventInfo();
		currentAttendee = attendees.get(attendeeIndex);

		firstNameEdit.setText(currentAttendee.getEndDate());
		designationEdit.setText(currentAttendee.getTimezone());
		companyNameEdit.setText(currentAttendee.getCurrency());
		phoneEdit.setText(currentAttendee.getOrganizer());
		locationEdit.setText(currentAttendee.getContactEmail());
		emailEdit.setText(currentAttendee.getContactPhone());
		// boughtByName was set by the last refreshMainView, so it holds the main attendee's name.
		boughtByNameView.setText(boughtByName + " (View)");
		participationTypeView.setText(currentAttendee.getLanguage());
		ticketTypeView.setText(currentAttendee.getLogoUrl());
		if (receiptId != null) {
			registerNoView.setText(String.valueOf(receiptId));
			registerNoLayout.setVisibility(View.VISIBLE);
		} else {
			registerNoLayout.setVisibility(View.GONE);
		}
		
		subParticipantIndex = findParticipantIndex(currentAttendee.getLanguage());
		subTicketIndex = findTicketIndex(currentAttendee.getLogoUrl());
		notesEdit.setText(currentAttendee.getCapacity());

		ticketsBoughtViewLayout.setVisibility(LinearLayout.GONE);
		ticketsBoughtByLayout.setVisibility(LinearLayout.VISIBLE);
		paymentMethodLayout.setVisibility(LinearLayout.GONE);
	}
	
	/**
	 * resultCode -1 equals Activity.RESULT_OK, so a later cancel or back tells the caller that
	 * data changed.
	 */
	private void resetToMainList(int curPos) {
		resultCode = -1;
		attendeeIndex = 0;
		// Always returns to entry 0, the main attendee, after a sub attendee update or delete.
		refreshMainView();
		
		if (attendeeAdapter != null) {
			attendeeAdapter.notifyDataSetChanged();
		}
		showKeyboard(this);
	}

	// Hide the soft keyboard.
	public void hideKeyboard(Context context) {
		if (AttendeeViewEditDetailsScreen.this.getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	public void showKeyboard(Context context) {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so if the keyboard is already visible this call
		// hides it.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	// get all the data loaded from sub threads
	@Override
	public void onResponse(Object data, String error) {
		// A null error means success. On failure, requestType stays as it was and no list is
		// changed.
		if (error == null) {
			loadedResults = (ArrayList<Object>) data;
			Log.e("**************data", "Size " + loadedResults.size());
			handleLoadedResults();
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
			showMessage(error);
		}
	}

	/**
	 * progressDialog is dismissed without a null check, which relies on every request method
	 * assigning it before executing.
	 */
	private void handleLoadedResults() {
		// Nothing is applied when the result list is empty, but the dialog is dismissed.
		progressDialog.dismiss();
		if (loadedResults.size() > 0) {

			if (requestType == 1) {
				attendees.clear();
				// Both lists are replaced, not merged, so a reload after adding a sub attendee
				// shows the server's full set.
				attendees.addAll((ArrayList<EventInfo>) loadedResults.get(0));
				attendeeNames.clear();
				attendeeNames.addAll((ArrayList<String>) loadedResults.get(1));
				attendeeAdapter = new AttendeeAdapter(AttendeeViewEditDetailsScreen.this, attendeeNames);
				attendeeList.setAdapter(attendeeAdapter);
				// Option lists are fetched only after attendees arrive, because refreshMainView
				// needs both.
				loadTicketTypes();
			} else if (requestType == 2) {
				tempOptions = (ArrayList<ParticipantType>) loadedResults.get(0);
				ticketOptions.clear();
				ticketOptions.addAll(tempOptions);
				ticketAdapter = new OptionAdapter(this, ticketOptions, "ticket");
				ticketList.setAdapter(ticketAdapter);

				// Clearing here leaves ticketOptions intact, because addAll already copied the
				// elements into it.
				tempOptions.clear();
				tempOptions = (ArrayList<ParticipantType>) loadedResults.get(1);

				participantOptions.clear();
				participantOptions.addAll(tempOptions);
				participantAdapter = new OptionAdapter(this, participantOptions, "participant");
				participantList.setAdapter(participantAdapter);
				// Runs only once both option lists are filled, so the name lookups inside
				// refreshMainView can find their positions.
				refreshMainView();
			} else if (requestType == 3) {
				// A main edit sets saveStatus to "done" before sending, so finishIfDone closes the
				// screen with RESULT_OK.
				replaceCurrentAttendee();
				finishIfDone();
				Toast.makeText(AttendeeViewEditDetailsScreen.this, getResources().getString(R.string.details_updated_successfully), Toast.LENGTH_SHORT).show();
			} else if (requestType == 4) {
				// A sub edit leaves saveStatus alone, so the screen stays open and returns to the
				// main attendee.
				replaceCurrentAttendee();
				resetToMainList(-1);
				Toast.makeText(AttendeeViewEditDetailsScreen.this, getResources().getString(R.string.details_updated_successfully), Toast.LENGTH_SHORT).show();
			}else if (requestType == 5) {
				replaceCurrentAttendee();
				finishIfDone();
				Toast.makeText(AttendeeViewEditDetailsScreen.this, getResources().getString(R.string.attendee_deleted_successfully), Toast.LENGTH_SHORT).show();
			}
			else if (requestType == 6) {
				// The sub attendee entry is dropped from both lists before resetToMainList redraws
				// entry 0.
				removeCurrentAttendee();
				resetToMainList(-1);
				Toast.makeText(AttendeeViewEditDetailsScreen.this, getResources().getString(R.string.sub_attendee_deleted_successfully), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * finish() does not stop this method, so the adapter refresh and keyboard toggle below still
	 * run after the close is requested.
	 */
	private void finishIfDone() {
		if (saveStatus.equalsIgnoreCase("done")) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		if(attendeeAdapter != null){
			attendeeAdapter.notifyDataSetChanged();
		}
		showKeyboard(this);
	}

	/**
	 * Removing and re-inserting at the same index keeps attendees and attendeeNames aligned. The
	 * name comes from the full name just saved.
	 */
	private void replaceCurrentAttendee() {
		attendees.remove(attendeeIndex);
		attendees.add(attendeeIndex, currentAttendee);

		attendeeNames.remove(attendeeIndex);
		attendeeNames.add(attendeeIndex, currentAttendee.getEndDate());
		Log.e("", "mAttendeeFeeds " + attendees.size());
		// Cleared here, so every later use must first reassign it. refreshMainView,
		// showSubAttendee and saveFormToAttendee all do.
		currentAttendee = null;
	}
	
	/**
	 * Requires attendeeAdapter to exist, which it does once the first attendee load has succeeded.
	 */
	private void removeCurrentAttendee() {
		attendees.remove(attendeeIndex);
		attendeeNames.remove(attendeeIndex);
		attendeeAdapter.notifyDataSetChanged();
		Log.e("", "mAttendeeFeeds " + attendees.size());
	}

	/**
	 * Sends the edited sub attendee keyed by attendee_details_id, read from getDescription. Unlike
	 * updateMainAttendee, it sends no purchase_id or payment_type.
	 */
	private void updateSubAttendee() {
		hideKeyboard(this);
		requestType = 4;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		RequestParams params = new RequestParams();
		params.url = ApiUrls.editAttendeeUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		payload.add(new BasicNameValuePair("attendee_details_id", currentAttendee.getDescription()));
		payload.add(new BasicNameValuePair("name", currentAttendee.getEndDate()));
		payload.add(new BasicNameValuePair("firstname", currentAttendee.getVenue()));
		payload.add(new BasicNameValuePair("lastname", currentAttendee.getStartDate()));
		payload.add(new BasicNameValuePair("designation", currentAttendee.getTimezone()));
		payload.add(new BasicNameValuePair("companyname", currentAttendee.getCurrency()));
		payload.add(new BasicNameValuePair("location", currentAttendee.getContactEmail()));
		payload.add(new BasicNameValuePair("phonenumber", currentAttendee.getOrganizer()));
		payload.add(new BasicNameValuePair("email", currentAttendee.getContactPhone()));
		payload.add(new BasicNameValuePair("participants_type_id", currentAttendee.getCategory()));
		payload.add(new BasicNameValuePair("ticket_type_id", currentAttendee.getWebsite()));
		payload.add(new BasicNameValuePair("notes", currentAttendee.getCapacity()));
		payload.add(new BasicNameValuePair("bought_type", currentAttendee.getRegion()));

		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "editattendees");
		apiTask.execute(params);
	}

	/**
	 * Same fields as updateSubAttendee plus purchase_id, read from getTags, and payment_type, read
	 * from getStatus. Only the main attendee carries a payment method.
	 */
	private void updateMainAttendee() {
		hideKeyboard(this);
		requestType = 3;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		RequestParams params = new RequestParams();
		params.url = ApiUrls.editAttendeeUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		payload.add(new BasicNameValuePair("purchase_id", currentAttendee.getTags()));
		payload.add(new BasicNameValuePair("payment_type", currentAttendee.getStatus()));

		payload.add(new BasicNameValuePair("attendee_details_id", currentAttendee.getDescription()));
		payload.add(new BasicNameValuePair("name", currentAttendee.getEndDate()));
		payload.add(new BasicNameValuePair("firstname", currentAttendee.getVenue()));
		payload.add(new BasicNameValuePair("lastname", currentAttendee.getStartDate()));
		payload.add(new BasicNameValuePair("designation", currentAttendee.getTimezone()));
		payload.add(new BasicNameValuePair("companyname", currentAttendee.getCurrency()));
		payload.add(new BasicNameValuePair("location", currentAttendee.getContactEmail()));
		payload.add(new BasicNameValuePair("phonenumber", currentAttendee.getOrganizer()));
		payload.add(new BasicNameValuePair("email", currentAttendee.getContactPhone()));
		payload.add(new BasicNameValuePair("participants_type_id", currentAttendee.getCategory()));
		payload.add(new BasicNameValuePair("ticket_type_id", currentAttendee.getWebsite()));
		payload.add(new BasicNameValuePair("notes", currentAttendee.getCapacity()));
		payload.add(new BasicNameValuePair("bought_type", currentAttendee.getRegion()));

		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "editattendees");
		apiTask.execute(params);
	}
	
	/**
	 * Package-visible and not called from within this class. The main attendee is deleted by the
	 * getTags value, with bought_type telling main from sub.
	 */
	final void deleteAttendee() {
		hideKeyboard(this);
		requestType = 5;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		RequestParams params = new RequestParams();
		params.url = ApiUrls.deleteAttendeeUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		
		payload.add(new BasicNameValuePair("id", currentAttendee.getTags()));
		payload.add(new BasicNameValuePair("bought_type", currentAttendee.getRegion()));
		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "deleteattendees");
		apiTask.execute(params);
	}
	
	/**
	 * Package-visible and not called from within this class. It deletes by the getDescription
	 * value, the same id updateSubAttendee sends as attendee_details_id.
	 */
	final void deleteSubAttendee() {
		hideKeyboard(this);
		requestType = 6;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

		RequestParams params = new RequestParams();
		params.url = ApiUrls.deleteAttendeeUrl;
		ArrayList<BasicNameValuePair> payload = new ArrayList<BasicNameValuePair>();
		payload.add(new BasicNameValuePair("id", currentAttendee.getDescription()));
		payload.add(new BasicNameValuePair("bought_type", currentAttendee.getRegion()));
		params.payload = payload;
		params.type = 2;
		apiTask = new EventApiTask(this, "deleteattendees");
		apiTask.execute(params);
	}

	@Override
	public void onClick(View clickedView) {
		int viewId = clickedView.getId();
		String strMsg ="";
		switch (viewId) {
			// The save button and the submit button run identical branches: in edit mode they
			// save, and in view mode they ask to confirm a delete.
			case R.id.attendee_add_new_BTN_save:
				if (screenMode.equalsIgnoreCase("main")) {
					if(mode.equalsIgnoreCase("edit")){
						// The save runs only when the Validator accepts the name, email and
						// phone.
						if (validator.validateAttendee(firstNameEdit.getText().toString(), emailEdit.getText().toString(),phoneEdit.getText().toString())) {
							saveFormToAttendee(ticketIndex, participantIndex);
							saveStatus = "done";
							updateMainAttendee();
						}
					}else{
						saveStatus = "done";
						// With sub attendees present, the main attendee's message is shown. For
						// example, 3 entries give the main-attendee wording and 1 entry gives the
						// plain one.
						if(attendees.size()>1){
							strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete_main_attendee);
							showConfirmDialog(strMsg);
						}else{
							strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete);
							showConfirmDialog(strMsg);
						}
					}
				} else {
					if(mode.equalsIgnoreCase("edit")){
						if (validator.validateAttendee(firstNameEdit.getText().toString(), emailEdit.getText().toString(),phoneEdit.getText().toString())) {
							// Uses the sub indexes, and leaves saveStatus unchanged, so the sub
							// update keeps the screen open.
							saveFormToAttendee(subTicketIndex, subParticipantIndex);
							updateSubAttendee();
						}
					}else{
						saveStatus = "done";
						strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete);
						showConfirmDialog(strMsg);
					}
				}
				break;
			case R.id.login_IB_submit:
				if (screenMode.equalsIgnoreCase("main")) {
					if(mode.equalsIgnoreCase("edit")){
						if (validator.validateAttendee(firstNameEdit.getText().toString(), emailEdit.getText().toString(),phoneEdit.getText().toString())) {
							saveFormToAttendee(ticketIndex, participantIndex);
							saveStatus = "done";
							updateMainAttendee();
						}
					}else{
						saveStatus = "done";
						if(attendees.size()>1){
							strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete_main_attendee);
							showConfirmDialog(strMsg);
						}else{
							strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete);
							showConfirmDialog(strMsg);
						}
					}
				} else {
					if(mode.equalsIgnoreCase("edit")){
						if (validator.validateAttendee(firstNameEdit.getText().toString(), emailEdit.getText().toString(),phoneEdit.getText().toString())) {
							saveFormToAttendee(subTicketIndex, subParticipantIndex);
							updateSubAttendee();
						}
					}else{
						saveStatus = "done";
						strMsg= getResources().getString(R.string.are_you_sure_you_want_to_delete);
						showConfirmDialog(strMsg);
					}
				}
				break;
			// Only paymentType and the label colours change here. The value reaches the attendee
			// in saveFormToAttendee.
			case R.id.attendee_add_new_RB_credit_card:
				paymentType = 1;
				creditCardRadio.setTextColor(getResources().getColor(R.color.white_color));
				cashRadio.setTextColor(getResources().getColor(R.color.orange_color));
				break;

			case R.id.attendee_add_new_RB_cash:
				paymentType = 2;
				creditCardRadio.setTextColor(getResources().getColor(R.color.orange_color));
				cashRadio.setTextColor(getResources().getColor(R.color.white_color));
				break;
			case R.id.attendee_view_BTN_list_add_sub_attendee:
				// Request code 1003 is matched in onActivityResult. The purchase id comes from
				// entry 0, the main attendee.
				startActivityForResult(new Intent(this, AttendeeAddNewDetailsScreen.class)
							.putExtra("mode", "addMoreSub")
							.putExtra("type","type")
							.putExtra("attendeeType","sub")
							.putExtra("ticketDetailData", ticketOptions)
							.putExtra("participantDetailData", participantOptions)
							.putExtra("purchaseid", attendees.get(0).getTags())
							.putExtra("event_id", eventId), 1003);

				break;
			// Any of the three list back buttons returns to the form without changing a selection.
			case R.id.attendee_view_BTN_attendee_list_bcak:
			case R.id.attendee_view_BTN_participant_list_bcak:
			case R.id.attendee_view_BTN_ticket_list_bcak:
				detailsFlipper.setDisplayedChild(0);
				break;
			// From the main attendee the screen closes with resultCode. From a sub attendee it
			// returns to entry 0 instead.
			case R.id.attendee_add_new_BTN_cancel:
				if (screenMode.equalsIgnoreCase("main")) {
					setResult(resultCode);
					this.finish();
				} else {
					// from a sub attendee, go back to the main attendee
					attendeeIndex = 0;
					screenMode = "main";
					refreshMainView();
				}
				break;
			case R.id.attendee_add_new_TXT_tickets_bought_by_name:
				attendeeIndex = 0;
				screenMode = "main";
				refreshMainView();
				break;

			// Opening a list sets pickerType first, so onItemClick applies the tap to the right
			// selection.
			case R.id.attendee_add_new_REL_participations_type:
				pickerType = "participant";
				detailsFlipper.setDisplayedChild(3);
				break;

			case R.id.attendee_add_new_REL_ticket_type:
				pickerType = "ticket";
				detailsFlipper.setDisplayedChild(2);
				break;
			case R.id.attendee_add_new_REL_tickets_bought_list:
				pickerType = "attendee";
				detailsFlipper.setDisplayedChild(1);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int clickedIndex, long id) {
		if (screenMode.equalsIgnoreCase("main")) {
			if (pickerType.equalsIgnoreCase("ticket")) {
				ticketIndex = clickedIndex;
				ticketTypeView.setText(ticketOptions.get(clickedIndex).getTicketName());
			} else if (pickerType.equalsIgnoreCase("participant")) {
				participantIndex = clickedIndex;
				participationTypeView.setText(participantOptions.get(clickedIndex).getTypeName());
			} else {
				attendeeIndex = clickedIndex;
				// Picking entry 0 only flips back to the form. It does not reload the fields.
				if (clickedIndex == 0) {
					screenMode = "main";
					detailsFlipper.setDisplayedChild(0);
				} else {
					screenMode = "sub";
					showSubAttendee();
				}
			}
		} else {
			if (pickerType.equalsIgnoreCase("ticket")) {
				subTicketIndex = clickedIndex;
				ticketTypeView.setText(ticketOptions.get(clickedIndex).getTicketName());
			} else {
				subParticipantIndex = clickedIndex;
				participationTypeView.setText(participantOptions.get(clickedIndex).getTypeName());
			}
		}
		// Every pick returns the flipper to the form.
		detailsFlipper.setDisplayedChild(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1003) {
			if(resultCode == Activity.RESULT_OK ){
				detailsFlipper.setDisplayedChild(0);
				loadAttendees();
				this.resultCode = Activity.RESULT_OK;
			}
		}
		Log.e("", "*******************#####********************");
	}
	
	@Override
	public void onBackPressed() {
		setResult(resultCode);
		this.finish();
	}
	
	/**
	 * Yes is handled by AttendeeDialogConfirmListener and No by NoOpDialogListener, each given
	 * this activity.
	 */
	public void showConfirmDialog(String msg) {
		MessageDialogBuilder builder = null;
		builder = new MessageDialogBuilder(this, msg);
		builder.setPositiveButton("Yes", new AttendeeDialogConfirmListener(this)).setNegativeButton("No", new NoOpDialogListener(this)).create().show();
	}
}
