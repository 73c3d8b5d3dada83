/*
 * Shows the signed-in user's events in a pull-to-refresh grid with Upcoming, Past and All filters,
 * plus a side menu that slides open. Each load or refresh sends one EventApiTask request.
 * onResponse stores the reply in responseData, and onEventsLoaded copies its first element into
 * allEvents. filterEvents or onEventsLoaded then refills eventList, the adapter's list, by
 * matching each booking's getSeatNumber() to the filter name. refreshPending decides whether the
 * current filterType is kept or a default is chosen. slideMenuOpen mirrors every toggle() result
 * and is shared by onClick, onTouch and onActivityResult to open or close the menu and switch
 * which controls take clicks.
 */
package com.garnoza.events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.garnoza.BaseActivity;
import com.garnoza.EmptyDialogClickListener;
import com.garnoza.R;
import com.garnoza.adapter.EventGridAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.helper.ImageDownloader;
import com.garnoza.helper.ScrollerLinearLayout;
import com.garnoza.login.LoginScreen;
import com.garnoza.model.Booking;
import com.garnoza.model.Envelope;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.ScreenUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventGridScreen extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback, View.OnTouchListener, AdapterView.OnItemClickListener {
    final int REQUEST_CREATE_EVENT = 1001;
    final int REQUEST_EVENT_DETAIL = 1002;
    final int REQUEST_SEARCH = 1003;
    final int REQUEST_EXTRA = 1004;
    /**
     * Selects the branch in onResponse; every request sent from this class sets it to "events"
     * just before executing.
     */
    private String requestType;
    /**
     * Filtered subset of allEvents shown by the grid; onItemClick indexes it by grid position, so
     * it must match what the adapter displays.
     */
    private ArrayList<Booking> eventList;
    private EventGridAdapter eventAdapter;
    private GridView gridView;
    private EventApiTask eventsRequestTask = null;
    private TextView upcomingTextView, pastTextView, allTextView;
    /**
     * Holds the value returned by the most recent slideMenuLayout.toggle(); each toggle call
     * assigns it so the flag tracks the menu's real state.
     */
    boolean slideMenuOpen = false;
    private RadioGroup filterRadioGroup;
    private RadioButton upcomingRadio, pastRadio, allRadio;
    private RelativeLayout menuLayout, titleLayout, createEventLayout, showMenuLayout, addEventLayout;
    private Button aboutButton, logoutButton;
    private CheckBox showCheckedInBox;
    private ScrollerLinearLayout slideMenuLayout;
    private TextView nameTextView, emailTextView;
    private ImageView profileImageView;
    /**
     * Current filter name; all comparisons ignore case, so the initial "past" matches "Past".
     */
    private String filterType = "past";
    private LinearLayout searchLayout, searchContainerLayout;
    /**
     * Swipe thresholds in pixels: a horizontal move must exceed 80 while the vertical drift stays
     * under 50.
     */
    private int swipeMinDistance = 80;
    private int maxVerticalDrift = 50;
    private float touchDownX, touchUpX;
    private float touchDownY, touchUpY;
    /**
     * Set by refresh requests so onEventsLoaded reapplies filterType instead of picking a default;
     * cleared once consumed.
     */
    private boolean refreshPending = false;
    private ProgressDialog progressDialog;
    private Booking selectedEvent;
    final private int REQUEST_BASE = 1000;
    private PullToRefreshGridView refreshGridView;
    /**
     * Raw reply of the event list request: element 0 is the list of bookings and element 1 an
     * Integer count used to choose the default filter.
     */
    private ArrayList<Object> responseData = new ArrayList<Object>();
    /**
     * Unfiltered events from the last successful load; also handed to the search screen.
     */
    private ArrayList<Booking> allEvents = new ArrayList<Booking>();

    /**
     * Called with the new menu state: when the menu is open, the menu's buttons become clickable
     * and the filter radios and grid lose their click listeners; when it is closed, the reverse
     * applies.
     */
    void setContentInteractive(boolean active) {
        if (!active) {
            createEventLayout.setClickable(false);
            aboutButton.setClickable(false);
            logoutButton.setClickable(false);
            upcomingRadio.setOnClickListener(this);
            pastRadio.setOnClickListener(this);
            allRadio.setOnClickListener(this);
            upcomingRadio.setClickable(true);
            pastRadio.setClickable(true);
            allRadio.setClickable(true);
            gridView.setOnItemClickListener(this);
            gridView.setClickable(true);
        } else {
            createEventLayout.setClickable(true);
            aboutButton.setClickable(true);
            logoutButton.setClickable(true);
            upcomingRadio.setOnClickListener(null);
            pastRadio.setOnClickListener(null);
            allRadio.setOnClickListener(null);
            upcomingRadio.setClickable(false);
            pastRadio.setClickable(false);
            allRadio.setClickable(false);
            gridView.setOnItemClickListener(null);
            gridView.setClickable(false);
        }
    }

    /**
     * Posts a DelayedLoadRunnable for this activity on a Handler tied to the calling thread's
     * looper, to run after 1000 ms; it is used after each path that closes the menu.
     */
    private void scheduleSlideMenuReset() {
        Handler handler = new Handler();
        handler.postDelayed(new DelayedLoadRunnable(this), 1000);
    }

    /**
     * Open login screen without animation and close this screen
     */
    private void startLogin() {
        Intent intent = new Intent(EventGridScreen.this, LoginScreen.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing here removes the grid from the back stack, so Back on the login screen does
        // not return to it.
        finish();
    }

    /**
     * Requests the event list of the user while showing a progress dialog.
     */
    private void loadEvents() {
        // First-load request: refreshPending stays false, so onEventsLoaded picks Upcoming or Past
        // by itself; the dialog is dismissed by onEventsLoaded or by the error path of onResponse.
        progressDialog = ProgressDialog.show(EventGridScreen.this, "", "Please wait...", true);
        RequestParams requestParams = new RequestParams();
        requestParams.url = ApiUrls.eventListUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("user_id", session.getUserId()));
        requestParams.payload = payload;
        requestParams.type = 2;
        requestType = "events";
        eventsRequestTask = new EventApiTask(EventGridScreen.this, requestType);
        eventsRequestTask.execute(requestParams);
    }

    /**
     * Highlights the icon of the named filter. Upcoming and Past fall through to reset the All
     * icon, All returns after dimming the other two, and null or unknown names leave every icon
     * unchanged.
     */
    private void updateFilterIcons(String type) {
        if (type != null) {
            if (type.equalsIgnoreCase("Upcoming")) {
                upcomingTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upcoming_events_active_36x36, 0, 0);
                pastTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.past_events_36x36, 0, 0);
            } else if (type.equalsIgnoreCase("Past")) {
                pastTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.past_events_active_36x36, 0, 0);
                upcomingTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upcoming_events_36x36, 0, 0);
            } else if (type.equalsIgnoreCase("All")) {
                allTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_events_active_36x36, 0, 0);
                pastTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.past_events_36x36, 0, 0);
                upcomingTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upcoming_events_36x36, 0, 0);
                return;
            } else {
                return;
            }
            allTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_events_36x36, 0, 0);
        }
    }

    /**
     * This function initializes all views of the screen
     */
    private void initViews() {
        // The order matters: the adapter is bound to the same eventList instance that is later
        // refilled, and loadEvents runs last because its reply updates views found here.
        configureWindowInput(this);
        slideMenuLayout = (ScrollerLinearLayout) findViewById(R.id.menu_content_side_slide_layout);
        menuLayout = (RelativeLayout) findViewById(R.id.event_REL_menu_view);
        titleLayout = (RelativeLayout) findViewById(R.id.event_REL_main_title_view);
        searchLayout = (LinearLayout) findViewById(R.id.event_LIN_search);
        searchContainerLayout = (LinearLayout) findViewById(R.id.event_LIN_search);
        filterRadioGroup = (RadioGroup) findViewById(R.id.event_RG_type);
        upcomingRadio = (RadioButton) findViewById(R.id.events_RB_upcoming);
        pastRadio = (RadioButton) findViewById(R.id.events_RB_past);
        allRadio = (RadioButton) findViewById(R.id.events_RB_all);
        addEventLayout = (RelativeLayout) findViewById(R.id.events_REL_add_event);
        showMenuLayout = (RelativeLayout) findViewById(R.id.events_REL_show_menu);
        upcomingTextView = (TextView) findViewById(R.id.textview_upcoming);
        pastTextView = (TextView) findViewById(R.id.textview_past);
        allTextView = (TextView) findViewById(R.id.textview_all);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.events_PRGV_refresh_grid);
        // The pull-to-refresh wrapper hosts an inner GridView; listeners and the adapter go on
        // that inner view.
        gridView = refreshGridView.getRefreshableView();
        eventList = new ArrayList<Booking>();
        eventAdapter = new EventGridAdapter(this, eventList);
        gridView.setAdapter(eventAdapter);
        upcomingRadio.setOnClickListener(this);
        pastRadio.setOnClickListener(this);
        allRadio.setOnClickListener(this);
        showMenuLayout.setOnClickListener(this);
        addEventLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Touches on the title bar and on the grid both go to onTouch, which detects the swipe
        // that opens the menu.
        titleLayout.setOnTouchListener(this);
        gridView.setOnTouchListener(this);
        gridView.setOnItemClickListener(this);
        upcomingTextView.setOnClickListener(this);
        pastTextView.setOnClickListener(this);
        allTextView.setOnClickListener(this);
        refreshGridView.setOnRefreshListener(new GridRefreshListener(this));
        int slideMenuWidthParam = ScreenUtil.slideMenuWidth;
        // The menu panel takes its width from ScreenUtil.slideMenuWidth and fills the height.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(slideMenuWidthParam, RelativeLayout.LayoutParams.MATCH_PARENT);
        createEventLayout = (RelativeLayout) findViewById(R.id.slide_menu_REL_create_event);
        aboutButton = (Button) findViewById(R.id.slide_menu_BTN_about_app);
        logoutButton = (Button) findViewById(R.id.slide_menu_BTN_logout);
        nameTextView = (TextView) findViewById(R.id.slide_menu_TXT_name);
        emailTextView = (TextView) findViewById(R.id.slide_menu_TXT_email);
        profileImageView = (ImageView) findViewById(R.id.slide_menu_IMG_profile_pic);
        showCheckedInBox = (CheckBox) findViewById(R.id.slide_menu_CB_show_checked_in);
        // The checkbox starts from the stored preference; later changes go through
        // GridCheckedChangeListener.
        showCheckedInBox.setChecked(sessionPrefs.isShowCheckedIn());
        showCheckedInBox.setOnCheckedChangeListener(new GridCheckedChangeListener(this));
        menuLayout.setLayoutParams(param);
        nameTextView.setText(this.session.getFirstName() + " " + this.session.getLastName());
        emailTextView.setText(this.session.getEmail());
        Log.e("", "appData.getProfilePic() " + sessionPrefs.getProfilePic());
        ImageDownloader downloader = new ImageDownloader();
        downloader.display(sessionPrefs.getProfilePic(), profileImageView, "show", "small");
        createEventLayout.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // The menu starts closed, so its buttons are not clickable until
        // setContentInteractive(true) runs.
        createEventLayout.setClickable(false);
        aboutButton.setClickable(false);
        logoutButton.setClickable(false);
        loadEvents();
    }

    /**
     * Filter events by status (Upcoming, Past or All) and
     * sets adapter to grid view.
     */
    private void filterEvents(String type) {
        // Example: with allEvents seat values "Upcoming", "Past" and "upcoming", the type
        // "Upcoming" keeps two entries because matching ignores case, and "All" keeps all three.
        // An empty result shows the toast for that filter. A name other than the three still
        // filters the list but changes no radio colours.
        filterType = type;
        eventList.clear();
        for (int i = 0; i < allEvents.size(); i++) {
            if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase(allEvents.get(i).getSeatNumber())) {
                eventList.add(allEvents.get(i));
            }
        }
        if (type.equalsIgnoreCase("All")) {
            if (eventList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.msg_all), Toast.LENGTH_SHORT).show();
            }
            upcomingRadio.setTextColor(getResources().getColor(R.color.white_color));
            pastRadio.setTextColor(getResources().getColor(R.color.white_color));
            allRadio.setTextColor(getResources().getColor(R.color.orange_color));
        } else if (type.equalsIgnoreCase("Past")) {
            if (eventList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.msg_past), Toast.LENGTH_SHORT).show();
            }
            upcomingRadio.setTextColor(getResources().getColor(R.color.white_color));
            pastRadio.setTextColor(getResources().getColor(R.color.orange_color));
            allRadio.setTextColor(getResources().getColor(R.color.white_color));
        } else if (type.equalsIgnoreCase("Upcoming")) {
            if (eventList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.msg_upcoming), Toast.LENGTH_SHORT).show();
            }
            upcomingRadio.setTextColor(getResources().getColor(R.color.orange_color));
            pastRadio.setTextColor(getResources().getColor(R.color.white_color));
            allRadio.setTextColor(getResources().getColor(R.color.white_color));
        }
        Log.e("**************data", "Size " + eventList.size());
        // A new adapter is set on each call instead of notifying the existing one.
        eventAdapter = new EventGridAdapter(EventGridScreen.this, eventList);
        gridView.setAdapter(eventAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_main_view);
        initViews();
    }

    /**
     * Open create event screen
     */
    private void startCreateEvent() {
        // The "mode" extra tells the create screen to start a new event; a RESULT_OK reply reloads
        // the list in onActivityResult.
        Intent i = new Intent(EventGridScreen.this, EventCreateScreen.class).putExtra("mode", "create");
        startActivityForResult(i, REQUEST_CREATE_EVENT);
    }

    private void startSearchScreen() {
        // Sends the full unfiltered list as the "data" extra; the selected booking comes back in
        // the result's "data" extra.
        Intent eventSearchIntent = new Intent(EventGridScreen.this, EventSearchScreen.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("data", allEvents);
        startActivityForResult(eventSearchIntent, REQUEST_SEARCH);
    }

    /**
     * Same request as refreshEvents but shows no progress dialog; refreshPending keeps the current
     * filter when the reply arrives.
     */
    final void reloadEventsFromServer() {
        refreshPending = true;
        RequestParams requestParams = new RequestParams();
        requestParams.url = ApiUrls.eventListUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("user_id", session.getUserId()));
        requestParams.payload = payload;
        requestParams.type = 2;
        requestType = "events";
        eventsRequestTask = new EventApiTask(EventGridScreen.this, requestType);
        eventsRequestTask.execute(requestParams);
    }

    /**
     * Set default filter to upcoming.
     * If no upcoming events then show past events.
     */
    private void onEventsLoaded() {
        // An empty reply leaves both lists untouched, but the dialog and the refresh indicator are
        // still cleared below.
        if (responseData.size() > 0) {

            allEvents = (ArrayList<Booking>) responseData.get(0);
            eventList.clear();
            // On a refresh path the stored filter is reapplied through filterEvents, which also
            // shows the empty-filter toast.
            if (refreshPending) {
                refreshPending = false;
                filterEvents(filterType);
            } else {
                String filter;
                // Default filter from the count in element 1: for example, 3 selects Upcoming and
                // 0 selects Past, with the matching radio checked and highlighted.
                if ((Integer) responseData.get(1) > 0) {
                    filter = "Upcoming";
                    filterType = filter;
                    upcomingRadio.setTextColor(getResources().getColor(R.color.orange_color));
                    pastRadio.setTextColor(getResources().getColor(R.color.white_color));
                    allRadio.setTextColor(getResources().getColor(R.color.white_color));
                    upcomingRadio.setChecked(true);
                } else {
                    filter = "Past";
                    filterType = filter;
                    upcomingRadio.setTextColor(getResources().getColor(R.color.white_color));
                    pastRadio.setTextColor(getResources().getColor(R.color.orange_color));
                    allRadio.setTextColor(getResources().getColor(R.color.white_color));
                    pastRadio.setChecked(true);
                }
                updateFilterIcons(filter);

                // Same matching rule as filterEvents, but no empty-result toast is shown on the
                // first load.
                for (int i = 0; i < allEvents.size(); i++) {
                    if (filter.equalsIgnoreCase(allEvents.get(i).getSeatNumber())) {
                        eventList.add(allEvents.get(i));
                    }
                }
                Log.e("**************data", "Size " + eventList.size());
                eventAdapter = new EventGridAdapter(EventGridScreen.this, eventList);
                gridView.setAdapter(eventAdapter);
            }
        }
        // Runs after both paths, so the dialog from loadEvents or refreshEvents and the
        // pull-to-refresh spinner always close once a reply is processed.
        progressDialog.dismiss();
        refreshGridView.onRefreshComplete();
    }

    /**
     * Used after the detail screen returns; it sets refreshPending so the user's filter survives
     * the reload, and shows a dialog that onEventsLoaded dismisses.
     */
    private void refreshEvents() {
        refreshPending = true;
        progressDialog = ProgressDialog.show(EventGridScreen.this, "", "Please wait...", true);
        RequestParams requestParams = new RequestParams();
        requestParams.url = ApiUrls.eventListUrl;
        ArrayList<NameValuePair> payload = new ArrayList<NameValuePair>();
        payload.add(new BasicNameValuePair("user_id", session.getUserId()));
        requestParams.payload = payload;
        requestParams.type = 2;
        requestType = "events";
        eventsRequestTask = new EventApiTask(EventGridScreen.this, requestType);
        eventsRequestTask.execute(requestParams);
    }

    /**
     * The context argument is not used; the window is set to keep the soft keyboard hidden.
     */
    public void configureWindowInput(Context context) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResponse(Object response, String errorMsg) {
        if (errorMsg == null) {
            if (requestType.equalsIgnoreCase("events")) {
                // The reply is stored before onEventsLoaded reads element 0 and element 1 from it.
                responseData = (ArrayList<Object>) response;
                Log.e("**************data", "Size " + eventList.size());
                onEventsLoaded();
            } else {
                // Other request types expect element 0 to hold a JSON string, which Gson parses
                // into an Envelope kept in eventStore. The detail screen is then opened for
                // selectedEvent with those fields attached.
                eventStore = null;
                Gson gson = new GsonBuilder().create();
                ArrayList<Object> data = (ArrayList<Object>) response;
                eventStore = gson.fromJson(data.get(0).toString(), Envelope.class);
                Log.e("api custom fields", "custom fields api" + data.get(0).toString());
                Intent detailIntent = new Intent(EventGridScreen.this, EventDetailParentActivity.class);
                detailIntent.putExtra("data", selectedEvent);
                detailIntent.putExtra("attendee_custom_fields", eventStore);
                startActivityForResult(detailIntent, REQUEST_EVENT_DETAIL);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else {
            // On any error the dialog is closed, the message is shown and the pull-to-refresh
            // spinner is stopped, so the grid keeps its previous contents.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showMessage(errorMsg);
            refreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Any exception thrown while building or showing the dialog is caught and ignored.
        try {
            new MessageDialogBuilder(EventGridScreen.this, msg)
                    .setPositiveButton("OK", new EmptyDialogClickListener(this)).create().show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("", " GET_EVENTS " + REQUEST_CREATE_EVENT);
        // After an event is created, the menu is closed and Upcoming is highlighted. loadEvents
        // runs with refreshPending false, so onEventsLoaded chooses the default filter again and
        // switches to Past when the count is 0.
        if (requestCode == REQUEST_CREATE_EVENT) {
            if (resultCode == RESULT_OK) {
                Log.e("", " GET_EVENTS " + REQUEST_CREATE_EVENT);
                if (slideMenuOpen) {
                    slideMenuOpen = slideMenuLayout.toggle();
                }
                filterType = "Upcoming";
                upcomingRadio.setTextColor(getResources().getColor(R.color.orange_color));
                pastRadio.setTextColor(getResources().getColor(R.color.white_color));
                allRadio.setTextColor(getResources().getColor(R.color.white_color));
                upcomingRadio.setChecked(true);
                loadEvents();
            }
        } else if (requestCode == REQUEST_EVENT_DETAIL) {
            if (resultCode == RESULT_OK) {
                // The detail screen reports its outcome in the "action" extra: "logout" goes to
                // the login screen and any other value reloads the list, keeping the filter.
                if (data.getStringExtra("action").equalsIgnoreCase("logout")) {
                    startLogin();
                } else {
                    refreshEvents();
                }
            }
        } else if (requestCode == REQUEST_SEARCH) {
            if (resultCode == RESULT_OK) {
                // The booking chosen on the search screen is forwarded to the detail screen;
                // selectedEvent is not updated on this path.
                startActivityForResult(new Intent(this, EventDetailParentActivity.class).putExtra("data", data.getSerializableExtra("data")), REQUEST_EVENT_DETAIL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.events_REL_show_menu: {
                // toggle() returns the new menu state, which then decides which controls take
                // clicks.
                slideMenuOpen = slideMenuLayout.toggle();
                setContentInteractive(slideMenuOpen);
                break;
            }
            case R.id.events_REL_add_event: {
                startCreateEvent();
                break;
            }
            case R.id.event_LIN_search: {
                startSearchScreen();
                break;
            }
            case R.id.slide_menu_REL_create_event: {
                startCreateEvent();
                break;
            }
            case R.id.slide_menu_BTN_about_app: {
                try {
                    // Reads this app's own package info to show its version name and code in a
                    // dialog.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    showMessage("Version Name " + pInfo.versionName + "\n Version code " + pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.slide_menu_BTN_logout: {
                // The logged-in flag is cleared before the login screen opens.
                sessionPrefs.setLoggedIn(false);
                startLogin();
                break;
            }
            case R.id.events_RB_upcoming: {
                if (!slideMenuOpen) {
                    // Taps on the radio of the filter already shown do nothing, which avoids
                    // rebuilding the adapter.
                    if (!filterType.equalsIgnoreCase("Upcoming")) {
                        filterEvents("Upcoming");
                    }
                } else {
                    // A tap while the menu is open closes it instead of filtering
                    slideMenuOpen = slideMenuLayout.toggle();
                    scheduleSlideMenuReset();
                }
                break;
            }
            case R.id.events_RB_past: {
                if (!slideMenuOpen) {
                    if (!filterType.equalsIgnoreCase("Past")) {
                        filterEvents("Past");
                    }
                } else {
                    slideMenuOpen = slideMenuLayout.toggle();
                    scheduleSlideMenuReset();
                }
                break;
            }
            case R.id.events_RB_all: {
                // Unlike the other two radios, this one filters even while the menu is open.
                if (!filterType.equalsIgnoreCase("All")) {
                    filterEvents("All");
                }
                break;
            }
            // The icon labels always refilter, even when the filter is already shown, and then
            // update the icons.
            case R.id.textview_upcoming: {
                String filter = "Upcoming";
                filterEvents(filter);
                updateFilterIcons(filter);
                break;
            }
            case R.id.textview_past: {
                String filter = "Past";
                filterEvents(filter);
                updateFilterIcons(filter);
                break;
            }
            case R.id.textview_all: {
                String filter = "All";
                filterEvents(filter);
                updateFilterIcons(filter);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // The tapped booking is kept in selectedEvent so the detail branch of onResponse can pass
        // it on.
        selectedEvent = eventList.get(position);
        startActivityForResult(new Intent(EventGridScreen.this, EventDetailParentActivity.class).putExtra("data", eventList.get(position)), REQUEST_EVENT_DETAIL);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // At the start of a gesture the start point is recorded; if the menu is open, the touch
        // also closes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (slideMenuOpen) {
                touchDownX = event.getX();
                touchDownY = event.getY();
                slideMenuOpen = slideMenuLayout.toggle();
                scheduleSlideMenuReset();
            } else {
                Log.e("", "sliderStatus: " + slideMenuOpen);
                touchDownX = event.getX();
                touchDownY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("", "sliderStatus: " + slideMenuOpen);
            touchUpX = event.getX();
            touchUpY = event.getY();
            // Down minus up, so a negative deltaX means the finger moved right. Example: down at x
            // 100 and up at x 250 gives -150; with a vertical drift of 20, both thresholds pass
            // and the menu opens.
            float deltaX = touchDownX - touchUpX;
            float deltaY = touchDownY - touchUpY;
            // A release while the menu is open only closes it; no swipe is evaluated.
            if (slideMenuOpen) {
                slideMenuOpen = slideMenuLayout.toggle();
                scheduleSlideMenuReset();
            } else {
                if (Math.abs(deltaY) < maxVerticalDrift) {
                    if (Math.abs(deltaX) > swipeMinDistance) {
                        if (deltaX < 0) {
                            if (!slideMenuOpen) {
                                slideMenuOpen = slideMenuLayout.toggle();
                                setContentInteractive(slideMenuOpen);
                            }
                        } else {
                            if (deltaX > 0) {
                                if (slideMenuOpen) {
                                    slideMenuOpen = slideMenuLayout.toggle();
                                    scheduleSlideMenuReset();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returning false lets the grid still scroll and report item clicks for the same touch.
        return false;
    }
}
