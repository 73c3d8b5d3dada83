/*
 * An Android activity that collects attendee details for one event and posts them to the server.
 * On start it reads the event id, purchase id, attendee type and mode from the intent, then loads
 * the event's ticket and participation types, which fill two lists inside a ViewFlipper and set
 * the default choices. A main attendee and any sub attendees typed on the same form are gathered
 * into one list, with the main attendee first. That list is turned into JSON and posted in a
 * single request; in "addMoreSub" mode only sub attendees are posted, against an existing
 * purchase. requestType is set before each request and read in onResponse to route the shared
 * result list, and dataChanged decides whether the caller receives RESULT_OK.
 */
package com.garnoza.eventdetail.attendee;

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
import android.widget.ImageButton;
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
import com.garnoza.adapter.OptionAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.eventdetail.CreateParticipantAndTicketScreen;
import com.garnoza.model.Envelope;
import com.garnoza.model.EventInfo;
import com.garnoza.model.ParticipantType;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and network callback listener, so onClick, onItemClick and
 * onResponse hold all of the screen's control flow.
 */
public class AttendeeAddNewDetailsScreen extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback, AdapterView.OnItemClickListener {

    private ViewFlipper detailsFlipper;
    private RelativeLayout participationTypeLayout, ticketTypeLayout, addSubAttendeesLayout, paymentMethodLayout, subAttendeeLayout;
    private LinearLayout attendeeDetailsLayout;
    private TextView titleText, participationTypeText, ticketTypeText, addSubAttendeesText;
    // paymentType: 1 = credit card, 2 = cash
    private int ticketIndex = -1, participationIndex = -1, paymentType = 1;
    private ImageButton submitButton;
    private ImageView cancelImage;
    private Button saveButton, participantBackButton, ticketBackButton;
    private EditText nameField, designationField, companyField, phoneField, locationField, emailField, notesField;
    private RadioButton cashRadio, creditCardRadio;
    private ListView participantList, ticketList;
    private String eventId, purchaseId;
    private ArrayList<ParticipantType> ticketTypes = new ArrayList<>();
    private ArrayList<ParticipantType> participationTypes = new ArrayList<>();
    private OptionAdapter participantAdapter, ticketAdapter;
    /**
     * Choices used when saving a sub attendee. A pick made in main mode sets these too, so sub
     * attendees start with the main attendee's types; a pick made in sub mode changes only these.
     */
    private int subParticipationIndex = -1, subTicketIndex = -1;
    private ProgressDialog progressDialog;
    /**
     * Filled from the "eventAttendeeViewData" extra in readEventAttendeeData; it stays null when
     * the caller passes no such extra.
     */
    private Envelope attendeeViewData;
    /**
     * Attendees waiting to be sent. In the main flow, index 0 holds the main attendee (bought_type
     * "1") and later entries hold sub attendees (bought_type "2"). buildAttendeeJson serializes
     * this whole list.
     */
    private ArrayList<EventInfo> attendees = new ArrayList<>();
    /**
     * Scratch record that addAttendeeFromForm fills from the form; it is set to null once the
     * record is stored in attendees.
     */
    private EventInfo currentAttendee = new EventInfo();
    private final int firstMode = 0, secondMode = 1, thirdMode = 2;
    /**
     * The most recent request task; a new one is created for every request.
     */
    private EventApiTask currentTask = null;
    /**
     * Result list from the last successful response. For the type request, index 0 holds ticket
     * types, 1 participation types, 2 the default ticket index and 3 the default participation
     * index.
     */
    private ArrayList<Object> results = new ArrayList<>();
    /**
     * attendeeType is "main" or "sub" and picks which form and which index pair is in use.
     * saveAction is "create" for the submit button, which finishes after success, or "save" for
     * the save button, which resets the form for another entry.
     */
    private String attendeeType = "main", saveAction = "create";
    // 1 = add attendee, 2 = load participation and ticket types, 3 = add sub attendees
    private int requestType = 1;
    /**
     * Passed on unchanged to the type creation screen.
     */
    private int userRole;
    /**
     * Records which list ("ticket" or "participant") was opened last, so that onItemClick knows
     * which choice a tapped row sets.
     */
    private String listType = "ticket";
    /**
     * Becomes true once the server has accepted data, or once a sub attendee is queued in
     * "addMoreSub" mode. Back, cancel and finishWithResult read it to pick RESULT_OK.
     */
    private boolean dataChanged = false;
    private ArrayList<String> typeNames = new ArrayList<>();
    /**
     * Comes from the "mode" intent extra. "addMoreSub" means sub attendees are sent on their own
     * to an existing purchase.
     */
    private String mode = "create";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attendee_add_new_detail_dialog);
        // initViews must run after setContentView, because it looks up views and starts the type
        // request.
        initViews();
        readEventAttendeeData();
    }

    /**
     * Builds one attendee record from the current form fields and the given type indexes, then
     * stores it in attendees. A main record replaces the one at index 0 or becomes index 0; a sub
     * record is appended and the sub form is cleared.
     */
    private void addAttendeeFromForm(String type, int ticketIndex, int participationIndex) {

        currentAttendee = new EventInfo();

        // The first word becomes the first name, and the rest of the trimmed text becomes the last
        // name. For "Jane Ann Doe", fName is "Jane" and substring(4) gives " Ann Doe", which trims
        // to "Ann Doe". A one-word name gives an empty last name.
        String fName = nameField.getText().toString().trim().split(" ")[0] + "";
        String lName = "";
        try {
            lName = nameField.getText().toString().trim().substring(fName.length());
        } catch (Exception e) {

        }
        Log.e("", "name : " + fName + " " + lName);
        // Fields are stored under EventInfo setters by position; buildAttendeeJson reads them back
        // through the same getters (getEndDate is "name", getVenue is "firstname", and so on), so
        // the two methods must change together.
        currentAttendee.setEndDate((fName.trim() + " " + lName.trim()).trim());
        currentAttendee.setVenue(fName.trim());
        currentAttendee.setStartDate(lName.trim());
        currentAttendee.setTimezone(designationField.getText().toString());
        currentAttendee.setCurrency(companyField.getText().toString());
        currentAttendee.setOrganizer(phoneField.getText().toString());
        // The location goes into the contact-email slot and the email into the contact-phone slot;
        // buildAttendeeJson reads them back the same crossed way.
        currentAttendee.setContactEmail(locationField.getText().toString());
        currentAttendee.setContactPhone(emailField.getText().toString());

        // When a list is non-empty the index must be within its range, or get() throws. Callers
        // pass indexes that the Validator has checked or that the click handlers have set.
        if (ticketTypes.size() > 0) {
            currentAttendee.setWebsite(ticketTypes.get(ticketIndex).getEventId());
            currentAttendee.setLogoUrl(ticketTypes.get(ticketIndex).getTicketName());
        } else {
            currentAttendee.setWebsite("");
            currentAttendee.setLogoUrl("");
        }

        if (participationTypes.size() > 0) {
            currentAttendee.setCategory(participationTypes.get(participationIndex).getEventId());
            currentAttendee.setLanguage(participationTypes.get(participationIndex).getTypeName());
        } else {
            currentAttendee.setCategory("");
            currentAttendee.setLanguage("");
        }
        currentAttendee.setCapacity(notesField.getText().toString());

        // Main entries always occupy index 0, so saving the main form twice replaces it rather
        // than adding a duplicate.
        if (type.equalsIgnoreCase("main")) {
            currentAttendee.setRegion("1");
            if (attendees.size() > 0) {
                attendees.remove(0);
                attendees.add(0, currentAttendee);
            } else {
                attendees.add(currentAttendee);
            }
            currentAttendee = null;
        } else {
            currentAttendee.setRegion("2");
            attendees.add(currentAttendee);
            currentAttendee = null;
            resetSubForm();
        }
        Log.e("", "mAttendeeFeeds " + attendees.size());
    }

    /**
     * Produces a JSON array with one object per queued attendee, in list order. A JSONException on
     * one key is printed, and the partly filled object is still added.
     */
    private String buildAttendeeJson() {
        JSONArray mAttendeeJsonArray = new JSONArray();

        for (int i = 0; i < attendees.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", attendees.get(i).getEndDate());
                object.put("firstname", attendees.get(i).getVenue().trim());
                object.put("lastname", attendees.get(i).getStartDate().trim());
                object.put("designation", attendees.get(i).getTimezone());
                object.put("companyname", attendees.get(i).getCurrency());
                object.put("location", attendees.get(i).getContactEmail());
                object.put("phonenumber", attendees.get(i).getOrganizer());
                object.put("email", attendees.get(i).getContactPhone());
                object.put("participants_type_id", attendees.get(i).getCategory());
                object.put("ticket_type_id", attendees.get(i).getWebsite());
                object.put("notes", attendees.get(i).getCapacity());
                object.put("bought_type", attendees.get(i).getRegion());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mAttendeeJsonArray.put(object);
        }
        Log.e("", "mAttendeeJsonArray.toString() " + mAttendeeJsonArray.toString());
        return mAttendeeJsonArray.toString();
    }

    /**
     * Requests both type lists for the event. requestType 2 sends the response to the type branch
     * of handleLoadedData, and the dialog shown here is dismissed there or in onResponse.
     */
    private void fetchAllTypes() {
        requestType = 2;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.ptTtComboUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("event_id", eventId));
        params.payload = payload;
        params.type = 2;
        currentTask = new EventApiTask(this, "alltypes");
        currentTask.execute(new RequestParams[]{params});
    }

    /**
     * Routes the last successful result by requestType. For 1, the added-attendee path runs. For
     * 3, the sub attendees were accepted, so the screen finishes with the data. Otherwise the type
     * lists are refreshed. Nothing happens unless results is non-empty.
     */
    private void handleLoadedData() {
        if (results.size() > 0) {
            progressDialog.dismiss();
            if (requestType == 1) {
                Toast.makeText(this, getResources().getString(R.string.attendee_added_sucessfully), Toast.LENGTH_SHORT).show();
                onAddedSuccess();
            } else if (requestType == 3) {
                dataChanged = true;
                Toast.makeText(this, getResources().getString(R.string.attendee_added_sucessfully), Toast.LENGTH_SHORT).show();
                finishWithResult();
            } else {
                // Both lists are cleared before refilling, so a reload after a type is created
                // does not duplicate rows; the adapters are then rebuilt on the new lists.
                ticketTypes.clear();
                participationTypes.clear();

                ticketTypes.addAll((ArrayList<ParticipantType>) results.get(0));
                participationTypes.addAll((ArrayList<ParticipantType>) results.get(1));

                // With neither list present the form cannot be completed, so one combined message
                // replaces the two separate ones.
                if (ticketTypes.size() < 1 && participationTypes.size() < 1) {
                    showMessage(getResources().getString(R.string.participation_type_and_ticket_type_required_to_add_an_attendee));
                } else {
                    if (participationTypes.size() > 0) {
                        participantAdapter = new OptionAdapter(AttendeeAddNewDetailsScreen.this, participationTypes, "participant");
                        participantList.setAdapter(participantAdapter);
                        // The server's default index selects the initial participation choice for
                        // both main and sub forms. It must lie inside participationTypes, or get()
                        // throws.
                        participationIndex = (int) results.get(3);
                        subParticipationIndex = (int) results.get(3);
                        if (participationTypes.size() > 0) {
                            participationTypeText.setText(participationTypes.get(participationIndex).getTypeName());
                        }
                    } else {
                        showMessage(getResources().getString(R.string.participation_type_required_to_add_an_attendee));
                    }

                    if (ticketTypes.size() > 0) {
                        ticketAdapter = new OptionAdapter(AttendeeAddNewDetailsScreen.this, ticketTypes, "ticket");
                        ticketList.setAdapter(ticketAdapter);
                        // The same default handling applies to tickets, using result index 2.
                        ticketIndex = (int) results.get(2);
                        subTicketIndex = (int) results.get(2);
                        if (ticketTypes.size() > 0) {
                            ticketTypeText.setText(ticketTypes.get(ticketIndex).getTicketName());
                        }
                    } else {
                        showMessage(getResources().getString(R.string.ticket_type_required_to_add_an_attendee));
                    }
                }
            }
        }
    }

    /**
     * With a focused view, the keyboard is hidden through that view's window token. Without one,
     * the window's soft input state is set to hidden instead.
     */
    public void hideKeyboard(Context context) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void initViews() {
        // Reads the launch extras that decide the flow. attendeeType and mode are compared with
        // equalsIgnoreCase later, so the caller must supply both.
        eventId = getIntent().getStringExtra("event_id");
        purchaseId = getIntent().getStringExtra("purchaseid");
        attendeeType = getIntent().getStringExtra("attendeeType");
        mode = getIntent().getStringExtra("mode");
        userRole = getIntent().getIntExtra("userRole", 0);
        detailsFlipper = (ViewFlipper) findViewById(R.id.attendee_add_new_VF_details_dialog);
        subAttendeeLayout = (RelativeLayout) findViewById(R.id.attendee_add_new_REL_sub_attendee_view);
        addSubAttendeesLayout = (RelativeLayout) findViewById(R.id.attendee_add_new_REL_add_sub_attendees);
        paymentMethodLayout = (RelativeLayout) findViewById(R.id.attendee_add_new_REL_payment_method);
        participationTypeLayout = (RelativeLayout) findViewById(R.id.attendee_add_new_REL_participations_type);
        ticketTypeLayout = (RelativeLayout) findViewById(R.id.attendee_add_new_REL_ticket_type);
        titleText = (TextView) findViewById(R.id.attendee_add_new_TXT_title);
        addSubAttendeesText = (TextView) findViewById(R.id.attendee_add_new_TXT_add_sub_attendees);
        participationTypeText = (TextView) findViewById(R.id.attendee_add_new_TXT_participations_type);
        ticketTypeText = (TextView) findViewById(R.id.attendee_add_new_TXT_ticket_type);
        nameField = (EditText) findViewById(R.id.attendee_add_new_ET_first_name);
        designationField = (EditText) findViewById(R.id.attendee_add_new_ET_designation);
        companyField = (EditText) findViewById(R.id.attendee_add_new_ET_company_name);
        phoneField = (EditText) findViewById(R.id.attendee_add_new_ET_phone_number);
        locationField = (EditText) findViewById(R.id.attendee_add_new_ET_location);
        emailField = (EditText) findViewById(R.id.attendee_add_new_ET_email);
        notesField = (EditText) findViewById(R.id.attendee_add_new_ET_notes);
        cancelImage = (ImageView) findViewById(R.id.attendee_add_new_BTN_cancel);
        saveButton = (Button) findViewById(R.id.attendee_add_new_BTN_save);
        submitButton = (ImageButton) findViewById(R.id.login_IB_submit);
        creditCardRadio = (RadioButton) findViewById(R.id.attendee_add_new_RB_credit_card);
        cashRadio = (RadioButton) findViewById(R.id.attendee_add_new_RB_cash);

        // flipper children: 0 = details form, 1 = ticket type list, 2 = participation type list
        detailsFlipper.setDisplayedChild(0);

        participationTypeLayout.setOnClickListener(this);
        ticketTypeLayout.setOnClickListener(this);
        addSubAttendeesLayout.setOnClickListener(this);
        creditCardRadio.setOnClickListener(this);
        cashRadio.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        participantList = (ListView) findViewById(R.id.attendee_view_LV_participant_list);
        ticketList = (ListView) findViewById(R.id.attendee_view_LV_ticket_list);
        participantBackButton = (Button) findViewById(R.id.attendee_view_BTN_participant_list_bcak);
        ticketBackButton = (Button) findViewById(R.id.attendee_view_BTN_ticket_list_bcak);
        participantBackButton.setOnClickListener(this);
        ticketBackButton.setOnClickListener(this);
        participantList.setOnItemClickListener(this);
        ticketList.setOnItemClickListener(this);
        // A screen opened in "sub" mode shows the sub form at once, with the sub and payment
        // sections hidden.
        if (attendeeType.equalsIgnoreCase("sub")) {
            showSubAttendeeForm();
        }
        // Types are requested on every start, since the main and sub indexes stay -1 until a
        // response sets them.
        fetchAllTypes();

    }

    /**
     * Reads the optional attendee view data that the caller passed in the intent extras; when it
     * is absent, only a log line is written.
     */
    private void readEventAttendeeData() {
        attendeeViewData = (Envelope) getIntent().getExtras().get("eventAttendeeViewData");
        if (attendeeViewData != null) {
            attendeeDetailsLayout = (LinearLayout) findViewById(R.id.attendee_add_new_LIN_attendee_details);
            attendeeViewData.getData().getFields();
            // This path always ends in a NullPointerException.
            throw new NullPointerException();
        } else {
            Log.e("no fields data", "we dont have data ");
        }
    }

    /**
     * Clears the main form after a "save" round so another attendee can be entered. Payment
     * returns to credit card, the type labels keep the current choices, and the attendee queue is
     * emptied.
     */
    private void resetForm() {
        showKeyboard(AttendeeAddNewDetailsScreen.this);
        paymentType = 1;
        creditCardRadio.setTextColor(getResources().getColor(R.color.white_color));
        cashRadio.setTextColor(getResources().getColor(R.color.orange_color));
        creditCardRadio.setChecked(true);

        nameField.requestFocus();
        nameField.setText("");
        designationField.setText("");
        companyField.setText("");
        phoneField.setText("");
        locationField.setText("");
        emailField.setText("");
        addSubAttendeesText.setText("Add Sub Attendee");
        // Requires ticketIndex to be a valid position whenever the list is non-empty, which
        // handleLoadedData and onItemClick ensure.
        ticketTypeText.setText(ticketTypes.size() > 0 ? ticketTypes.get(ticketIndex).getTicketName() : "Ticket Type");
        participationTypeText.setText(participationTypes.size() > 0 ? participationTypes.get(participationIndex).getTypeName() : "Participation Type");
        notesField.setText("");
        attendees.clear();
    }

    /**
     * Clears the entry fields for the next sub attendee while keeping the sub type choices. The
     * sub-attendee and payment sections are hidden because those apply only to the main attendee.
     */
    private void resetSubForm() {
        nameField.requestFocus();
        titleText.setText(getResources().getString(R.string.add_sub_attendee));
        nameField.setText("");
        designationField.setText("");
        companyField.setText("");
        phoneField.setText("");
        locationField.setText("");
        emailField.setText("");
        ticketTypeText.setText(ticketTypes.size() > 0 ? ticketTypes.get(subTicketIndex).getTicketName() : "Ticket Type");
        participationTypeText.setText(participationTypes.size() > 0 ? participationTypes.get(subParticipationIndex).getTypeName() : "Participation Type");
        notesField.setText("");
        subAttendeeLayout.setVisibility(View.GONE);
        paymentMethodLayout.setVisibility(View.GONE);
    }

    /**
     * Returns from sub entry to the main form, refilling it from attendees[0] and restoring the
     * main type choices and payment radio. Requires at least one queued attendee, and gets one
     * because the add-sub-attendee click stores the main form first.
     */
    private void showAttendeeForm() {
        nameField.requestFocus();
        titleText.setText(getResources().getString(R.string.add_attendee));
        currentAttendee = new EventInfo();
        currentAttendee = attendees.get(0);

        // The count excludes the main entry. A list of 3 shows "2 Sub attendees added" and a list
        // of 2 shows "1 Sub attendee added". With only the main entry, the label keeps its earlier
        // text.
        int subAttendeeCount = attendees.size();
        if (subAttendeeCount > 1) {

            subAttendeeCount = subAttendeeCount - 1;
            if (subAttendeeCount > 1) {
                addSubAttendeesText.setText(subAttendeeCount + " Sub attendees added");
            } else {
                addSubAttendeesText.setText(subAttendeeCount + " Sub attendee added");
            }
        }
        if (paymentType == 1) {
            creditCardRadio.setTextColor(getResources().getColor(R.color.white_color));
            cashRadio.setTextColor(getResources().getColor(R.color.orange_color));
            creditCardRadio.setChecked(true);
        } else {
            creditCardRadio.setTextColor(getResources().getColor(R.color.orange_color));
            cashRadio.setTextColor(getResources().getColor(R.color.white_color));
            cashRadio.setChecked(true);
        }

        subAttendeeLayout.setVisibility(View.VISIBLE);
        paymentMethodLayout.setVisibility(View.VISIBLE);

        // The full name stored by addAttendeeFromForm under setEndDate goes back into the single
        // name field.
        nameField.setText(currentAttendee.getEndDate());
        designationField.setText(currentAttendee.getTimezone());
        companyField.setText(currentAttendee.getCurrency());
        phoneField.setText(currentAttendee.getOrganizer());
        locationField.setText(currentAttendee.getContactEmail());
        emailField.setText(currentAttendee.getContactPhone());
        ticketTypeText.setText(ticketTypes.size() > 0 ? ticketTypes.get(ticketIndex).getTicketName() : "Ticket Type");
        participationTypeText.setText(participationTypes.size() > 0 ? participationTypes.get(participationIndex).getTypeName() : "Participation Type");
        notesField.setText(currentAttendee.getCapacity());
    }

    /**
     * Shows subattendee save form
     */
    private void showSubAttendeeForm() {
        resetSubForm();
    }

    /**
     * Posts the whole queue (the main attendee plus any sub attendees) in one request. The payment
     * type goes as "1" or "2", and the source is always "self". The response takes the requestType
     * 1 branch in handleLoadedData.
     */
    private void sendAddAttendeeRequest() {
        hideKeyboard(this);
        requestType = 1;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.addAttendeeUrl;
        ArrayList<NameValuePair> payLoad = new ArrayList<>();

        payLoad.add(new BasicNameValuePair("event_id", eventId));
        payLoad.add(new BasicNameValuePair("payment_type", paymentType + ""));
        payLoad.add(new BasicNameValuePair("source", "self"));
        payLoad.add(new BasicNameValuePair("attendee_details", buildAttendeeJson()));

        params.payload = payLoad;
        params.type = 2;

        currentTask = new EventApiTask(this, "addattendee");
        currentTask.execute(new RequestParams[]{params});
    }

    /**
     * The submit button ("create") closes the screen with RESULT_OK. The save button ("save")
     * keeps it open with an empty form for the next attendee.
     */
    private void onAddedSuccess() {
        dataChanged = true;
        if (saveAction.equalsIgnoreCase("create")) {
            setResult(RESULT_OK);
            finish();
        } else {
            resetForm();
        }
    }

    /**
     * Returns the queued attendees as the "data" extra only when something changed; otherwise the
     * caller gets RESULT_CANCELED and no data.
     */
    private void finishWithResult() {

        if (dataChanged) {
            Intent result = new Intent();
            result.putExtra("data", attendees);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Sends the add sub attendee request to server
     */
    private void sendAddSubAttendeeRequest() {
        hideKeyboard(this);
        requestType = 3;
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        RequestParams params = new RequestParams();
        params.url = ApiUrls.addSubAttendeeUrl;
        ArrayList<NameValuePair> payLoad = new ArrayList<>();

        // Sub attendees are tied to an existing purchase through the "purchaseid" extra, not to
        // the event id; the response takes the requestType 3 branch.
        payLoad.add(new BasicNameValuePair("participant_purchase_id", purchaseId));
        payLoad.add(new BasicNameValuePair("list", buildAttendeeJson()));

        params.payload = payLoad;
        params.type = 2;

        currentTask = new EventApiTask(this, "addsubattendee");
        currentTask.execute(new RequestParams[]{params});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001: a participation or ticket type was created
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            fetchAllTypes();
        }
        Log.e("", "*******************#####********************");
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling it while the keyboard is already open
     * hides it.
     */
    public void showKeyboard(Context context) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onBackPressed() {

        // Once the server has accepted data, back returns RESULT_OK so the caller can refresh.
        // In "addMoreSub" mode, sub attendees still waiting are sent first, as cancel does.
        // Otherwise the default back handling applies.
        if (dataChanged && mode.equalsIgnoreCase("addMoreSub")) {
            sendAddSubAttendeeRequest();
        } else if (dataChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.attendee_add_new_BTN_cancel:
                // On the main form, cancel just closes; the caller still gets RESULT_OK if an
                // earlier "save" round reached the server.
                if (attendeeType.equalsIgnoreCase("main")) {
                    if (dataChanged) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    // In "addMoreSub" mode, queued sub attendees are sent before closing. With
                    // none queued, finishWithResult reports RESULT_CANCELED.
                    if (mode.equalsIgnoreCase("addMoreSub")) {
                        if (dataChanged) {
                            sendAddSubAttendeeRequest();
                        } else {
                            finishWithResult();
                        }

                    } else {
                        // A sub form opened from the main form in this same screen goes back to
                        // the main form, and the queued sub attendees stay in the list.
                        attendeeType = "main";
                        showAttendeeForm();
                    }
                }
                break;
            case R.id.attendee_add_new_BTN_save:
                if (attendeeType.equalsIgnoreCase("main")) {
                    if (validator.validateAttendeeWithChoices(nameField.getText().toString(),
                            emailField.getText().toString(), phoneField.getText().toString(), participationIndex, ticketIndex)) {
                        // Save sends this attendee but keeps the screen open; onAddedSuccess
                        // resets the form because saveAction is "save".
                        saveAction = "save";
                        addAttendeeFromForm(attendeeType, ticketIndex, participationIndex);
                        sendAddAttendeeRequest();
                    }
                } else {
                    if (validator.validateAttendeeWithChoices(nameField.getText().toString(),
                            emailField.getText().toString(), phoneField.getText().toString(), subParticipationIndex, subTicketIndex)) {
                        // The sub attendee is only queued here and is sent later, by submit,
                        // cancel or back.
                        addAttendeeFromForm(attendeeType, subTicketIndex, subParticipationIndex);
                        if (mode.equalsIgnoreCase("addMoreSub")) {
                            dataChanged = true;
                        }
                        showSubAttendeeForm();
                    }
                }
                break;
            case R.id.login_IB_submit:
                if (attendeeType.equalsIgnoreCase("main")) {
                    if (validator.validateAttendeeWithChoices(nameField.getText().toString(),
                            emailField.getText().toString(), phoneField.getText().toString(), participationIndex, ticketIndex)) {
                        saveAction = "create";
                        // Submit sends the queue and, through saveAction "create", closes the
                        // screen after the server accepts it.
                        addAttendeeFromForm(attendeeType, ticketIndex, participationIndex);
                        sendAddAttendeeRequest();
                    }
                } else {
                    if (validator.validateAttendeeWithChoices(nameField.getText().toString(),
                            emailField.getText().toString(), phoneField.getText().toString(), subParticipationIndex, subTicketIndex)) {
                        addAttendeeFromForm(attendeeType, subTicketIndex, subParticipationIndex);
                        if (mode.equalsIgnoreCase("addMoreSub")) {
                            dataChanged = true;
                            // In "addMoreSub" mode the queue holds only sub attendees, so they go
                            // straight to the purchase-based request.
                            sendAddSubAttendeeRequest();
                        } else {
                            // Otherwise the sub attendees wait in the queue and are sent with the
                            // main attendee when the main form is submitted.
                            attendeeType = "main";
                            showAttendeeForm();
                        }
                    }
                }
                break;
            case R.id.attendee_add_new_REL_add_sub_attendees:
                // The main form is stored as attendees[0] before switching, without validation, so
                // showAttendeeForm can restore it later.
                addAttendeeFromForm(attendeeType, ticketIndex, participationIndex);
                attendeeType = "sub";
                showSubAttendeeForm();
                break;
            case R.id.attendee_add_new_RB_credit_card:
                // Only the label colours are set here; the radio group itself handles the checked
                // state on tap.
                paymentType = 1;
                creditCardRadio.setTextColor(getResources().getColor(R.color.white_color));
                cashRadio.setTextColor(getResources().getColor(R.color.orange_color));
                break;
            case R.id.attendee_add_new_RB_cash:
                paymentType = 2;
                creditCardRadio.setTextColor(getResources().getColor(R.color.orange_color));
                cashRadio.setTextColor(getResources().getColor(R.color.white_color));
                break;
            case R.id.attendee_add_new_REL_participations_type:
                listType = "participant";
                // An empty list cannot be chosen from, so the creation screen opens instead, and
                // its result triggers a reload in onActivityResult.
                if (participationTypes.size() > 0) {
                    detailsFlipper.setDisplayedChild(2);
                } else {
                    intent = new Intent(AttendeeAddNewDetailsScreen.this, CreateParticipantAndTicketScreen.class);
                    startActivityForResult(intent.
                                    putExtra("mode", "create").
                                    putExtra("type", listType).
                                    putExtra("typenames", typeNames).
                                    putExtra("hasdefault", false).
                                    putExtra("userRole", userRole).
                                    putExtra("event_id", eventId),
                            2001);
                }
                break;
            case R.id.attendee_add_new_REL_ticket_type:
                listType = "ticket";
                // Child 1 is the ticket list; as with participation types, an empty list opens the
                // creation screen with request code 2001.
                if (ticketTypes.size() > 0) {
                    detailsFlipper.setDisplayedChild(1);
                } else {
                    intent = new Intent(AttendeeAddNewDetailsScreen.this, CreateParticipantAndTicketScreen.class);
                    startActivityForResult(intent.
                                    putExtra("mode", "create").
                                    putExtra("type", listType).
                                    putExtra("typenames", typeNames).
                                    putExtra("hasdefault", false).
                                    putExtra("userRole", userRole).
                                    putExtra("event_id", eventId),
                            2001);
                }
                break;
            case R.id.attendee_view_BTN_participant_list_bcak:
            case R.id.attendee_view_BTN_ticket_list_bcak:
                detailsFlipper.setDisplayedChild(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (attendeeType.equalsIgnoreCase("main")) {
            Log.e("", "mmm attendeeType " + attendeeType);
            if (listType.equalsIgnoreCase("ticket")) {
                // In main mode, a pick sets both the main and sub indexes, so sub attendees added
                // later default to the main attendee's ticket.
                ticketIndex = position;
                subTicketIndex = position;
                ticketTypeText.setText(ticketTypes.get(position).getTicketName());
            } else {
                participationIndex = position;
                subParticipationIndex = position;
                participationTypeText.setText(participationTypes.get(position).getTypeName());
            }
        } else {
            Log.e("", "sss attendeeType " + attendeeType);
            if (listType.equalsIgnoreCase("ticket")) {
                subTicketIndex = position;
                ticketTypeText.setText(ticketTypes.get(position).getTicketName());
            } else {
                subParticipationIndex = position;
                participationTypeText.setText(participationTypes.get(position).getTypeName());
            }
        }
        detailsFlipper.setDisplayedChild(0);
    }

    @Override
    public void onResponse(Object data, String error) {
        if (error == null) {
            results = (ArrayList<Object>) data;
            Log.e("**************data", "Size " + results.size());
            handleLoadedData();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showMessage(error);
        }
    }

}
