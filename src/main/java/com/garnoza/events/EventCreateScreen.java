/*
 * Runs one screen that creates an event, or in "edit" mode edits or deletes an existing one, and
 * also offers two import entries that hand off to EventImportScreen. The main form, a date picker
 * and panels for participant types, ticket types and currency choice share one detailsFlipper, and
 * the activity's fields carry state from one click handler to the next. Participant and ticket
 * types are kept as JSON-object strings in two sets, and each set is sent in its string form.
 * Create, edit, delete and the start-up currency load each start an EventApiTask with this
 * activity as callback. onResponse and handleResponse then branch on the reply, and a successful
 * submit ends the activity with a result intent.
 */
package com.garnoza.events;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.garnoza.BaseActivity;
import com.garnoza.EmptyDialogClickListener;
import com.garnoza.R;
import com.garnoza.adapter.ColorGridAdapter;
import com.garnoza.adapter.CurrencyListAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.helper.DateFormatter;
import com.garnoza.model.Booking;
import com.garnoza.model.VenueLocation;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.SessionPrefs;

/**
 * Registered as the listener for every clickable view, the currency list, the search field and the
 * tax spinner, and as the callback of each EventApiTask it starts, so all UI and network events
 * arrive at this one object and work through its fields.
 */
public class EventCreateScreen extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback,
		SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	public static final String[] MONTH_NAMES = { "January", "February",
			"March", "April", "May", "June", "July", "August", "September",
			"October", "November", "December" };

	private Button dateSetButton, dateCancelButton, ticketCancelButton,
			ticketSaveButton, ticketCreateButton, currencyCancelButton;
	private EditText eventNameEdit, locationEdit, eventDescriptionEdit,
			ticketNameEdit, ticketPriceEdit;
	private RadioButton createRadio, importRadio;
	private ImageView createEventImage, importEventbriteImage,
			importMeraImage, backImage;
	private RelativeLayout addParticipantTypesLayout, addTicketTypesLayout,
			ticketView, currencyView;
	private TextView startDateText, endDateText, participantCountText,
			ticketCountText, datePickerTitleText, importToggleText,
			createImportText, ticketCurrencyText, ticketSymbolText, titleText;
	private LinearLayout dateTimeLayout;
	private ViewFlipper mainFlipper;
	private RadioGroup typeRadioGroup;
	private DatePicker datePicker;
	private int month, year, dayOfMonth;
	/**
	 * dateTarget tells the Set button which date the picker is editing: 1 for start, 2 for end, 0
	 * for none, and it goes back to 0 once applied. requestType holds the kind of the latest
	 * request started, one of the REQUEST_ constants, and picks the branch in handleResponse and
	 * the result built in finishWithResult.
	 */
	private int dateTarget = 0, requestType = 0;
	private String eventName, address, description,
			participantTypes, ticketTypes, participantName,
			participantColorCode, participantPriority, participantDefault,
			ticketName, ticketPrice, ticketDefault, mode, action,
			currencyId;
	private DateFormatter dateFormatter;
	private Booking eventData;
	private Button saveButton, cancelButton, deleteButton;
	private EventApiTask asyncTask = null;
	private ArrayList<Object> responseList = new ArrayList<Object>();
	private RelativeLayout participantView;
	private Button participantCancelButton;
	private Button participantSaveButton;
	private Button participantCreateButton;
	private EditText participantNameEdit;
	private RelativeLayout participationTypesLayout;
	private RelativeLayout ticketTypesLayout;
	/**
	 * Each entry is one participant type serialised by addParticipantType. Because this is a set,
	 * an entry identical in every field to an earlier one is not stored again and does not raise
	 * the count.
	 */
	private HashSet<String> participantTypeSet = new HashSet<String>();
	/**
	 * Holds ticket types built by addTicketType, with the same set behaviour as
	 * participantTypeSet.
	 */
	private HashSet<String> ticketTypeSet = new HashSet<String>();
	private ViewFlipper detailsFlipper;
	private GridView colorGrid;
	ColorGridAdapter colorAdapter;
	private TypedArray colorTypedArray;
	/**
	 * Parallel by index to colorTypedArray: the colour chosen in the grid is sent as
	 * colorCodes[selectedColorIndex], so both resource arrays must list colours in the same order.
	 */
	private String[] colorCodes;
	private CheckBox priorityCheck;
	CheckBox participantDefaultCheck;
	CheckBox ticketDefaultCheck;
	private ListView currencyListView;
	private SearchView currencySearchView;
	private ProgressDialog progressDialog;
	private final int REQUEST_CURRENCY = 1;
	private CurrencyListAdapter currencyAdapter;
	private Spinner taxSpinner;
	/**
	 * currencies backs the currency adapter and is refilled from currencyList, the list from the
	 * latest currency response.
	 */
	private ArrayList<VenueLocation> currencies = new ArrayList<VenueLocation>();
	private ArrayList<VenueLocation> currencyList = new ArrayList<VenueLocation>();
	/**
	 * The currency used for new tickets, set from the currency response or by a pick from the
	 * list; null until one of these happens.
	 */
	private VenueLocation currency;
	private final int REQUEST_ADD_EVENT = 2, REQUEST_EDIT_EVENT = 3,
			REQUEST_DELETE_EVENT = 4;
	/**
	 * Child indices of detailsFlipper: NONE the main form, ONE the participant panel, TWO the
	 * ticket panel, THREE the date picker, FOUR the currency list. mainFlipper uses only NONE for
	 * the create form and ONE for the import choices.
	 */
	private final int FLIPPER_NONE = 0, FLIPPER_ONE = 1, FLIPPER_TWO = 2,
			FLIPPER_THREE = 3, FLIPPER_FOUR = 4;
	/**
	 * Set to "participant" or "ticket" when the matching add panel opens, so it records which
	 * panel was opened last.
	 */
	String pendingType;
	/**
	 * Turns true once a participant type has been added with its default box checked. From then on
	 * the box starts unchecked, and checking it again brings up the confirmation prompt instead of
	 * adding at once. ticketDefaultAsked does the same for tickets.
	 */
	private boolean participantDefaultAsked = false;
	private boolean ticketDefaultAsked = false;
	/**
	 * Dates in the form sent to the server; set from the picker they read "year-month-day
	 * 00:00:00" without zero padding, and in create mode they stay empty until chosen.
	 */
	private String startDate = "", endDate = "";
	/**
	 * Index of the chosen colour, shared with colorAdapter; it returns to 0, the first colour,
	 * after each add and on cancel.
	 */
	int selectedColorIndex = 0;

	/**
	 * The window feature must be requested before setContentView. The starting intent must carry
	 * extras with a "mode" string: "edit" selects editing of the Booking under "data", and any
	 * other value means create. initViews reads mode, so mode is set first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_create_dialog);
		mode = getIntent().getExtras().getString("mode");
		initViews();

	}

	/**
	 * Sends the create request from fields that onClick filled just before. requestType is set
	 * before execute so the reply goes to the add branch. The type fields are the sets' toString
	 * forms: two entries give "[{...}, {...}]" in no fixed order, and none gives "[]".
	 */
	private void submitNewEvent() {
		hideKeyboard(EventCreateScreen.this);
		progressDialog = ProgressDialog.show(EventCreateScreen.this, "",
				"Please wait...", true);
		requestType = REQUEST_ADD_EVENT;
		RequestParams rp = new RequestParams();
		rp.url = ApiUrls.createEventUrl;
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("user_id", session.getUserId()));
		param.add(new BasicNameValuePair("event_name", eventName));
		param.add(new BasicNameValuePair("address", address));
		param.add(new BasicNameValuePair("participant_type", participantTypes));
		param.add(new BasicNameValuePair("ticket_type", ticketTypes));
		param.add(new BasicNameValuePair("begin_date", startDate));
		param.add(new BasicNameValuePair("end_date", endDate));
		param.add(new BasicNameValuePair("description", description));
		rp.payload = param;
		rp.type = 2;
		// The task reports back through onResponse on this activity.
		asyncTask = new EventApiTask(this, "addevent");
		asyncTask.execute(rp);
	}

	/**
	 * Dispatches every click by view id. The cases share state through fields, so the order of
	 * user steps matters: for example, the picker must be opened from a date text, which sets
	 * dateTarget, before Set stores a date.
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		String from = null;
		switch (v.getId()) {

		case R.id.imageview_back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		// Create new event details
		case R.id.event_create_RB_create:
			createRadio.setTextColor(getResources().getColor(R.color.white_color));
			importRadio.setTextColor(getResources().getColor(R.color.orange_color));
			mainFlipper.setDisplayedChild(FLIPPER_NONE);
			saveButton.setEnabled(true);
			break;

		case R.id.event_create_RB_import:
			importRadio.setTextColor(getResources().getColor(R.color.white_color));
			createRadio.setTextColor(getResources().getColor(R.color.orange_color));
			mainFlipper.setDisplayedChild(FLIPPER_ONE);
			saveButton.setEnabled(false);
			break;

		// The image and the Save button both submit. They are made unclickable first so a second
		// tap cannot send twice. They become clickable again here when validation fails, or in
		// onResponse on a request error, and the activity finishes on success.
		case R.id.event_create_BTN_create_event:
		case R.id.event_create_BTN_save:
			eventName = eventNameEdit.getText().toString();
			address = locationEdit.getText().toString();
			participantTypes = participantTypeSet.toString();
			ticketTypes = ticketTypeSet.toString();
			description = eventDescriptionEdit.getText().toString();
			Log.e("", "mStrStartDate"+startDate);
			createEventImage.setClickable(false);
			saveButton.setClickable(false);
			if (validator
					.validateEvent(eventName, address,
							startDate, endDate,
							description)) {

				// Any mode other than "edit" creates a new event.
				if (mode.equalsIgnoreCase("edit")) {
					submitEditEvent();

				} else {
					submitNewEvent();
				}
			}else{
				createEventImage.setClickable(true);
				saveButton.setClickable(true);
			}
			break;

		case R.id.event_create_BTN_cancel:
			
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		case R.id.event_create_BTN_delete:
			showConfirmDialog(getResources().getString(
					R.string.are_you_sure_you_want_to_delete));
			break;

		// Opens the participant panel with priority unchecked, and with the default box checked
		// only while no default type has been added yet.
		case R.id.event_create_REL_add_participations_types:
			pendingType = "participant";
			participantNameEdit.requestFocus();
			priorityCheck.setChecked(false);

			if (participantDefaultAsked)
				participantDefaultCheck.setChecked(false);
			else
				participantDefaultCheck.setChecked(true);

			participantView.setVisibility(View.VISIBLE);
			detailsFlipper.setDisplayedChild(FLIPPER_ONE);
			break;

		// Opens the ticket panel, with the default box checked only while no default ticket type
		// has been added yet.
		case R.id.event_create_REL_add_ticket_types:
			pendingType = "ticket";
			ticketNameEdit.requestFocus();
			if (ticketDefaultAsked)
				ticketDefaultCheck.setChecked(false);
			else

				ticketDefaultCheck.setChecked(true);

			ticketView.setVisibility(View.VISIBLE);
			detailsFlipper.setDisplayedChild(FLIPPER_TWO);
			break;

		// Date_pickerlayout
		case R.id.event_BTN_date_set:
			// Closes the picker and stores the picked date in the field chosen by dateTarget.
			// DatePicker months count from 0, so 1 is added: month index 8 and day 3 in year Y
			// give "Y-9-3 00:00:00".
			enableInputs();
			dateTimeLayout.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
			dayOfMonth = datePicker.getDayOfMonth();
			month = (datePicker.getMonth() + 1);
			year = datePicker.getYear();
			// Picking a start date also moves the end date to the same day, so a different end
			// date has to be chosen after the start.
			if (dateTarget == 1) {
				dateTarget = 0;
				startDate = "";
				startDate = year + "-" + month + "-" + dayOfMonth + " 00:00:00";
				endDate = year + "-" + month + "-" + dayOfMonth + " 00:00:00";
				
				Log.e("", "mStrStartDate "+startDate);
				startDateText.setText(dateFormatter.formatLongDate(startDate));
				endDateText.setText(dateFormatter.formatLongDate(endDate));
			} else if (dateTarget == 2) {
				dateTarget = 0;
				endDate ="";
				endDate = year + "-" + month + "-" + dayOfMonth + " 00:00:00";
				
				Log.e("", "mStrEndDate "+endDate);
				endDateText.setText(dateFormatter.formatLongDate(endDate));
			}
			break;

		// Closes the picker and leaves both dates and dateTarget as they were.
		case R.id.event_BTN_date_cancel:

			enableInputs();
			dateTimeLayout.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
			break;

		// In edit mode the picker opens on the stored start date, or on today if that does not
		// parse; otherwise it opens on today. disableInputs keeps the main form buttons inactive
		// until Set or Cancel.
		case R.id.event_create_TXT_start_date:
			if (mode.equalsIgnoreCase("edit")) {
				loadStartDate();

			} else {

				setDateToToday();
			}
			datePicker.init(year, month, dayOfMonth, null);
			datePickerTitleText.setText(getResources().getString(
					R.string.dp_begin_date));
			dateTarget = 1;
			dateTimeLayout.setVisibility(View.VISIBLE);
			detailsFlipper.setDisplayedChild(FLIPPER_THREE);
			disableInputs();
			break;

		// In create mode the picker is not initialised again, so it opens on the date it last
		// showed, which is the start date if one was just picked.
		case R.id.event_create_TXT_end_date:
			if (mode.equalsIgnoreCase("edit")) {
				loadEndDate();

				datePicker.init(year, month, dayOfMonth, null);
			}
			datePickerTitleText.setText(getResources().getString(
					R.string.dp_end_date));
			dateTarget = 2;
			dateTimeLayout.setVisibility(View.VISIBLE);
			detailsFlipper.setDisplayedChild(FLIPPER_THREE);
			disableInputs();
			break;

		// Create participatents layout
		case R.id.create_participation_BTN_save:
			action = "save";
			validateParticipant();
			break;

		case R.id.create_participation_BTN_create:

			action = "create";
			validateParticipant();

			break;

		// Clears the panel and hides it; types already added stay in the set.
		case R.id.create_participation_BTN_cancel:
			resetParticipantForm();
			participantView.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
			break;

		// create ticket layout

		case R.id.create_ticket_BTN_save:
			action = "save";
			validateTicket();
			break;

		case R.id.create_ticket_BTN_create:

			action = "create";
			validateTicket();

			break;

		case R.id.create_ticket_BTN_cancel:
			resetTicketForm();
			ticketView.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
			break;
		// //// import events
		case R.id.import_meraevents:
			i = new Intent(EventCreateScreen.this, EventImportScreen.class);
			from = "meraevents";
			startActivityForResult(
					i.putExtra("from", from).putExtra("user_id", session.getUserId()),
					2987);
			break;

		case R.id.import_eventbrite:
			i = new Intent(EventCreateScreen.this, EventImportScreen.class);
			from = "eventbrite";
			startActivityForResult(
					i.putExtra("from", from).putExtra("user_id", session.getUserId()),
					2987);
			break;

		// Switches between the create form and the import choices based on the label's own text.
		// While it reads "import" in any case, the import child is shown and the label becomes
		// "Create"; otherwise the form comes back.
		case R.id.textview_import:
			if (importToggleText.getText().toString()
					.equalsIgnoreCase("import")) {
				mainFlipper.setDisplayedChild(FLIPPER_ONE);
				hideKeyboard(EventCreateScreen.this);
				importToggleText.setText("Create");
				createImportText.setText("Import Event");
			} else {
				mainFlipper.setDisplayedChild(FLIPPER_NONE);
				importToggleText.setText("import");
				createImportText.setText("Create Event");
			}
			break;

		// Opens the currency list over the ticket panel with an empty query. The search field is
		// made focusable only here, because setupSearch left it unfocusable.
		case R.id.create_ticket_TXT_currency:
		case R.id.create_ticket_TXT_symbol:

			currencySearchView.setFocusable(true);
			currencySearchView.setQuery("", false);

			detailsFlipper.setDisplayedChild(FLIPPER_FOUR);
			currencyView.setVisibility(View.VISIBLE);
			currencyView.bringToFront();

			break;

		// Returns to the ticket panel and keeps the current currency.
		case R.id.currency_BTN_cancel:
			detailsFlipper.setDisplayedChild(FLIPPER_TWO);
			currencyView.setVisibility(View.GONE);
			break;

		default:
			break;

		}
	}

	/**
	 * Sends the edited name, address, dates and description for the event id of eventData. Type
	 * sets are not sent, since their layouts are hidden in edit mode.
	 */
	private void submitEditEvent() {
		hideKeyboard(EventCreateScreen.this);
		progressDialog = ProgressDialog.show(EventCreateScreen.this, "",
				"Please wait...", true);
		requestType = REQUEST_EDIT_EVENT;
		RequestParams rp = new RequestParams();
		rp.url = ApiUrls.editEventUrl;
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("event_id", eventData.getBookingIdValue()));
		param.add(new BasicNameValuePair("event_name", eventName));
		param.add(new BasicNameValuePair("address", address));
		param.add(new BasicNameValuePair("begin_date", startDate));
		param.add(new BasicNameValuePair("end_date", endDate));
		param.add(new BasicNameValuePair("description", description));
		rp.payload = param;
		rp.type = 2;
		asyncTask = new EventApiTask(this, "editevent");
		asyncTask.execute(rp);
		// Stored as soon as the request starts, so the preference holds the new name even if the
		// server then reports an error.
		sessionPrefs=new SessionPrefs(getApplicationContext());
		sessionPrefs.setEventName(eventName);
	}

	/**
	 * Sends only the event id; requestType sends the reply to the delete branch of handleResponse.
	 */
	final void submitDeleteEvent() {

		hideKeyboard(EventCreateScreen.this);
		progressDialog = ProgressDialog.show(EventCreateScreen.this, "",
				"Please wait...", true);
		requestType = REQUEST_DELETE_EVENT;
		RequestParams rp = new RequestParams();
		rp.url = ApiUrls.deleteEventUrl;
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("event_id",eventData.getBookingIdValue()));
		rp.payload = param;
		rp.type = 2;
		asyncTask = new EventApiTask(this, "editevent");
		asyncTask.execute(rp);
	}

	/**
	 * Finds the views and wires the listeners, and mode must already be set. In edit mode it fills
	 * the form from the Booking and hides the type sections and the radio group. In create mode it
	 * sets the picker date to today and starts the currency request, whose reply later fills the
	 * ticket panel's currency labels through handleResponse.
	 */
	private void initViews() {
		dateFormatter = new DateFormatter();
		detailsFlipper = (ViewFlipper) findViewById(R.id.create_event_VF_details_dialog);

		mainFlipper = (ViewFlipper) findViewById(R.id.event_create_VF_views);
		mainFlipper.setDisplayedChild(0);
		importEventbriteImage = (ImageView) findViewById(R.id.import_eventbrite);
		importMeraImage = (ImageView) findViewById(R.id.import_meraevents);
		createRadio = (RadioButton) findViewById(R.id.event_create_RB_create);
		importRadio = (RadioButton) findViewById(R.id.event_create_RB_import);
		dateTimeLayout = (LinearLayout) findViewById(R.id.event_LIN_date_time);

		createEventImage = (ImageView) findViewById(R.id.event_create_BTN_create_event);
		cancelButton = (Button) findViewById(R.id.event_create_BTN_cancel);
		saveButton = (Button) findViewById(R.id.event_create_BTN_save);
		deleteButton = (Button) findViewById(R.id.event_create_BTN_delete);
		addParticipantTypesLayout=(RelativeLayout)findViewById(R.id.event_create_REL_add_participations_types);
		addTicketTypesLayout=(RelativeLayout)findViewById(R.id.event_create_REL_add_ticket_types);
		dateSetButton = (Button) findViewById(R.id.event_BTN_date_set);
		dateCancelButton = (Button) findViewById(R.id.event_BTN_date_cancel);
		eventNameEdit = (EditText) findViewById(R.id.event_create_ET_event_name);
		locationEdit = (EditText) findViewById(R.id.event_create_ET_event_location);
		eventDescriptionEdit = (EditText) findViewById(R.id.event_create_ET_event_desp);
		startDateText = (TextView) findViewById(R.id.event_create_TXT_start_date);
		endDateText = (TextView) findViewById(R.id.event_create_TXT_end_date);
		participantCountText=(TextView)findViewById(R.id.event_create_TXT_add_participations_types);
		ticketCountText=(TextView)findViewById(R.id.event_create_TXT_add_ticket_types);
		datePickerTitleText = (TextView) findViewById(R.id.create_DP_TXT_top);
		typeRadioGroup = (RadioGroup) findViewById(R.id.event_create_RG_type);
		titleText = (TextView) findViewById(R.id.event_create_TXT_title);
		importToggleText = (TextView) findViewById(R.id.textview_import);
		createImportText = (TextView) findViewById(R.id.textview_create_import);
		backImage = (ImageView) findViewById(R.id.imageview_back);
		
		//// Click listener ////
		backImage.setOnClickListener(this);
		// Check mode
		if (mode.equalsIgnoreCase("edit")) {

			// In edit mode the intent must carry a Booking under "data". Its fields are read this
			// way: getCustomerEmail for the name, getEventTitle for the location, getStatus for the
			// description, and getEventDate and getReference for the start and end dates.
			eventData = (Booking) getIntent().getSerializableExtra("data");
			participationTypesLayout = (RelativeLayout) findViewById(R.id.event_create_REL_participations_types);
			ticketTypesLayout = (RelativeLayout) findViewById(R.id.event_create_REL_ticket_types);

			// A date that cannot be formatted leaves startDate or endDate as "" and its label
			// blank, while the other fields still load.
			try {
				startDate = dateFormatter.formatDate(eventData.getEventDate().toString());
				startDateText.setText(dateFormatter.formatLongDate(eventData.getEventDate().toString()));
				endDate = dateFormatter.formatDate(eventData.getReference().toString());
				endDateText.setText(dateFormatter.formatLongDate(eventData.getReference().toString()));

			} catch (Exception e) {
				e.printStackTrace();
			}

			eventNameEdit.setText(eventData.getCustomerEmail());
			locationEdit.setText(eventData.getEventTitle());

			eventDescriptionEdit.setText(eventData.getStatus());

			deleteButton.setVisibility(View.VISIBLE);
			participationTypesLayout.setVisibility(View.GONE);
			ticketTypesLayout.setVisibility(View.GONE);
			typeRadioGroup.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);

		
			// Sets year, month and day from startDate so the picker opens on the event's start.
			loadStartDate();
			

		} else {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.create_event);
			saveButton.setVisibility(View.VISIBLE);
			// Only create mode loads currencies, as the ticket panel is hidden when editing.
			setDateToToday();
			loadCurrencies();
		}
		importToggleText.setOnClickListener(this);
		createRadio.setOnClickListener(this);
		importRadio.setOnClickListener(this);
		createEventImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		addParticipantTypesLayout.setOnClickListener(this);
		addTicketTypesLayout.setOnClickListener(this);
		dateSetButton.setOnClickListener(this);
		dateCancelButton.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		importMeraImage.setOnClickListener(this);
		importEventbriteImage.setOnClickListener(this);

		participantView = (RelativeLayout) findViewById(R.id.create_event_REL_participant_view);
		participantNameEdit = (EditText) findViewById(R.id.create_participation_ET_type_name);
		participantCancelButton = (Button) findViewById(R.id.create_participation_BTN_cancel);
		participantSaveButton = (Button) findViewById(R.id.create_participation_BTN_save);
		participantCreateButton = (Button) findViewById(R.id.create_participation_BTN_create);
		colorGrid = (GridView) findViewById(R.id.create_participation_GV_color);
		priorityCheck = (CheckBox) findViewById(R.id.create_participation_CB_priority);
		datePicker = (DatePicker) findViewById(R.id.event_DP_date);
		// Shows only the spinner-style fields, without the calendar.
		datePicker.setCalendarViewShown(false);
		// The drawable array feeds the grid and colorCodes gives the code sent for the same index.
		colorTypedArray = getResources()
				.obtainTypedArray(R.array.participant);
		colorCodes = getResources().getStringArray(R.array.participant_color);
		colorAdapter = new ColorGridAdapter(EventCreateScreen.this,
				colorTypedArray, selectedColorIndex);

		colorGrid.setAdapter(colorAdapter);
		colorGrid
				.setOnItemClickListener(new CreateEventItemClickListener(this));

		// The form starts with no overlay panel shown.
		detailsFlipper.setDisplayedChild(FLIPPER_NONE);

		participantDefaultCheck = (CheckBox) findViewById(R.id.create_participation_CB_default);

		// participantDefaultAsked is still false here, so the box starts checked.
		if (participantDefaultAsked)
			participantDefaultCheck.setChecked(false);
		else
			participantDefaultCheck.setChecked(true);

		participantSaveButton.setOnClickListener(this);
		participantCreateButton.setOnClickListener(this);
		participantCancelButton.setOnClickListener(this);

		participantView.setVisibility(View.GONE);
		priorityCheck.setChecked(true);

		// // ticket layout
		ticketView = (RelativeLayout) findViewById(R.id.create_event_REL_ticket_view);
		ticketCancelButton = (Button) findViewById(R.id.create_ticket_BTN_cancel);
		ticketSaveButton = (Button) findViewById(R.id.create_ticket_BTN_save);
		ticketCreateButton = (Button) findViewById(R.id.create_ticket_BTN_create);
		ticketNameEdit = (EditText) findViewById(R.id.create_ticket_ET_type_name);
		ticketPriceEdit = (EditText) findViewById(R.id.create_ticket_ET_price);
		ticketCurrencyText = (TextView) findViewById(R.id.create_ticket_TXT_currency);
		ticketSymbolText = (TextView) findViewById(R.id.create_ticket_TXT_symbol);
		ticketDefaultCheck = (CheckBox) findViewById(R.id.create_ticket_CB_default);

		if (ticketDefaultAsked)
			ticketDefaultCheck.setChecked(false);
		else
			ticketDefaultCheck.setChecked(true);

		ticketCurrencyText.setOnClickListener(this);
		ticketSymbolText.setOnClickListener(this);
		ticketCancelButton.setOnClickListener(this);
		ticketSaveButton.setOnClickListener(this);
		ticketCreateButton.setOnClickListener(this);

		ticketView.setVisibility(View.GONE);

		// /// tax spinner
		taxSpinner = (Spinner) findViewById(R.id.create_ticket_SPN_tax);

		// Tax choices come from the tax_options resource in the platform's simple spinner layouts.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.tax_options,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		taxSpinner.setAdapter(adapter);
		taxSpinner.setOnItemSelectedListener(this);

		// // currency
		currencyView = (RelativeLayout) findViewById(R.id.create_event_REL_currency_view);
		currencyListView = (ListView) findViewById(R.id.currency_LV_event_names);
		currencySearchView = (SearchView) findViewById(R.id.currency_search_SV_names);
		currencyCancelButton = (Button) findViewById(R.id.currency_BTN_cancel);
		currencyListView.setOnItemClickListener(this);
		currencyCancelButton.setOnClickListener(this);
		// The search field is set up last, after the currency views it filters are found.
		setupSearch();
	}

	/**
	 * Sets the picker fields from startDate using Date's legacy getters. getMonth counts from 0,
	 * which matches DatePicker.init, and getYear counts years from 1900, hence the added 1900.
	 */
	private void loadStartDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		// A start date that does not parse leaves today.
		Date sDate = new Date();
		try {
			sDate = dateFormat.parse(startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dayOfMonth = sDate.getDate();
		month = sDate.getMonth();
		year = sDate.getYear() + 1900;

	}

	/**
	 * Sets the picker fields from endDate in the same way as loadStartDate.
	 */
	private void loadEndDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date eDate = null;
		try {
			eDate = dateFormat.parse(endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dayOfMonth = eDate.getDate();
		month = eDate.getMonth();
		year = eDate.getYear() + 1900;

	}

	/**
	 * Calendar.MONTH also counts from 0, so these values go straight into DatePicker.init.
	 */
	private void setDateToToday() {
		final Calendar c = Calendar.getInstance();
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
	}

	/**
	 * Requests the currency list and passes the currency code remembered in SessionPrefs, which
	 * onItemClick stores, so the reply can name it as element 1. No progress dialog is shown for
	 * this request.
	 */
	private void loadCurrencies() {
		requestType = REQUEST_CURRENCY;
		RequestParams rp = new RequestParams();
		rp.url = ApiUrls.currencyUrl;
		rp.type = 0;
		asyncTask = new EventApiTask(this, "currency", sessionPrefs.getCurrencyName());
		asyncTask.execute(rp);
	}

	/**
	 * On success the result must be an ArrayList, which handleResponse reads. On error the
	 * progress dialog is dismissed if one exists (the currency load never creates one), the
	 * message is shown, and the submit controls become clickable again.
	 */
	@Override
	public void onResponse(Object result, String error) {
		if (error == null) {
			responseList = (ArrayList<Object>) result;
			Log.e("**************data", "Size " + responseList.size());
			handleResponse();
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
			showMessage(error);
			createEventImage.setClickable(true);
			saveButton.setClickable(true);
		}

	}

	/**
	 * An empty result list changes nothing, including any progress dialog that is showing. For a
	 * create, finishWithResult returns an intent without extras.
	 */
	private void handleResponse() {
		if (responseList.size() > 0) {
			// requestType records only the latest request, and the currency load started in
			// initViews may answer after a submit, so its reply is told by its currency list.
			switch (responseList.get(0) instanceof ArrayList ? REQUEST_CURRENCY : requestType) {
			case REQUEST_ADD_EVENT:
				progressDialog.dismiss();
				finishWithResult();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.event_added_sucessfully),
						Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_CURRENCY:

				currencyList = (ArrayList<VenueLocation>) responseList.get(0);
				// Element 1 is an empty VenueLocation when no currency matches the remembered
				// code; then the list's first currency is the default.
				if (responseList.size() > 1 && ((VenueLocation) responseList.get(1)).getStreet() != null) {
					currency = (VenueLocation) responseList.get(1);
				} else if (currency == null && !currencyList.isEmpty()) {
					currency = currencyList.get(0);
				}

				Log.e("", "currencyDataDump :: " + currencyList.size());
				currencies.clear();
				currencies.addAll(currencyList);
				// With an empty list currency is null here. The exception is dropped and the labels
				// keep their text.
				try {
					
					// The symbol label shows getZip(). The currency label shows the state value
					// followed by the street value in brackets, so values X and Y give "X (Y)".
					ticketSymbolText.setText(currency.getZip());
					ticketCurrencyText.setText(currency
							.getState()
							+ " (" + currency.getStreet() + ")");

				} catch (Exception e) {
				}

				// The adapter is created only here, so search filtering and list picks have
				// nothing to act on until a currency reply arrives.
				currencyAdapter = new CurrencyListAdapter(EventCreateScreen.this, currencies);
				currencyListView.setAdapter(currencyAdapter);
				break;

			case REQUEST_EDIT_EVENT:
				progressDialog.dismiss();
				finishWithResult();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.event_updated_sucessfully),
						Toast.LENGTH_SHORT).show();
				break;

			case REQUEST_DELETE_EVENT:
				progressDialog.dismiss();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.event_deleted_sucessfully),
						Toast.LENGTH_SHORT).show();
				finishWithDelete();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Stops the main form controls from taking taps while the date picker is open; enableInputs
	 * undoes this.
	 */
	private void disableInputs() {
		createRadio.setClickable(false);
		importRadio.setClickable(false);
		createEventImage.setClickable(false);
		cancelButton.setClickable(false);
		saveButton.setClickable(false);
	}

	private void enableInputs() {
		createRadio.setClickable(true);
		importRadio.setClickable(true);
		createEventImage.setClickable(true);
		cancelButton.setClickable(true);
		saveButton.setClickable(true);
	}

	/**
	 * Used before a delete: "Yes" is handled by CreateRefreshDialogListener and "No" by
	 * EmptyDialogClickListener, and both are given this activity.
	 */
	public void showConfirmDialog(String message) {
		new MessageDialogBuilder(this,
				message)
				.setPositiveButton("Yes", new CreateRefreshDialogListener(this))
				.setNegativeButton("No", new EmptyDialogClickListener(this))
				.create().show();
	}

	/**
	 * Keeps the field expanded with a hint and no submit button, so filtering happens as the user
	 * types rather than on submit.
	 */
	private void setupSearch() {
		SearchManager searchManager = (SearchManager) this
				.getSystemService(Context.SEARCH_SERVICE);
		currencySearchView.setSearchableInfo(searchManager
				.getSearchableInfo(this.getComponentName()));
		currencySearchView.setFocusable(false);
		currencySearchView.setIconifiedByDefault(false);
		currencySearchView.setOnQueryTextListener(this);
		currencySearchView.setSubmitButtonEnabled(false);
		currencySearchView.setQueryHint("Search");
	}

	/**
	 * Filters on each keystroke; before the first currency reply the adapter is null and typing
	 * does nothing. Returning false leaves the SearchView's own handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String str) {
		if (currencyAdapter != null)
			currencyAdapter.filter(str);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (currencyAdapter != null)
			currencyAdapter.filter(query);
		return false;
	}

	/**
	 * Takes the item from the adapter's filtered view, since position counts the rows as shown
	 * after a search.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currency = currencyAdapter.getFilteredItem(position);

		ticketSymbolText.setText(currency.getZip());
		ticketCurrencyText
				.setText(currency.getState()
						+ " (" + currency.getStreet() + ")");
		currencyView.setVisibility(View.GONE);
		detailsFlipper.setDisplayedChild(FLIPPER_TWO);
		// The street value stored here is the remembered currency that loadCurrencies sends on the
		// next create screen, and the keyboard is then forced back on for the ticket fields.
		sessionPrefs.setCurrencyName(currency.getStreet());
		showKeyboard(EventCreateScreen.this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Shown when a second default type is checked. validateParticipant and validateTicket return
	 * right after it, so they do not add the type themselves. OK goes to CreateTypeDialogListener
	 * and Cancel to CreateUncheckDialogListener.
	 */
	public void showDefaultPrompt(String message) {
		new MessageDialogBuilder(this,
				message)
				.setPositiveButton("OK", new CreateTypeDialogListener(this))
				.setNegativeButton("Cancel",
						new CreateUncheckDialogListener(this))
				.create().show();
	}

	/**
	 * Adds the current participant fields as one JSON string, then clears the name and colour for
	 * the next entry. JSONObject.quote escapes the name, so a name containing a quote still gives
	 * valid JSON, while the color code, priority and default go between quotes as they are.
	 * Example: name VIP with priority and default on gives
	 * {"name":"VIP","color_code":"c","priority":"1","default":"1"}, where c comes from colorCodes.
	 */
	final void addParticipantType() {
		String temp = "{\"name\":" + JSONObject.quote(participantName) + ",\"color_code\":\""
				+ participantColorCode + "\",\"priority\":\""
				+ participantPriority + "\",\"default\":\""
				+ participantDefault + "\"}";
		Log.e("", "participant " + temp);
		participantTypeSet.add(temp);
		selectedColorIndex = 0;
		participantNameEdit.requestFocus();
		participantNameEdit.setText("");
		if (action.equalsIgnoreCase("create")) {
			participantView.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
		}
		// Count text: 1 gives "1 Type Added" and 3 gives "3 Types Added"; a duplicate entry leaves
		// both the size and the text unchanged.
		int size = participantTypeSet.size();
		if (size == 1)
			participantCountText.setText(size + " Type Added");
		else if (size > 1)
			participantCountText.setText(size + " Types Added");
		colorAdapter.setSelectedColor(selectedColorIndex);
		colorAdapter.notifyDataSetChanged();
		// After a default has been added the flag stays true and later entries start with the box
		// unchecked. If this entry was not a default, the box is checked again for the next one.
		if (!participantDefaultAsked)
			participantDefaultAsked = participantDefaultCheck.isChecked();
		if (participantDefaultAsked)
			participantDefaultCheck.setChecked(false);
		else
			participantDefaultCheck.setChecked(true);
	}

	/**
	 * Works like addParticipantType for tickets: only the name goes through JSONObject.quote, and
	 * the price, currency id and default go between quotes as they are. The chosen currency stays
	 * in place for the next ticket.
	 */
	final void addTicketType() {

		String temp = "{\"ticket_name\":" + JSONObject.quote(ticketName)
				+ ",\"ticket_price\":\"" + ticketPrice
				+ "\",\"currency_id\":\"" + currencyId + "\",\"default\":\""
				+ ticketDefault + "\"}";
		Log.e("", "ticket " + temp);
		ticketTypeSet.add(temp);
		ticketNameEdit.requestFocus();
		ticketNameEdit.setText("");
		if (action.equalsIgnoreCase("create")) {
			ticketView.setVisibility(View.GONE);
			detailsFlipper.setDisplayedChild(FLIPPER_NONE);
		}
		int size = ticketTypeSet.size();
		if (size == 1)
			ticketCountText.setText(size + " Type Added");
		else if (size > 1)
			ticketCountText.setText(size + " Types Added");
		ticketPriceEdit.setText("");
		if (!ticketDefaultAsked)
			ticketDefaultAsked = ticketDefaultCheck.isChecked();
		if (ticketDefaultAsked)
			ticketDefaultCheck.setChecked(false);
		else
			ticketDefaultCheck.setChecked(true);
	}

	/**
	 * Clears the participant panel on cancel; entries already added stay in participantTypeSet.
	 */
	private void resetParticipantForm() {
		selectedColorIndex = 0;
		participantNameEdit.setText("");
		participantNameEdit.requestFocus();
		colorAdapter.setSelectedColor(selectedColorIndex);
		colorAdapter.notifyDataSetChanged();
		priorityCheck.setChecked(false);
	}

	/**
	 * Clears only the name and price; the default box and the chosen currency keep their state.
	 */
	private void resetTicketForm() {
		ticketNameEdit.requestFocus();
		ticketNameEdit.setText("");
		ticketPriceEdit.setText("");
	}

	/**
	 * Reads the panel, checks the name with the inherited validator, and adds the type only if the
	 * check passes. A checked default box gives "1": before any default exists the type is added
	 * at once, and after that the confirmation prompt is shown and nothing is added here.
	 */
	private void validateParticipant() {
		participantName = participantNameEdit.getText().toString();
		// Read before validation, so selectedColorIndex must be a valid index into colorCodes even
		// when the name is rejected.
		participantColorCode = colorCodes[selectedColorIndex];
		if (priorityCheck.isChecked())
			participantPriority = "1";
		else
			participantPriority = "0";
		if (validator.validateParticipationName(participantName)) {
			if (participantDefaultCheck.isChecked()) {
				participantDefault = "1";
				if (participantDefaultAsked) {
					String message = getResources()
							.getString(
									R.string.do_you_want_to_make_this_participation_type_as_default);
					showDefaultPrompt(message);
					return;
				}
			} else
				participantDefault = "0";
			addParticipantType();
		}
	}

	/**
	 * Follows the same flow as validateParticipant, with the name and price checked together.
	 */
	private void validateTicket() {
		ticketName = ticketNameEdit.getText().toString();
		ticketPrice = ticketPriceEdit.getText().toString();
		// currency is set by the currency response or by a list pick. Its getCity() value is sent
		// as currency_id; with none, none is sent and the server refuses the ticket.
		currencyId = currency == null ? "" : currency.getCity();
		if (validator.validateTicketPrice(ticketName, ticketPrice)) {
			if (ticketDefaultCheck.isChecked()) {
				ticketDefault = "1";
				if (ticketDefaultAsked) {
					String message = getResources().getString(
							R.string.do_you_want_to_make_this_ticket_type_as_default);
					showDefaultPrompt(message);
					return;
				}
			} else
				ticketDefault = "0";
			addTicketType();
		}
	}

	/**
	 * With a focused view, the keyboard is hidden from that view's window; with none, the window's
	 * soft input mode is set to hidden instead.
	 */
	public void hideKeyboard(Context context) {
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(getWindow()
					.getCurrentFocus().getWindowToken(), 0);
		} else
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * SHOW_FORCED shows the keyboard even when no text field asked for it.
	 */
	public void showKeyboard(Context context) {
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Only a successful import, request code 2987, ends this screen and passes RESULT_OK up with
	 * an empty intent; a cancelled import returns to this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2987 && resultCode == RESULT_OK) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * For an edit, copies the submitted values into eventData using the same field mapping
	 * initViews read them with, and returns eventData under "data" with action "edit". For a
	 * create the result intent is empty. It reads requestType, so it must run before another
	 * request changes that field.
	 */
	private void finishWithResult() {
		Intent i = new Intent();
		if (requestType == REQUEST_EDIT_EVENT) {
			eventData.setCustomerEmail(eventName);
			eventData.setEventTitle(address);
			eventData.setStatus(description);
			eventData.setEventDate(startDate);
			eventData.setReference(endDate);
			i.putExtra("data", eventData);
			i.putExtra("action", "edit");
		}

		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Returns action "delete" with no event data.
	 */
	private void finishWithDelete() {
		Intent i = new Intent();
		i.putExtra("action", "delete");
		setResult(RESULT_OK, i);
		finish();

	}

}
