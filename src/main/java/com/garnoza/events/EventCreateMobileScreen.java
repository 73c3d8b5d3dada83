/*
 * Drives a screen for creating, editing or deleting an event: name, location, description, start
 * and end dates and, when creating, any number of participant and ticket types. The "mode" extra
 * read in onCreate picks the path: "edit" fills the form from a serialized Booking and later sends
 * an edit, while any other value starts from today, loads currencies and later sends a new event.
 * Participant and ticket types are built as JSON strings, kept in two sets and sent as the sets'
 * toString lists. Each server call sets requestType first, and the shared onResponse callback
 * passes control to handleResponse, which uses that value to decide what to do with the result
 * list. The sub-forms are detailsFlipper children: 0 is the base form, 1 participant, 2 ticket, 3
 * date picker and 4 currency list.
 */
package com.garnoza.events;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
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

public class EventCreateMobileScreen extends BaseActivity
        implements View.OnClickListener, NetworkTask.ResponseCallback, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener
{
  public static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
  private Button cancelButton = null;

  private TextView titleText = null;

  private Button createEventButton = null;
  private Button saveButton = null;
  private Button deleteButton = null;
  private Button participantCreateButton = null;
  private Button ticketCreateButton = null;

  private Button participantSaveButton = null;
  private Button ticketSaveButton = null;

  private Button participantCancelButton = null;
  private Button ticketCancelButton = null;

  private RadioGroup typeRadioGroup = null;

  private RadioButton createRadio = null;
  private RadioButton importRadio = null;

  /**
   * Child 0 holds the create form and child 1 the import view, switched by the two radio buttons.
   */
  private ViewFlipper mainFlipper = null;

  private RelativeLayout addParticipationsLayout = null;
  private RelativeLayout participationsTypesLayout = null;

  private RelativeLayout addTicketLayout = null;
  private RelativeLayout ticketTypesLayout = null;

  /**
   * Shared by the start and end date choices; dateTarget tells a Set press which one to write.
   */
  private DatePicker datePicker = null;

  // 1 = start date is being picked, 2 = end date, 0 = none
  private int dateTarget = 0;

  private Button dateSetButton = null;
  private Button dateCancelButton = null;
  private TextView dateTitleText = null;
  private LinearLayout dateTimeLayout = null;

  private EditText eventNameInput = null;

  private EditText locationInput = null;

  private EditText eventDescInput = null;

  private TextView startDateText = null;
  private TextView endDateText = null;

  private TextView participantCountText = null;
  private TextView ticketCountText = null;

  private RelativeLayout participantView = null;
  private GridView colorGrid = null;

  private EditText participantNameInput = null;
  private CheckBox priorityCheck = null;

  private String[] participantColors = null;
  private TypedArray participantIcons = null;

  private RelativeLayout ticketView = null;
  private EditText ticketNameInput = null;
  private EditText ticketPriceInput = null;
  private TextView ticketCurrencyText = null;
  private TextView ticketSymbolText = null;

  private Spinner taxSpinner = null;

  private RelativeLayout currencyView = null;
  private ListView currencyListView = null;
  private SearchView currencySearchView = null;
  private Button currencyCancelButton = null;

  /**
   * Values passed to datePicker.init. The month is zero-based when loaded by setDateFromStart or
   * setDateFromEnd, but one-based after a Set press, which adds one for the date string.
   */
  private int selectedDay = 0;
  private int selectedMonth = 0;
  private int selectedYear = 0;

  private ProgressDialog progressDialog = null;

  /**
   * Currency used for new ticket types: getCity is sent as currency_id, getZip is shown as the
   * symbol, and getState is shown as the name with getStreet in parentheses.
   */
  private VenueLocation selectedCurrency = null;

  // 1 = currencies, 2 = add event, 3 = edit event, 4 = delete event
  private int requestType = 0;
  /**
   * Holds the most recent request; each call replaces it.
   */
  private EventApiTask requestTask = null;

  /**
   * Result list of the last successful call. For currencies, element 0 is the list and an optional
   * element 1 is the preselected currency.
   */
  private ArrayList<Object> responseData = new ArrayList();

  /**
   * One JSON string per participant type added. Being a set, an identical string (same name,
   * color, priority and default) is kept once and the count does not grow.
   */
  private HashSet<String> participantSet = new HashSet();
  /**
   * Ticket counterpart of participantSet, with the same duplicate rule.
   */
  private HashSet<String> ticketSet = new HashSet();

  private final int firstCode = 1;
  private final int secondCode = 2;
  private final int thirdCode = 3;
  private final int fourthCode = 4;

  private final int zeroCode = 0;
  private final int oneCode = 1;
  private final int twoCode = 2;
  private final int threeCode = 3;
  private final int fourCode = 4;

  /**
   * Values copied from the sub-forms and main form at save time; each keeps the last entered value
   * until the next save.
   */
  private String participantName = null;

  private String participantColorCode = null;
  private String participantPriority = null;

  private String ticketName = null;

  private String ticketPrice = null;

  private String currencyId = null;

  private String address = null;
  private String eventName = null;

  private String participantTypes = null;
  private String ticketTypes = null;

  private String description = null;

  /**
   * Read from the intent in onCreate. "edit" in any letter case selects the edit path, and
   * anything else selects the create path.
   */
  private String mode = null;

  ColorGridAdapter colorAdapter = null;
  /**
   * Index of the chosen color in participantColors and the icon grid; set back to 0 after each
   * added or cancelled type.
   */
  int participantIndex = 0;

  private DateFormatter dateFormatter = null;

  private ViewFlipper detailsFlipper = null;

  /**
   * Copy of the currency list that backs currencyAdapter, refilled on each currency response.
   */
  private ArrayList<VenueLocation> participantList = new ArrayList();
  private ArrayList<VenueLocation> currencyList = new ArrayList();
  private CurrencyListAdapter currencyAdapter = null;

  /**
   * Becomes true once a type is saved with its default box checked. After that the box starts
   * unchecked, and checking it again brings up a confirmation instead of saving.
   */
  private boolean participantDefaultSet = false;
  private boolean ticketDefaultSet = false;
  private String participantDefault = null;
  private String ticketDefault = null;

  CheckBox participantDefaultCheck = null;
  CheckBox ticketDefaultCheck = null;

  /**
   * Loaded from the "data" extra in edit mode and null otherwise. Only the edit and delete paths
   * read it, and the delete button is shown only in edit mode.
   */
  private Booking eventData = null;

  /**
   * Start and end as strings. In create mode they stay empty until a date is picked; in edit mode
   * they start from the Booking through DateFormatter.formatDate.
   */
  private String begin = "";
  private String end = "";

  /**
   * Set by the button pressed just before saving. "save" keeps a sub-form open after adding a type
   * so another can be entered, and "create" closes it.
   */
  private String action = null;
  /**
   * Records which sub-form, participant or ticket, was opened last.
   */
  String pendingType = null;

  /**
   * Sends a new event with every collected field. onClick fills and validates those fields before
   * calling, and the progress dialog stays up until onResponse or handleResponse dismisses it.
   */
  private void submitNewEvent()
  {
    hideKeyboard(this);

    this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

    // Must be set before execute so that handleResponse treats the reply as an added event.
    this.requestType = 2;

    RequestParams params = new RequestParams();
    params.url = ApiUrls.createEventUrl;

    ArrayList nameValuePair = new ArrayList();
    nameValuePair.add(new BasicNameValuePair("user_id", session.getUserId()));
    nameValuePair.add(new BasicNameValuePair("event_name", this.eventName));
    nameValuePair.add(new BasicNameValuePair("address", this.address));
    // Both type lists are the toString of their sets: entries inside "[...]" joined by comma and
    // space, in hash order rather than the order they were entered.
    nameValuePair.add(new BasicNameValuePair("participant_type", this.participantTypes));
    nameValuePair.add(new BasicNameValuePair("ticket_type", this.ticketTypes));
    nameValuePair.add(new BasicNameValuePair("begin_date", this.begin));
    nameValuePair.add(new BasicNameValuePair("end_date", this.end));
    nameValuePair.add(new BasicNameValuePair("description", this.description));

    params.payload = nameValuePair;
    params.type = 2;

    this.requestTask = new EventApiTask(this, "addevent");
    this.requestTask.execute(new RequestParams[] { params });
  }

  /**
   * Builds one participant type string from the fields saveParticipantType just filled and stores
   * it. Only the name goes through JSONObject.quote; color, priority and default are placed inside
   * quotes as they are. For example, a name with priority off and default on gives "priority":"0"
   * and "default":"1".
   */
  final void addParticipantType() {
    String participant = "{\"name\":" + JSONObject.quote(this.participantName) + "," + "\"color_code\":\"" + this.participantColorCode + "\"," + "\"priority\":\"" + this.participantPriority + "\"," + "\"default\":\"" + this.participantDefault + "\"}";

    Log.e("", "participant " + participant);
    this.participantSet.add(participant);

    // Name and color reset here, but the priority box keeps its state, unlike
    // resetParticipantForm, which unchecks it.
    this.participantIndex = 0;
    this.participantNameInput.requestFocus();
    this.participantNameInput.setText("");

    // Only the create button closes the form; after save it stays open with a blank name.
    if (this.action.equalsIgnoreCase("create")) {
      this.participantView.setVisibility(View.GONE);
      this.detailsFlipper.setDisplayedChild(0);
    }

    // A duplicate string leaves the size unchanged, so the label can show the same count as
    // before.
    int count = this.participantSet.size();

    if (count == 1)
      this.participantCountText.setText(count + " Type Added");
    else if (count > 1) {
      this.participantCountText.setText(count + " Types Added");
    }
    this.colorAdapter.setSelectedColor(this.participantIndex);
    this.colorAdapter.notifyDataSetChanged();

    // Once any type is saved with default checked, the flag stays true and the box is left
    // unchecked for later types; until then it is kept checked.
    if (!this.participantDefaultSet)
      this.participantDefaultSet = this.participantDefaultCheck.isChecked();
    if (this.participantDefaultSet) {
      this.participantDefaultCheck.setChecked(false);
    }
    else
      this.participantDefaultCheck.setChecked(true);
  }

  /**
   * Ticket counterpart of addParticipantType. The name is quoted with JSONObject.quote, while
   * price, currency id and default are inserted as typed. Name and price are cleared, but the
   * chosen currency carries over to the next ticket.
   */
  final void addTicketType()
  {
    String ticket = "{\"ticket_name\":" + JSONObject.quote(this.ticketName) + "," + "\"ticket_price\":\"" + this.ticketPrice + "\"," + "\"currency_id\":\"" + this.currencyId + "\"," + "\"default\":\"" + this.ticketDefault + "\"}";

    Log.e("", "ticket " + ticket);

    this.ticketSet.add(ticket);

    this.ticketNameInput.requestFocus();
    this.ticketNameInput.setText("");

    if (this.action.equalsIgnoreCase("create")) {
      this.ticketView.setVisibility(View.GONE);
      this.detailsFlipper.setDisplayedChild(0);
    }

    int count = this.ticketSet.size();

    if (count == 1)
      this.ticketCountText.setText(count + " Type Added");
    else if (count > 1) {
      this.ticketCountText.setText(count + " Types Added");
    }
    this.ticketPriceInput.setText("");

    // Same default rule as for participant types, tracked separately by ticketDefaultSet.
    if (!this.ticketDefaultSet)
      this.ticketDefaultSet = this.ticketDefaultCheck.isChecked();
    if (this.ticketDefaultSet) {
      this.ticketDefaultCheck.setChecked(false);
    }
    else
      this.ticketDefaultCheck.setChecked(true);
  }

  /**
   * Used by the participant cancel button. Clears the name, sets the color back to index 0 and
   * unchecks priority, but leaves the default box and the stored types alone.
   */
  private void resetParticipantForm()
  {
    this.participantIndex = 0;

    this.participantNameInput.setText("");
    this.participantNameInput.requestFocus();
    this.colorAdapter.setSelectedColor(this.participantIndex);
    this.colorAdapter.notifyDataSetChanged();

    this.priorityCheck.setChecked(false);
  }

  /**
   * Clears only name and price; the currency and the default box stay as they are.
   */
  private void resetTicketForm()
  {
    this.ticketNameInput.requestFocus();
    this.ticketNameInput.setText("");
    this.ticketPriceInput.setText("");
  }

  /**
   * Reads the form into fields, then adds the type. When default is checked while a default
   * already exists, it shows a confirmation and returns without adding, leaving the next step to
   * the dialog's listeners.
   */
  private void saveParticipantType() {
    this.participantName = this.participantNameInput.getText().toString();

    // participantIndex must be a valid index into participantColors; it starts at 0.
    this.participantColorCode = this.participantColors[this.participantIndex];

    // Priority is sent as the text "1" or "0".
    if (this.priorityCheck.isChecked())
      this.participantPriority = "1";
    else {
      this.participantPriority = "0";
    }
    // Nothing is stored unless the Validator accepts the name, and the form stays as it is.
    if (validator.validateParticipationName(this.participantName))
    {
      if (this.participantDefaultCheck.isChecked()) {
        this.participantDefault = "1";

        if (this.participantDefaultSet)
        {
          showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_participation_type_as_default));

          return;
        }
      } else {
        this.participantDefault = "0";
      }

      addParticipantType();
    }
  }

  /**
   * Same flow as saveParticipantType, for tickets; validator.validateTicketPrice receives both the
   * name and the price.
   */
  private void saveTicketType() {
    this.ticketName = this.ticketNameInput.getText().toString();
    this.ticketPrice = this.ticketPriceInput.getText().toString();

    // selectedCurrency comes either from the second element of the currency response or from a
    // pick in the currency list. With none, none is sent and the server refuses the ticket.
    this.currencyId = this.selectedCurrency == null ? "" : this.selectedCurrency.getCity();

    if (validator.validateTicketPrice(this.ticketName, this.ticketPrice))
    {
      if (this.ticketDefaultCheck.isChecked()) {
        this.ticketDefault = "1";

        if (this.ticketDefaultSet)
        {
          showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_ticket_type_as_default));

          return;
        }
      } else {
        this.ticketDefault = "0";
      }

      addTicketType();
    }
  }

  /**
   * Sends only the event id from eventData. requestType 4 makes handleResponse finish with a
   * delete result. onClick never calls this directly, because the delete button opens
   * showDeleteDialog first.
   */
  final void deleteEvent()
  {
    hideKeyboard(this);

    this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

    this.requestType = 4;

    RequestParams params = new RequestParams();
    params.url = ApiUrls.deleteEventUrl;

    ArrayList nameValuePair = new ArrayList();
    nameValuePair.add(new BasicNameValuePair("event_id", this.eventData.getBookingIdValue()));

    params.payload = nameValuePair;
    params.type = 2;

    this.requestTask = new EventApiTask(this, "editevent");
    this.requestTask.execute(new RequestParams[] { params });
  }

  /**
   * Makes the type radios and the create, cancel and save buttons unclickable while the date
   * picker is open; the delete button is not included. enableRadioButtons undoes this on Set or
   * Cancel.
   */
  private void disableRadioButtons() {
    this.createRadio.setClickable(false);
    this.importRadio.setClickable(false);
    this.createEventButton.setClickable(false);
    this.cancelButton.setClickable(false);
    this.saveButton.setClickable(false);
  }

  /**
   * Edit counterpart of submitNewEvent. It sends the event id and the text and date fields but no
   * participant or ticket types, whose sections are hidden in edit mode.
   */
  private void updateEvent()
  {
    hideKeyboard(this);

    this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

    this.requestType = 3;

    RequestParams params = new RequestParams();
    params.url = ApiUrls.editEventUrl;

    ArrayList nameValuePair = new ArrayList();
    nameValuePair.add(new BasicNameValuePair("event_id", this.eventData.getBookingIdValue()));
    nameValuePair.add(new BasicNameValuePair("event_name", this.eventName));
    nameValuePair.add(new BasicNameValuePair("address", this.address));
    nameValuePair.add(new BasicNameValuePair("begin_date", this.begin));
    nameValuePair.add(new BasicNameValuePair("end_date", this.end));
    nameValuePair.add(new BasicNameValuePair("description", this.description));

    params.payload = nameValuePair;
    params.type = 2;

    this.requestTask = new EventApiTask(this, "editevent");
    this.requestTask.execute(new RequestParams[] { params });
  }

  private void enableRadioButtons() {
    this.createRadio.setClickable(true);
    this.importRadio.setClickable(true);
    this.createEventButton.setClickable(true);
    this.cancelButton.setClickable(true);
    this.saveButton.setClickable(true);
  }

  /**
   * Fetches currencies without a progress dialog; initViews calls it only in create mode. The
   * currency name saved in sessionPrefs by the last list pick goes to the task along with the
   * request.
   */
  private void loadCurrencies()
  {
    this.requestType = 1;

    RequestParams params = new RequestParams();
    params.url = ApiUrls.currencyUrl;
    params.type = 0;

    this.requestTask = new EventApiTask(this, "currency", sessionPrefs.getCurrencyName());
    this.requestTask.execute(new RequestParams[] { params });
  }

  /**
   * Loads today into selectedDay, selectedMonth and selectedYear for datePicker.init.
   */
  private void initDateToNow() {
    Calendar now = Calendar.getInstance();
    this.selectedDay = now.get(5);
    this.selectedMonth = now.get(2);
    this.selectedYear = now.get(1);
  }

  /**
   * Parses end with the pattern yyyy-MM-dd hh:mm:ss and copies the day, the zero-based month and
   * the full year (getYear plus 1900) into the picker fields.
   */
  private void setDateFromEnd() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Date date = null;
    try {
      date = sdf.parse(this.end);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    this.selectedDay = date.getDate();

    this.selectedMonth = date.getMonth();
    this.selectedYear = (date.getYear() + 1900);
  }

  /**
   * Same as setDateFromEnd but reads begin; it opens the picker at the stored start in edit mode.
   */
  private void setDateFromStart() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Date date = null;
    try {
      date = sdf.parse(this.begin);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    this.selectedDay = date.getDate();
    this.selectedMonth = date.getMonth();
    this.selectedYear = (date.getYear() + 1900);
  }

  /**
   * Must run after setContentView and after mode is read, because it finds every view and branches
   * on mode. Edit mode fills the form from eventData and hides the type sections; other modes show
   * the save button, set today's date and start the currency load.
   */
  private void initViews() {
    this.dateFormatter = new DateFormatter();

    this.detailsFlipper = ((ViewFlipper)findViewById(R.id.create_event_VF_details_dialog));

    this.mainFlipper = ((ViewFlipper)findViewById(R.id.event_create_VF_views));
    this.mainFlipper.setDisplayedChild(0);

    this.createRadio = ((RadioButton)findViewById(R.id.event_create_RB_create));
    this.importRadio = ((RadioButton)findViewById(R.id.event_create_RB_import));

    this.dateTimeLayout = ((LinearLayout)findViewById(R.id.event_LIN_date_time));

    this.createEventButton = ((Button)findViewById(R.id.event_create_BTN_create_event));
    this.cancelButton = ((Button)findViewById(R.id.event_create_BTN_cancel));
    this.saveButton = ((Button)findViewById(R.id.event_create_BTN_save));
    this.deleteButton = ((Button)findViewById(R.id.event_create_BTN_delete));

    this.addParticipationsLayout = ((RelativeLayout)findViewById(R.id.event_create_REL_add_participations_types));
    this.addTicketLayout = ((RelativeLayout)findViewById(R.id.event_create_REL_add_ticket_types));

    this.dateSetButton = ((Button)findViewById(R.id.event_BTN_date_set));
    this.dateCancelButton = ((Button)findViewById(R.id.event_BTN_date_cancel));

    this.eventNameInput = ((EditText)findViewById(R.id.event_create_ET_event_name));
    this.locationInput = ((EditText)findViewById(R.id.event_create_ET_event_location));
    this.eventDescInput = ((EditText)findViewById(R.id.event_create_ET_event_desp));

    this.startDateText = ((TextView)findViewById(R.id.event_create_TXT_start_date));
    this.endDateText = ((TextView)findViewById(R.id.event_create_TXT_end_date));

    this.participantCountText = ((TextView)findViewById(R.id.event_create_TXT_add_participations_types));
    this.ticketCountText = ((TextView)findViewById(R.id.event_create_TXT_add_ticket_types));

    this.dateTitleText = ((TextView)findViewById(R.id.create_DP_TXT_top));
    this.typeRadioGroup = ((RadioGroup)findViewById(R.id.event_create_RG_type));
    this.titleText = ((TextView)findViewById(R.id.event_create_TXT_title));

    // equalsIgnoreCase is called on mode, so the "mode" extra must be present.
    if (this.mode.equalsIgnoreCase("edit")) {
      this.eventData = ((Booking)getIntent().getSerializableExtra("data"));

      this.participationsTypesLayout = ((RelativeLayout)findViewById(R.id.event_create_REL_participations_types));

      this.ticketTypesLayout = ((RelativeLayout)findViewById(R.id.event_create_REL_ticket_types));
      // Any DateFormatter or Booking failure is only logged, which leaves begin, end and both
      // labels as they were.
      try
      {
        this.begin = this.dateFormatter.formatDate(this.eventData.getEventDate().toString());

        this.startDateText.setText(this.dateFormatter.formatLongDate(this.eventData.getEventDate().toString()));

        this.end = this.dateFormatter.formatDate(this.eventData.getReference().toString());

        this.endDateText.setText(this.dateFormatter.formatLongDate(this.eventData.getReference().toString()));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      // Booking getters carry the event fields under other names. Customer email holds the event
      // name, event title holds the location, and status holds the description.
      this.eventNameInput.setText(this.eventData.getCustomerEmail());
      this.locationInput.setText(this.eventData.getEventTitle());
      this.eventDescInput.setText(this.eventData.getStatus());

      // onClick sends this button to updateEvent because mode is edit.
      this.createEventButton.setText("Save Changes");

      this.deleteButton.setVisibility(View.VISIBLE);

      this.participationsTypesLayout.setVisibility(View.GONE);
      this.ticketTypesLayout.setVisibility(View.GONE);

      this.typeRadioGroup.setVisibility(View.GONE);
      this.titleText.setVisibility(View.VISIBLE);

      // Loads the stored start into the picker fields.
      setDateFromStart();
    }
    else {
      // Both branches hide the radio group and show the title instead.
      this.typeRadioGroup.setVisibility(View.GONE);
      this.titleText.setVisibility(View.VISIBLE);
      this.titleText.setText(R.string.create_event);

      this.saveButton.setVisibility(View.VISIBLE);

      initDateToNow();

      loadCurrencies();
    }

    this.createRadio.setOnClickListener(this);
    this.importRadio.setOnClickListener(this);
    this.createEventButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);

    this.addParticipationsLayout.setOnClickListener(this);
    this.addTicketLayout.setOnClickListener(this);

    this.dateSetButton.setOnClickListener(this);
    this.dateCancelButton.setOnClickListener(this);

    this.startDateText.setOnClickListener(this);
    this.endDateText.setOnClickListener(this);

    this.participantView = ((RelativeLayout)findViewById(R.id.create_event_REL_participant_view));
    this.participantNameInput = ((EditText)findViewById(R.id.create_participation_ET_type_name));

    this.participantCancelButton = ((Button)findViewById(R.id.create_participation_BTN_cancel));
    this.participantSaveButton = ((Button)findViewById(R.id.create_participation_BTN_save));
    this.participantCreateButton = ((Button)findViewById(R.id.create_participation_BTN_create));

    this.colorGrid = ((GridView)findViewById(R.id.create_participation_GV_color));

    this.priorityCheck = ((CheckBox)findViewById(R.id.create_participation_CB_priority));

    this.datePicker = ((DatePicker)findViewById(R.id.event_DP_date));
    // Shows only the spinner fields, without the calendar.
    this.datePicker.setCalendarViewShown(false);

    this.participantIcons = getResources().obtainTypedArray(R.array.participant);
    this.participantColors = getResources().getStringArray(R.array.participant_color);

    // The grid starts with index 0 highlighted; clicks on it go to MobileEventItemClickListener.
    this.colorAdapter = new ColorGridAdapter(this, this.participantIcons, this.participantIndex);

    this.colorGrid.setAdapter(this.colorAdapter);
    this.colorGrid.setOnItemClickListener(new MobileEventItemClickListener(this));

    this.detailsFlipper.setDisplayedChild(0);

    this.participantDefaultCheck = ((CheckBox)findViewById(R.id.create_participation_CB_default));

    // participantDefaultSet is still false at this point, so the box starts checked.
    if (this.participantDefaultSet)
      this.participantDefaultCheck.setChecked(false);
    else {
      this.participantDefaultCheck.setChecked(true);
    }
    this.participantSaveButton.setOnClickListener(this);
    this.participantCreateButton.setOnClickListener(this);
    this.participantCancelButton.setOnClickListener(this);

    this.participantView.setVisibility(View.GONE);

    // Starts checked, but opening the participant form unchecks it.
    this.priorityCheck.setChecked(true);

    this.ticketView = ((RelativeLayout)findViewById(R.id.create_event_REL_ticket_view));

    this.ticketCancelButton = ((Button)findViewById(R.id.create_ticket_BTN_cancel));
    this.ticketSaveButton = ((Button)findViewById(R.id.create_ticket_BTN_save));
    this.ticketCreateButton = ((Button)findViewById(R.id.create_ticket_BTN_create));

    this.ticketNameInput = ((EditText)findViewById(R.id.create_ticket_ET_type_name));
    this.ticketPriceInput = ((EditText)findViewById(R.id.create_ticket_ET_price));

    this.ticketCurrencyText = ((TextView)findViewById(R.id.create_ticket_TXT_currency));
    this.ticketSymbolText = ((TextView)findViewById(R.id.create_ticket_TXT_symbol));

    this.ticketDefaultCheck = ((CheckBox)findViewById(R.id.create_ticket_CB_default));

    if (this.ticketDefaultSet)
      this.ticketDefaultCheck.setChecked(false);
    else {
      this.ticketDefaultCheck.setChecked(true);
    }
    this.ticketCurrencyText.setOnClickListener(this);
    this.ticketSymbolText.setOnClickListener(this);

    this.ticketCancelButton.setOnClickListener(this);
    this.ticketSaveButton.setOnClickListener(this);
    this.ticketCreateButton.setOnClickListener(this);

    this.ticketView.setVisibility(View.GONE);

    this.taxSpinner = ((Spinner)findViewById(R.id.create_ticket_SPN_tax));

    ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.tax_options, 17367048);

    adapter.setDropDownViewResource(17367049);
    this.taxSpinner.setAdapter(adapter);

    this.taxSpinner.setOnItemSelectedListener(this);

    this.currencyView = ((RelativeLayout)findViewById(R.id.create_event_REL_currency_view));

    this.currencyListView = ((ListView)findViewById(R.id.currency_LV_event_names));
    this.currencySearchView = ((SearchView)findViewById(R.id.currency_search_SV_names));

    this.currencyCancelButton = ((Button)findViewById(R.id.currency_BTN_cancel));

    this.currencyListView.setOnItemClickListener(this);

    this.currencyCancelButton.setOnClickListener(this);

    setupSearch();
  }

  /**
   * Acts on requestType, which the last request set; an empty list is ignored for every request
   * type. Currencies fill the list and the labels, add and edit close with a result, and delete
   * closes with a delete result.
   */
  private void handleResponse() {
    if (this.responseData.size() > 0) {
      switch (this.requestType) {
      case 1:
        // Element 0 must be the currency list; element 1, if present, becomes the preselected
        // ticket currency.
        this.currencyList = ((ArrayList)this.responseData.get(0));

        if (this.responseData.size() > 1) {
          this.selectedCurrency = ((VenueLocation)this.responseData.get(1));
        }

        Log.e("", "currencyDataDump :: " + this.currencyList.size());

        this.participantList.clear();
        this.participantList.addAll(this.currencyList);
        // If no currency was preselected, selectedCurrency is null and the exception is swallowed,
        // so the labels stay unchanged.
        try
        {
          this.ticketSymbolText.setText(this.selectedCurrency.getZip());
          this.ticketCurrencyText.setText(this.selectedCurrency.getState() + " (" + this.selectedCurrency.getStreet() + ")");
        }
        catch (Exception e) {
        }
        // The adapter wraps participantList, the copy, rather than the response list itself.
        this.currencyAdapter = new CurrencyListAdapter(this, this.participantList);

        this.currencyListView.setAdapter(this.currencyAdapter);

        break;
      case 2:
        // Cases 2 and 3 dismiss the dialog that submitNewEvent or updateEvent opened, then finish.
        this.progressDialog.dismiss();

        finishWithResult();

        Toast.makeText(this, getResources().getString(R.string.event_added_sucessfully), Toast.LENGTH_SHORT).show();

        break;
      case 3:
        this.progressDialog.dismiss();

        finishWithResult();

        Toast.makeText(this, getResources().getString(R.string.event_updated_sucessfully), Toast.LENGTH_SHORT).show();

        break;
      case 4:
        this.progressDialog.dismiss();

        Toast.makeText(this, getResources().getString(R.string.event_deleted_sucessfully), Toast.LENGTH_SHORT).show();

        finishWithDelete();
      }
    }
  }

  /**
   * Links the currency SearchView to this activity's searchable info and keeps it unfocused until
   * the currency list is opened. Typed text is sent to onQueryTextChange for filtering.
   */
  private void setupSearch()
  {
    SearchManager searchManager = (SearchManager)getSystemService("search");

    this.currencySearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    this.currencySearchView.setFocusable(false);

    this.currencySearchView.setIconifiedByDefault(false);
    this.currencySearchView.setOnQueryTextListener(this);
    this.currencySearchView.setSubmitButtonEnabled(false);
    this.currencySearchView.setQueryHint("Search");
  }

  /**
   * For an edit, writes the submitted values back into eventData through the same swapped setters
   * that initViews read, so the caller gets the updated Booking under "data" with action "edit".
   * For a new event the result intent carries no extras.
   */
  private void finishWithResult() {
    Intent data = new Intent();

    if (this.requestType == 3) {
      this.eventData.setCustomerEmail(this.eventName);
      this.eventData.setEventTitle(this.address);
      this.eventData.setStatus(this.description);

      this.eventData.setEventDate(this.begin);
      this.eventData.setReference(this.end);

      data.putExtra("data", this.eventData);
      data.putExtra("action", "edit");
    }

    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * Returns RESULT_OK with only action "delete"; no event data is attached.
   */
  private void finishWithDelete() {
    Intent data = new Intent();
    data.putExtra("action", "delete");
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * The context argument is not used. With a focused view, the keyboard is hidden through that
   * view's window token; otherwise the window's soft input mode is changed instead.
   */
  public void hideKeyboard(Context context)
  {
    if (getCurrentFocus() != null)
      ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
    else
      getWindow().setSoftInputMode(2);
  }

  /**
   * Shared callback for all four request types; a null ex means success, and response is cast to
   * the result list. On error, the progress dialog is dismissed if one was shown, the message is
   * displayed, and the create and save buttons become clickable again, since onClick disabled them
   * before submitting.
   */
  @Override
  public void onResponse(Object response, String ex)
  {
    if (ex == null) {
      this.responseData = ((ArrayList)response);

      Log.e("**************data", "Size " + this.responseData.size());

      handleResponse();
    } else {
      if (this.progressDialog != null) {
        this.progressDialog.dismiss();
      }
      showMessage(ex);

      this.createEventButton.setClickable(true);
      this.saveButton.setClickable(true);
    }
  }

  /**
   * Toggles the soft keyboard, so it hides if it is already showing; the context argument is not
   * used.
   */
  public void showKeyboard(Context context)
  {
    ((InputMethodManager)getSystemService("input_method")).toggleSoftInput(2, 0);
  }

  /**
   * Asks before replacing the existing default type; OK goes to MobileTypeDialogListener and
   * Cancel to MobileUncheckDialogListener.
   */
  public void showConfirmDialog(String message)
  {
    new MessageDialogBuilder(this, message).setPositiveButton("OK", new MobileTypeDialogListener(this)).setNegativeButton("Cancel", new MobileUncheckDialogListener(this)).create().show();
  }

  /**
   * Delete confirmation: Yes goes to MobileRefreshDialogListener and No to
   * EmptyDialogClickListener.
   */
  public void showDeleteDialog(String message)
  {
    new MessageDialogBuilder(this, message).setPositiveButton("Yes", new MobileRefreshDialogListener(this)).setNegativeButton("No", new EmptyDialogClickListener(this)).create().show();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
    // The radios only swap mainFlipper children and enable or disable save; the radio group itself
    // is hidden in both modes.
    case R.id.event_create_RB_create:
      this.createRadio.setTextColor(getResources().getColor(R.color.white_color));
      this.importRadio.setTextColor(getResources().getColor(R.color.orange_color));

      this.mainFlipper.setDisplayedChild(0);
      this.saveButton.setEnabled(true);

      break;
    case R.id.event_create_RB_import:
      this.importRadio.setTextColor(getResources().getColor(R.color.white_color));
      this.createRadio.setTextColor(getResources().getColor(R.color.orange_color));

      this.mainFlipper.setDisplayedChild(1);
      this.saveButton.setEnabled(false);

      break;
    // Both buttons submit, and mode decides between updateEvent and submitNewEvent. The buttons
    // become unclickable first so that a second press cannot send twice; they are restored on
    // failed validation, or by onResponse on error.
    case R.id.event_create_BTN_create_event:
    case R.id.event_create_BTN_save:
      this.eventName = this.eventNameInput.getText().toString();
      this.address = this.locationInput.getText().toString();

      // An empty set gives "[]".
      this.participantTypes = this.participantSet.toString();
      this.ticketTypes = this.ticketSet.toString();

      this.description = this.eventDescInput.getText().toString();

      Log.e("", "mStrStartDate" + this.begin);

      this.createEventButton.setClickable(false);
      this.saveButton.setClickable(false);

      if (validator.validateEvent(this.eventName, this.address, this.begin, this.end, this.description)) {
        if (this.mode.equalsIgnoreCase("edit")) {
          updateEvent();
        }
        else
          submitNewEvent();
      }
      else
      {
        this.createEventButton.setClickable(true);
        this.saveButton.setClickable(true);
      }

      break;
    // Cancel leaves begin, end and their labels unchanged.
    case R.id.event_BTN_date_cancel:
      enableRadioButtons();

      this.dateTimeLayout.setVisibility(View.GONE);

      this.detailsFlipper.setDisplayedChild(0);

      break;
    case R.id.event_BTN_date_set:
      enableRadioButtons();

      this.dateTimeLayout.setVisibility(View.GONE);

      this.detailsFlipper.setDisplayedChild(0);

      this.selectedDay = this.datePicker.getDayOfMonth();
      // DatePicker months are zero-based, so one is added for the date string. Example: year Y,
      // picker month 2 and day 7 give "Y-3-7 00:00:00", with no zero padding.
      this.selectedMonth = (this.datePicker.getMonth() + 1);
      this.selectedYear = this.datePicker.getYear();

      // dateTarget 1 writes begin, 2 writes end, and 0 stores nothing beyond the picker fields.
      // The target is cleared so that a later Set press without reopening the picker writes
      // neither.
      if (this.dateTarget == 1)
      {
        this.dateTarget = 0;

        this.begin = "";
        this.begin = (this.selectedYear + "-" + this.selectedMonth + "-" + this.selectedDay + " " + "00:00:00");

        // the end date starts out equal to the chosen start date
        this.end = (this.selectedYear + "-" + this.selectedMonth + "-" + this.selectedDay + " " + "00:00:00");

        Log.e("", "mStrStartDate " + this.begin);

        String dateString = this.dateFormatter.formatLongDate(this.begin);

        this.startDateText.setText(dateString);
        this.endDateText.setText(dateString);
      }
      else if (this.dateTarget == 2)
      {
        this.dateTarget = 0;

        this.end = "";
        this.end = (this.selectedYear + "-" + this.selectedMonth + "-" + this.selectedDay + " " + "00:00:00");

        Log.e("", "mStrEndDate " + this.end);

        String dateString = this.dateFormatter.formatLongDate(this.end);

        this.endDateText.setText(dateString);
      }

      break;
    case R.id.event_create_TXT_start_date:
      // Edit mode opens at the stored start each time; create mode opens at today.
      if (this.mode.equalsIgnoreCase("edit")) {
        setDateFromStart();
      }
      else {
        initDateToNow();
      }

      this.datePicker.init(this.selectedYear, this.selectedMonth, this.selectedDay, null);

      // Past days cannot be picked for the start; the end picker sets no minimum.
      this.datePicker.setMinDate(System.currentTimeMillis());

      this.dateTitleText.setText(getResources().getString(R.string.dp_begin_date));

      this.dateTarget = 1;

      this.dateTimeLayout.setVisibility(View.VISIBLE);

      this.detailsFlipper.setDisplayedChild(3);

      disableRadioButtons();

      break;
    case R.id.event_create_TXT_end_date:
      // Only edit mode loads the stored end; in create mode the picker keeps whatever date it last
      // showed.
      if (this.mode.equalsIgnoreCase("edit")) {
        setDateFromEnd();

        this.datePicker.init(this.selectedYear, this.selectedMonth, this.selectedDay, null);
      }

      this.dateTitleText.setText(getResources().getString(R.string.dp_end_date));

      this.dateTarget = 2;

      this.dateTimeLayout.setVisibility(View.VISIBLE);

      this.detailsFlipper.setDisplayedChild(3);

      disableRadioButtons();

      break;
    // Closes the form without storing anything and resets it.
    case R.id.create_participation_BTN_cancel:
      resetParticipantForm();

      this.participantView.setVisibility(View.GONE);

      this.detailsFlipper.setDisplayedChild(0);

      break;
    // Save and create differ only in action, which addParticipantType reads to decide whether to
    // close the form.
    case R.id.create_participation_BTN_save:
      this.action = "save";
      saveParticipantType();

      break;
    case R.id.create_participation_BTN_create:
      this.action = "create";
      saveParticipantType();

      break;
    case R.id.create_ticket_BTN_cancel:
      resetTicketForm();

      this.ticketView.setVisibility(View.GONE);

      this.detailsFlipper.setDisplayedChild(0);

      break;
    case R.id.create_ticket_BTN_save:
      this.action = "save";
      saveTicketType();

      break;
    case R.id.create_ticket_BTN_create:
      this.action = "create";
      saveTicketType();

      break;
    // Either currency label opens the currency list as child 4 with an empty query, brought to the
    // front over the ticket form.
    case R.id.create_ticket_TXT_currency:
    case R.id.create_ticket_TXT_symbol:
      this.currencySearchView.setFocusable(true);
      this.currencySearchView.setQuery("", false);

      this.detailsFlipper.setDisplayedChild(4);

      this.currencyView.setVisibility(View.VISIBLE);
      this.currencyView.bringToFront();

      break;
    // Leaves with RESULT_CANCELED and no data.
    case R.id.event_create_BTN_cancel:
      setResult(RESULT_CANCELED);
      finish();

      break;
    // Delete goes through a confirmation first.
    case R.id.event_create_BTN_delete:
      showDeleteDialog(getResources().getString(R.string.are_you_sure_you_want_to_delete));

      break;
    // Returns to the ticket form, child 2, without changing the currency.
    case R.id.currency_BTN_cancel:
      this.detailsFlipper.setDisplayedChild(2);

      this.currencyView.setVisibility(View.GONE);

      break;
    // Opening the participant form unchecks priority and sets the default box from
    // participantDefaultSet, but keeps any name typed earlier.
    case R.id.event_create_REL_add_participations_types:
      this.pendingType = "participant";

      this.participantNameInput.requestFocus();
      this.priorityCheck.setChecked(false);

      if (this.participantDefaultSet)
        this.participantDefaultCheck.setChecked(false);
      else {
        this.participantDefaultCheck.setChecked(true);
      }

      this.participantView.setVisibility(View.VISIBLE);

      this.detailsFlipper.setDisplayedChild(1);

      break;
    // The ticket form is child 2, and its default box follows ticketDefaultSet in the same way.
    case R.id.event_create_REL_add_ticket_types:
      this.pendingType = "ticket";

      this.ticketNameInput.requestFocus();

      if (this.ticketDefaultSet)
        this.ticketDefaultCheck.setChecked(false);
      else
        this.ticketDefaultCheck.setChecked(true);
      this.ticketView.setVisibility(View.VISIBLE);

      this.detailsFlipper.setDisplayedChild(2);
    }
  }

  /**
   * The window feature request has to come before setContentView, and mode has to be read before
   * initViews, which branches on it. The intent must carry extras.
   */
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);

    requestWindowFeature(1);

    setContentView(R.layout.events_create_mobile_dialog);

    this.mode = getIntent().getExtras().getString("mode");

    initViews();
  }

  /**
   * Tax spinner selections are ignored; ticket strings carry no tax field.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }

  /**
   * Filters the currency list on each keystroke. Until the currency response arrives, the adapter
   * is null and typing does nothing. Returning false leaves the SearchView's default handling in
   * place.
   */
  @Override
  public boolean onQueryTextChange(String newText) {
    if (this.currencyAdapter != null)
      this.currencyAdapter.filter(newText);
    return false;
  }

  /**
   * A submitted query filters the list the same way a typed change does.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    if (this.currencyAdapter != null)
      this.currencyAdapter.filter(query);
    return false;
  }

  /**
   * position refers to the filtered rows, which is why getFilteredItem is used. The pick updates
   * the ticket labels, returns to the ticket form and saves its getStreet value in sessionPrefs,
   * which loadCurrencies sends on its next request.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.selectedCurrency = this.currencyAdapter.getFilteredItem(position);

    this.ticketSymbolText.setText(this.selectedCurrency.getZip());
    this.ticketCurrencyText.setText(this.selectedCurrency.getState() + " (" + this.selectedCurrency.getStreet() + ")");

    this.currencyView.setVisibility(View.GONE);

    this.detailsFlipper.setDisplayedChild(2);

    sessionPrefs.setCurrencyName(this.selectedCurrency.getStreet());

    showKeyboard(this);
  }
}
