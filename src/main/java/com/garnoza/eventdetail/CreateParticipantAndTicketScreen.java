/*
 * An Activity for creating, editing or deleting one participant type or one ticket type of an
 * event. The "type" extra picks the form and the "mode" extra picks create or edit. onCreate
 * builds one form inside a ViewFlipper; the ticket form also has a currency-picker page and starts
 * loading currencies at once. Button clicks read the form, validate it, may ask for a confirmation
 * about defaults, and then post it through an EventApiTask. onResponse passes results to
 * handleResponse, which uses the shared requestType field to tell which request is being answered.
 * After a successful write, submitAction decides whether the screen closes with RESULT_OK or
 * clears the form for another entry.
 */
package com.garnoza.eventdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.adapter.ColorGridAdapter;
import com.garnoza.adapter.CurrencyListAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.model.ParticipantType;
import com.garnoza.model.VenueLocation;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Activity is its own listener for button clicks, search-box text, currency-list clicks and
 * tax-spinner selection, so each callback below serves every view registered with it.
 */
public class CreateParticipantAndTicketScreen extends BaseActivity implements View.OnClickListener,
        NetworkTask.ResponseCallback,SearchView.OnQueryTextListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    /**
     * Position of the chosen swatch in both the color grid and colorNames. It starts at 0, the
     * first color, and can become -1 in edit mode when the stored color is not in the list.
     */
    int selectedColorIndex = 0;
    /**
     * requestType holds the code of the most recent request so handleResponse can route its
     * answer. finishCode starts at 0, which equals Activity.RESULT_CANCELED, and becomes RESULT_OK
     * after any successful write.
     */
    private int requestType = 0,loadCount = 0,finishCode = 0;

    private ViewFlipper viewFlipper;
    private EventApiTask apiTask = null;
    private RelativeLayout participantLayout,ticketLayout,currencyView;
    private TextView participantTitle,ticketTitle,currencyNameText,currencySymbolText;
    private Button participantSaveButton;
    /**
     * The list from the latest successful response; handleResponse does nothing with an empty one.
     */
    private ArrayList<Object> responseData = new ArrayList<>();

    private EditText participantNameInput,ticketNameInput,ticketPriceInput;
    /**
     * submitAction is "create" when a success should close the screen and "save" when it should
     * reset the form. It starts as "create", and "save" is assigned only outside edit mode, so
     * every successful edit or delete closes the screen.
     */
    private String participantName,colorCode,priority,participantDefault,
                   ticketName,ticketPrice,currencyId,ticketDefault,eventId,participantTypeId,ticketTypeId,submitAction = "create";
    private ProgressDialog progressDialog;
    private GridView colorGrid;
    private CheckBox priorityCheck;
    CheckBox participantDefaultCheck,ticketDefaultCheck;
    private Button participantCreateButton,participantCancelButton,
            ticketCancelButton,ticketSaveButton,ticketCreateButton,currencyCancelButton;
    /**
     * Request codes kept in requestType; the currency load uses REQUEST_CURRENCY, and creating,
     * editing and deleting use the other three.
     */
    private final int REQUEST_CURRENCY = 1,REQUEST_ADD = 2,REQUEST_EDIT = 3,REQUEST_DELETE = 4;

    private Spinner taxSpinner;
    /**
     * These record whether the event already has a default of each kind. They start from the
     * "hasdefault" extra and can be switched on by a form reset after a default is saved.
     */
    private boolean hasDefaultParticipant = false, hasDefaultTicket = false;
    String mode, type;
    private int userRole;
    private TypedArray colorTypedArray;
    private String[] colorNames;
    ColorGridAdapter colorAdapter;
    private ParticipantType editingItem;
    /**
     * currencies backs the currency adapters. After initTicketView it is only cleared and
     * refilled, never reassigned, so an adapter built over it sees the reloaded contents.
     */
    private ArrayList<VenueLocation> currencies = new ArrayList<>(),currencyResults = new ArrayList<>();
    private VenueLocation selectedCurrency;

    private SearchView currencySearch;
    private CurrencyListAdapter currencyAdapter;
    private ListView currencyList;
    private ArrayList<String> typeNames = new ArrayList<>();

    /**
     * True only when edit mode opens on the current default; only then is a change listener
     * attached to the default checkbox.
     */
    private boolean hasDefaultListener = false;

    //Pages
    private final int PAGE_PARTICIPANT = 0,PAGE_TICKET = 1,PAGE_CURRENCY = 2;

    /**
     * Needs the extras userRole, mode, type, event_id and typenames. mode and type are
     * dereferenced at once, so launching without them throws.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_participant_and_ticket_dialog);

        userRole = getIntent().getExtras().getInt("userRole");

        mode = getIntent().getExtras().getString("mode");
        type = getIntent().getExtras().getString("type");
        eventId = getIntent().getExtras().getString("event_id");
        // The names already in use, handed to the validator when a new name is checked.
        typeNames = (ArrayList<String>) getIntent().getSerializableExtra("typenames");
        Log.e("Jordan to check mode", mode);
        viewFlipper = (ViewFlipper) findViewById(R.id.create_participant_ticket_VF_details_dialog);

        // Any type other than "participant", ignoring case, gets the ticket form, including
        // currency loading.
        if(type.equalsIgnoreCase("participant"))
            initParticipantView();
        else
            initTicketView();
    }

    /**
     * Builds the participant page, seeds the color grid at the current selectedColorIndex, sets
     * the default checkbox from the extras, and in edit mode fills every field from the "data"
     * extra.
     */
    private void initParticipantView(){
        participantLayout = (RelativeLayout) findViewById(R.id.create_event_REL_participant_view);
        participantTitle = (TextView) findViewById(R.id.create_participation_TXT_title);
        participantNameInput = (EditText) findViewById(R.id.create_participation_ET_type_name);

        participantCancelButton  = (Button) findViewById(R.id.create_participation_BTN_cancel);
        participantSaveButton = (Button) findViewById(R.id.create_participation_BTN_save);
        participantCreateButton = (Button) findViewById(R.id.create_participation_BTN_create);
        colorGrid = (GridView) findViewById(R.id.create_participation_GV_color);
        priorityCheck = (CheckBox) findViewById(R.id.create_participation_CB_priority);
        participantDefaultCheck = (CheckBox) findViewById(R.id.create_participation_CB_default);

        // colorTypedArray supplies the grid's swatches, and colorNames supplies the string sent as
        // color_code.
        colorTypedArray = getResources().obtainTypedArray(R.array.participant);
        colorNames = getResources().getStringArray(R.array.participant_color);
        colorAdapter = new ColorGridAdapter(this, colorTypedArray, selectedColorIndex);
        colorGrid.setAdapter(colorAdapter);

        colorGrid.setOnItemClickListener(new ItemSelectionListener(this));
        priorityCheck.setChecked(false);

        // If the event already has a default, the box starts unchecked; if not, it starts checked,
        // so the first type saved is marked default.
        hasDefaultParticipant = getIntent().getExtras().getBoolean("hasdefault");
        if(hasDefaultParticipant)
            participantDefaultCheck.setChecked(false);
        else
            participantDefaultCheck.setChecked(true);

        if(mode.equalsIgnoreCase("edit")){
            editingItem = (ParticipantType) getIntent().getSerializableExtra("data");
            // The id later sent as participants_type_id for both edit and delete is taken from
            // getEventId().
            participantTypeId = editingItem.getEventId();

            participantTitle.setText(getResources().getString(R.string.edit_participation_type));
            participantSaveButton.setText("Delete");
            participantCreateButton.setText("Save Changes");
            participantNameInput.setText(editingItem.getTypeName());
            // selectedColorIndex indexes both colorTypedArray and colorNames, so the two resource
            // arrays must list the colors in the same order. indexOf gives -1 when the stored hex
            // is not in colorNames; saveParticipant then keeps the stored hex.
            selectedColorIndex = Arrays.asList(colorNames).indexOf(editingItem.getColorHex());
            colorAdapter.setSelectedColor(selectedColorIndex);
            colorAdapter.notifyDataSetChanged();

            // A code of "1" maps to a checked priority box, the same "1"/"0" encoding that
            // saveParticipant sends.
            if(editingItem.getCode().equalsIgnoreCase("1"))
                priorityCheck.setChecked(true);
            else
                priorityCheck.setChecked(false);

            if(editingItem.isDefaultValue())
                participantDefaultCheck.setChecked(true);
            else
                participantDefaultCheck.setChecked(false);

            hasDefaultListener = participantDefaultCheck.isChecked();
            if(hasDefaultListener) participantDefaultCheck.setOnCheckedChangeListener(new ParticipationDefaultListener(this));

        }



        // PAGE_PARTICIPANT is child 0 of the flipper; the ticket page is 1 and the currency picker
        // is 2.
        viewFlipper.setDisplayedChild(PAGE_PARTICIPANT);
        participantLayout.setVisibility(View.VISIBLE);

        participantSaveButton.setOnClickListener(this);
        participantCreateButton.setOnClickListener(this);
        participantCancelButton.setOnClickListener(this);
    }

    /**
     * Builds the ticket page and its currency picker, sets the default checkbox from the extras,
     * fills the fields in edit mode, and starts the currency load that fills the picker and the
     * preselected currency.
     */
    private void initTicketView(){
        ticketLayout = (RelativeLayout) findViewById(R.id.create_event_REL_ticket_view);
        ticketTitle = (TextView) findViewById(R.id.create_ticket_TXT_title);

        ticketCancelButton = (Button) findViewById(R.id.create_ticket_BTN_cancel);
        ticketSaveButton = (Button) findViewById(R.id.create_ticket_BTN_save);
        ticketCreateButton = (Button) findViewById(R.id.create_ticket_BTN_create);
        ticketNameInput = (EditText) findViewById(R.id.create_ticket_ET_type_name);
        ticketPriceInput = (EditText) findViewById(R.id.create_ticket_ET_price);
        currencyNameText = (TextView) findViewById(R.id.create_ticket_TXT_currency);
        currencySymbolText = (TextView) findViewById(R.id.create_ticket_TXT_symbol);
        ticketDefaultCheck = (CheckBox) findViewById(R.id.create_ticket_CB_default);

        viewFlipper.setDisplayedChild(PAGE_TICKET);
        ticketLayout.setVisibility(View.VISIBLE);

        ticketCancelButton.setOnClickListener(this);
        ticketSaveButton.setOnClickListener(this);
        ticketCreateButton.setOnClickListener(this);
        currencyNameText.setOnClickListener(this);
        currencySymbolText.setOnClickListener(this);

        currencies = new ArrayList<>();
        currencyAdapter = new CurrencyListAdapter(this, currencies);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        // This value is overwritten a few lines below by the "hasdefault" rule.
        ticketDefaultCheck.setChecked(true);

        taxSpinner = (Spinner) findViewById(R.id.create_ticket_SPN_tax);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tax_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxSpinner.setAdapter(adapter);
        taxSpinner.setOnItemSelectedListener(this);

        hasDefaultTicket = getIntent().getExtras().getBoolean("hasdefault");
        if(hasDefaultTicket)
            ticketDefaultCheck.setChecked(false);
        else
            ticketDefaultCheck.setChecked(true);

        if(mode.equalsIgnoreCase("edit")){
            editingItem = (ParticipantType) getIntent().getSerializableExtra("data");
            // The id later sent as ticket_type_id for both edit and delete is taken from
            // getEventId().
            ticketTypeId = editingItem.getEventId();

            ticketTitle.setText(getResources().getString(R.string.edit_ticket_type));
            ticketSaveButton.setText("Delete");
            ticketCreateButton.setText("Save Changes");
            ticketNameInput.setText(editingItem.getTicketName());
            ticketPriceInput.setText(editingItem.getPrice());

            // For tickets, showsIcon() serves as the is-default flag, both here and in the delete
            // and save checks.
            if(editingItem.showsIcon())
                ticketDefaultCheck.setChecked(true);
            else
                ticketDefaultCheck.setChecked(false);

            hasDefaultListener = ticketDefaultCheck.isChecked();
            if(hasDefaultListener) ticketDefaultCheck.setOnCheckedChangeListener(new TicketDefaultListener(this));
        }

        loadCurrencies();
        currencyView = (RelativeLayout) findViewById(R.id.create_event_REL_currency_view);

        currencyList = (ListView) findViewById(R.id.currency_LV_event_names);
        currencySearch = (SearchView) findViewById(R.id.currency_search_SV_names);
        currencyCancelButton = (Button) findViewById(R.id.currency_BTN_cancel);

        currencyList.setOnItemClickListener(this);
        currencyCancelButton.setOnClickListener(this);
        initCurrencySearch();
    }

    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In edit mode this button is labelled Delete. In create mode it saves and keeps the
            // screen open for another entry.
            case R.id.create_participation_BTN_save:
                if(mode.equalsIgnoreCase("edit")){
                    Log.e("jordan user Role ",""+userRole);
                    // Role 1 always gets the restriction message. For other roles, deletion needs
                    // getTotalCount() to be exactly "0": for example "3" gives the cannot-delete
                    // message, and "0" on the current default asks the user to choose another
                    // default first.
                    if(userRole != 1) {
                        if(editingItem.getTotalCount().equalsIgnoreCase("0")) {
                            if (editingItem.isDefaultValue())
                                showErrorDialog(getResources().getString(R.string.select_another_participation_type_as_default_to_delete_this_participation_type));
                            else
                                showDeleteConfirmDialog(getResources().getString(R.string.are_you_sure_you_want_to_delete));
                        }else {
                            showErrorDialog(getResources().getString(R.string.cannot_delete_participation_type));
                        }
                    }else {
                        showErrorDialog(getResources().getString(R.string.user_role_restriction_msg));
                    }
                }else {
                    submitAction = "save";
                    saveParticipant();
                }
                break;

            // In edit mode this button reads "Save Changes". Setting "create" makes a success
            // close the screen.
            case R.id.create_participation_BTN_create:
                submitAction = "create";
                saveParticipant();
                break;

            case R.id.create_ticket_BTN_save:
                if(mode.equalsIgnoreCase("edit")){
                    if(userRole != 1) {
                        // The ticket branch uses getImageUrl() equal to "0" as its not-in-use test
                        // and showsIcon() as its default test.
                        if(editingItem.getImageUrl().equalsIgnoreCase("0")) {
                            if (editingItem.showsIcon())
                                showErrorDialog(getResources().getString(R.string.select_another_ticket_type_as_default_to_delete_this_ticket_type));
                            else
                                showDeleteConfirmDialog(getResources().getString(R.string.are_you_sure_you_want_to_delete));
                        }else {
                            showErrorDialog(getResources().getString(R.string.cannot_delete_ticket_type));
                        }
                    }else {
                        showErrorDialog(getString(R.string.user_role_restriction_msg));
                    }
                }else {
                    submitAction = "save";
                    saveTicket();
                }
                break;

            case R.id.create_ticket_BTN_create:
                submitAction = "create";
                saveTicket();
                break;

            // Both currency labels open the picker page with an empty query.
            case R.id.create_ticket_TXT_currency:
            case R.id.create_ticket_TXT_symbol:
                currencySearch.setFocusable(true);
                currencySearch.setQuery("",false);
                currencyView.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(PAGE_CURRENCY);
                break;

            // Returns to the ticket page and leaves the current currency selection unchanged.
            case R.id.currency_BTN_cancel:
                currencyView.setVisibility(View.GONE);
                viewFlipper.setDisplayedChild(PAGE_TICKET);
                break;

            // Returns finishCode, which is 0 (RESULT_CANCELED) unless a write succeeded earlier.
            // For example, after one "save" and form reset, cancelling returns RESULT_OK.
            case R.id.create_participation_BTN_cancel:
            case R.id.create_ticket_BTN_cancel:
                setResult(finishCode);
                finish();
                break;

            case R.id.event_create_REL_add_participations_types:
                participantNameInput.requestFocus();
                priorityCheck.setChecked(false);
                participantLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.event_create_REL_add_ticket_types:
                ticketNameInput.requestFocus();
                ticketLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Posts a new participant type using fields that saveParticipant filled. requestType is set
     * before execute so the answer reaches the REQUEST_ADD branch.
     */
    final void submitParticipant(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_ADD;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.createPtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("event_id", eventId));
        payload.add(new BasicNameValuePair("name", participantName));
        payload.add(new BasicNameValuePair("color_code", colorCode));
        payload.add(new BasicNameValuePair("priority", priority));
        payload.add(new BasicNameValuePair("default", participantDefault));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "addParticipant");
        apiTask.execute(params);
    }

    /**
     * Posts a new ticket type using fields that saveTicket filled, including the currency id, with
     * the same REQUEST_ADD routing.
     */
    final void submitTicket(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_ADD;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.createTtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("event_id", eventId));
        payload.add(new BasicNameValuePair("ticket_name", ticketName));
        payload.add(new BasicNameValuePair("ticket_price", ticketPrice));
        payload.add(new BasicNameValuePair("currency_id", currencyId));
        payload.add(new BasicNameValuePair("default", ticketDefault));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "addTicket");
        apiTask.execute(params);
    }

    /**
     * Tax spinner callbacks are empty; selecting an option changes nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The list is filtered on every keystroke. Returning false leaves the SearchView's default
     * handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        currencyAdapter.filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        currencyAdapter.filter(query);
        return false;
    }

    /**
     * Runs after a successful "save" in create mode. It clears the name, returns to the first
     * color, unchecks priority and raises the keyboard for the next entry.
     */
    private void resetParticipantForm(){
        selectedColorIndex = 0;
        participantNameInput.requestFocus();
        participantNameInput.setText("");
        colorAdapter.setSelectedColor(selectedColorIndex);
        colorAdapter.notifyDataSetChanged();
        priorityCheck.setChecked(false);
        showKeyboard(CreateParticipantAndTicketScreen.this);

        // Once a default has been saved, later forms start unchecked
        if(!hasDefaultParticipant)
            hasDefaultParticipant = participantDefaultCheck.isChecked();

        // Example: the event had no default (false) and the user saved with the box checked, so
        // the flag becomes true and the next form starts unchecked. If the user had saved with the
        // box unchecked, the flag stays false and the box is checked again.
        if(hasDefaultParticipant)
            participantDefaultCheck.setChecked(false);
        else
            participantDefaultCheck.setChecked(true);
    }

    /**
     * Clears the name and price but keeps the selected currency for the next ticket, and applies
     * the same default rule as the participant reset.
     */
    private void resetTicketForm(){
        ticketNameInput.requestFocus();
        ticketNameInput.setText("");
        ticketPriceInput.setText("");
        showKeyboard(CreateParticipantAndTicketScreen.this);

        if(!hasDefaultTicket)
            hasDefaultTicket = ticketDefaultCheck.isChecked();

        if(hasDefaultTicket)
            ticketDefaultCheck.setChecked(false);
        else
            ticketDefaultCheck.setChecked(true);
    }

    /**
     * position refers to the filtered list, so getFilteredItem returns the right currency after a
     * search. The symbol label shows getZip(), and the name label shows getState() "X" with
     * getStreet() "Y" as "X (Y)".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedCurrency = currencyAdapter.getFilteredItem(position);
        currencySymbolText.setText(selectedCurrency.getZip());
        currencyNameText.setText(selectedCurrency.getState() + " ("+ selectedCurrency.getStreet() + ")");

        currencyView.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(PAGE_TICKET);

        // Only in create mode is the chosen currency's getStreet() value passed to
        // sessionPrefs.setCurrencyName. loadCurrencies hands sessionPrefs.getCurrencyName() to the currency task.
        if(mode.equalsIgnoreCase("create"))
            sessionPrefs.setCurrencyName(selectedCurrency.getStreet());
        showKeyboard(CreateParticipantAndTicketScreen.this);
    }

    /**
     * Copies the form into the fields that submitParticipant and editParticipant send. Nothing is
     * sent when the validator rejects the name.
     */
    private void saveParticipant() {
        participantName = participantNameInput.getText().toString();
        colorCode = selectedColorIndex < 0 ? editingItem.getColorHex() : colorNames[selectedColorIndex];

        if(priorityCheck.isChecked())
            priority = "1";
        else
            priority = "0";

        if(participantDefaultCheck.isChecked()) participantDefault = "1";
        else										participantDefault = "0";

        if(validator.validateParticipationType(participantName,typeNames)){
            if(mode.equalsIgnoreCase("edit")){
                // In edit mode, confirmation is asked only when a non-default type is being made
                // default. In create mode, it is asked only when the box is checked and a default
                // already exists. Otherwise the request goes out at once.
                if(participantDefaultCheck.isChecked() && !editingItem.isDefaultValue())
                    showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_participation_type_as_default));
                else
                     editParticipant();
            }else{
                if(participantDefaultCheck.isChecked() && hasDefaultParticipant)
                    showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_participation_type_as_default));
                else
                    submitParticipant();
            }
        }
    }

    /**
     * Sends only the type id. The success path closes the screen because submitAction stays
     * "create" in edit mode.
     */
    final void deleteParticipant(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_DELETE;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.deletePtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("participants_type_id", participantTypeId));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "deleteParticipant");
        apiTask.execute(params);
    }

    /**
     * Sends only the ticket type id, routed as REQUEST_DELETE.
     */
    final void deleteTicket(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_DELETE;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.deleteTtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("ticket_type_id", ticketTypeId));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "deleteTicket");
        apiTask.execute(params);
    }

    /**
     * Copies the ticket form into the fields sent by submitTicket and editTicket. The price is
     * sent as typed; checking it is left to the validator.
     */
    private void saveTicket() {
        ticketName = ticketNameInput.getText().toString();
        ticketPrice = ticketPriceInput.getText().toString();

        // The id sent as currency_id comes from getCity(). With no currency selected, by the load
        // or from the list, none is sent and the server refuses the ticket.
        currencyId = selectedCurrency == null ? "" : selectedCurrency.getCity();

        if(ticketDefaultCheck.isChecked()) ticketDefault = "1";
        else								ticketDefault = "0";

        if(validator.validateTicketType(ticketName,ticketPrice,typeNames)){
            if(mode.equalsIgnoreCase("edit")){
                // The same confirmation rule as participants, with showsIcon() as the existing
                // default flag.
                if(ticketDefaultCheck.isChecked() && !editingItem.showsIcon())
                    showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_ticket_type_as_default));
                else
                    editTicket();
            }else{
                if(ticketDefaultCheck.isChecked() && hasDefaultTicket)
                    showConfirmDialog(getResources().getString(R.string.do_you_want_to_make_this_ticket_type_as_default));
                else
                    submitTicket();
            }
        }
    }

    /**
     * The same payload as submitParticipant, except that participants_type_id replaces event_id.
     */
    final void editParticipant(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_EDIT;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.editPtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("participants_type_id", participantTypeId));
        payload.add(new BasicNameValuePair("name", participantName));
        payload.add(new BasicNameValuePair("color_code", colorCode));
        payload.add(new BasicNameValuePair("priority", priority));
        payload.add(new BasicNameValuePair("default", participantDefault));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "editParticipant");
        apiTask.execute(params);
    }

    /**
     * The same payload as submitTicket, except that ticket_type_id replaces event_id.
     */
    final void editTicket(){
        hideKeyboard(CreateParticipantAndTicketScreen.this);
        requestType = REQUEST_EDIT;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.editTtUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();
        payload.add(new BasicNameValuePair("ticket_type_id", ticketTypeId));
        payload.add(new BasicNameValuePair("ticket_name", ticketName));
        payload.add(new BasicNameValuePair("ticket_price", ticketPrice));
        payload.add(new BasicNameValuePair("currency_id", currencyId));
        payload.add(new BasicNameValuePair("default", ticketDefault));
        params.payload = payload;

        params.type = 2;

        apiTask = new EventApiTask(this, "editTicket");
        apiTask.execute(params);
    }

    /**
     * Sets requestType to REQUEST_CURRENCY before sending, so handleResponse treats the answer as
     * the currency list. Unlike the write requests, it does not hide the keyboard.
     */
    private void loadCurrencies(){
        requestType = REQUEST_CURRENCY;

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        RequestParams params = new RequestParams();
        params.url = ApiUrls.currencyUrl;

        ArrayList<NameValuePair> payload = new ArrayList<>();

        payload.add(new BasicNameValuePair("user_id", session.getUserId()));
        params.payload = payload;

        params.type = 0;

        apiTask = new EventApiTask(this, "currency", sessionPrefs.getCurrencyName());
        apiTask.execute(params);
    }

    /**
     * The search box stays expanded with no submit button, and all filtering runs through the
     * query listener.
     */
    private void initCurrencySearch(){
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        currencySearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        currencySearch.setFocusable(false);
        currencySearch.setIconifiedByDefault(false);
        currencySearch.setOnQueryTextListener(this);
        currencySearch.setSubmitButtonEnabled(false);
        currencySearch.setQueryHint("Search");
    }

    /**
     * The progress dialog is dismissed first for every answer. An empty response list then does
     * nothing further, so the screen stays open.
     */
    private void handleResponse(){
        if(progressDialog!=null)
            progressDialog.dismiss();

        if(responseData.size() > 0){
            if(requestType == REQUEST_CURRENCY){
                // The first element must be the currency list.
                currencyResults = (ArrayList<VenueLocation>) responseData.get(0);
                currencies.clear();
                currencies.addAll(currencyResults);

                if(mode.equalsIgnoreCase("edit")) {
                    for (int i = 0; i < currencies.size(); i++) {
                        // In edit mode, the ticket's currency is found by comparing each getCity()
                        // with editingItem.getStartTime(), ignoring case; the first match wins.
                        if (currencies.get(i).getCity().equalsIgnoreCase(editingItem.getStartTime())) {
                            selectedCurrency = currencies.get(i);
                            break;
                        }
                    }
                }else if(responseData.size() > 1 && ((VenueLocation) responseData.get(1)).getStreet() != null) {
                    // In create mode the second element is the remembered currency, or an empty
                    // VenueLocation when none matches.
                    selectedCurrency = (VenueLocation) responseData.get(1);
                }
                // With no match the list's first currency is the default.
                if (selectedCurrency == null && !currencies.isEmpty())
                    selectedCurrency = currencies.get(0);

                // selectedCurrency is null here only with an empty list. The exception is swallowed
                // and both labels keep their current text.
                try {
                    currencySymbolText.setText(selectedCurrency.getZip());
                    currencyNameText.setText(selectedCurrency.getState() + " (" + selectedCurrency.getStreet() + ")");
                }catch (Exception e){}

                // This adapter replaces the one made in initTicketView and is the one later
                // filtered and queried by the search and click callbacks.
                currencyAdapter = new CurrencyListAdapter(this, currencies);
                currencyList.setAdapter(currencyAdapter);
            }else if(requestType == REQUEST_ADD) {
                if(type.equalsIgnoreCase("participant")) {
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.participation_type_added_sucessfully), Toast.LENGTH_SHORT).show();
                }else {
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.ticket_type_added_sucessfully), Toast.LENGTH_SHORT).show();
                }
            }else if(requestType == REQUEST_EDIT) {
                if(type.equalsIgnoreCase("participant")){
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.participation_type_edited_sucessfully), Toast.LENGTH_SHORT).show();
                }else {
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.ticket_type_edited_sucessfully), Toast.LENGTH_SHORT).show();
                }
            }else if(requestType == REQUEST_DELETE){
                if(type.equalsIgnoreCase("participant")) {
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.participation_type_deleted_sucessfully), Toast.LENGTH_SHORT).show();
                }else {
                    finishWithResult();
                    Toast.makeText(this, getResources().getString(R.string.ticket_type_deleted_sucessfully), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets RESULT_OK first, so a later cancel or back also reports success. "create" closes the
     * screen; otherwise the form for the current type is reset.
     */
    private void finishWithResult(){
        finishCode = Activity.RESULT_OK;

        if(submitAction.equalsIgnoreCase("create")){
            setResult(finishCode);
            finish();
        }else {
            if(type.equalsIgnoreCase("participant"))
                resetParticipantForm();
            else
                resetTicketForm();
        }
    }

    /**
     * When a view has focus, its window token is used to hide the soft keyboard. With no focused
     * view, the window's soft-input mode is set to hidden instead.
     */
    public void hideKeyboard(Context mContext) {
        if (getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * A null exception means success, and the response must then be an ArrayList. On failure, only
     * the progress dialog is dismissed and the message shown, so requestType and the form stay as
     * they were.
     */
    @Override
    public void onResponse(Object response, String exception) {
        if(exception == null) {
            responseData = (ArrayList<Object>) response;
            Log.e("**************data", "Size " + responseData.size());
            handleResponse();
        }else {
            if(progressDialog!=null) progressDialog.dismiss();
            showMessage(exception);
        }
    }

    /**
     * Uses toggleSoftInput with SHOW_FORCED to raise the keyboard after a reset or a currency
     * pick.
     */
    public void showKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    /**
     * Shared by the participant and ticket save paths: OK goes to ConfirmActionListener and Cancel
     * to ParticipantTypeResetListener.
     */
    public void showConfirmDialog(String message){
        new MessageDialogBuilder(this, message)
                .setPositiveButton("OK", new ConfirmActionListener(this))
                .setNegativeButton("Cancel", new ParticipantTypeResetListener(this))
                .create().show();
    }

    /**
     * A single OK button wired to NoOpDialogListener.
     */
    public void showErrorDialog(String message){
        new MessageDialogBuilder(this, message)
                .setPositiveButton("OK", new NoOpDialogListener(this))
                .create().show();
    }

    /**
     * The only button is "Yes", handled by ProceedActionListener.
     */
    public void showDeleteConfirmDialog(String message){
        new MessageDialogBuilder(this, message)
                .setPositiveButton("Yes", new ProceedActionListener(this))
                .create().show();
    }

    /**
     * Behaves like the cancel buttons and returns finishCode to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(finishCode);
        finish();
    }
}
