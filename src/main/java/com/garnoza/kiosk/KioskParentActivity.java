/*
 * Hosts the kiosk: it swaps one of four screens into content_frame by number, runs a
 * password-guarded slide menu, and reports back to its caller through result intents. showScreen
 * is the single switch for screens and records currentScreen, which onResponse and onBackPressed
 * read to route network results and back presses. The slide menu state lives in menuOpen and
 * changes only through toggleMenu, which also makes the menu's buttons clickable exactly while it
 * is open. The stored account password gates both opening the menu from fragments and leaving the
 * kiosk through the back button.
 */
package com.garnoza.kiosk;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.NetworkTask;
import com.garnoza.eventdetail.participants.AttendeeListFragment;
import com.garnoza.eventdetail.participants.ParticipantTypeFragment;
import com.garnoza.helper.ImageDownloader;
import com.garnoza.helper.ScrollerLinearLayout;
import com.garnoza.model.Booking;
import com.garnoza.utils.ScreenUtil;

public class KioskParentActivity extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback, View.OnTouchListener {

    private RegistrationNumberFragment checkinFragment;
    private KioskFragment kioskFragment;
    private RelativeLayout menuLayout, checkinLayout, registerLayout;
    /**
     * Open state of the slide menu as last returned by ScrollerLinearLayout.toggle; starts closed,
     * matching the unclickable menu set in initViews.
     */
    private boolean menuOpen = false;
    private boolean refreshNeeded = false;
    private Button logoutButton, aboutButton, attendeeListButton;
    private ScrollerLinearLayout slideMenuLayout;
    private TextView emailText, nameText;
    private ImageView profileImage;
    private Booking eventData;
    public Context kioskContext;
    private AttendeeListFragment attendeeListFragment;
    /**
     * Selects which list fragment onActivityResult forwards to; compared case-insensitively
     * against "attendees" and "checkedin_attendees".
     */
    public String listType = "attendees";
    private ParticipantTypeFragment checkedInListFragment;
    private AddAttendeeFragment registrationFragment;
    private final int defaultMode = 0;
    public int initialScreen = 0;
    /**
     * 100 matches no screen number, so it marks that none has been shown yet; initViews replaces
     * it with 0.
     */
    public int currentScreen = 100;
    /**
     * Account password loaded in initViews and empty until then; the password listeners compare
     * typed text against it exactly, case included.
     */
    public String password = "";

    /**
     * Swipe tracking for onTouch, in pixels: horizontal travel must exceed 80 while vertical drift
     * stays under 50.
     */
    private float downX, upX, downY, upY;
    private int swipeThresholdX = 80, swipeThresholdY = 50;
    /**
     * Last text typed into the exit password prompt, set by ParentPasswordListener.
     */
    String enteredPassword;

    /**
     * Menu items take clicks only while the menu is open, so a closed menu does not react to taps.
     */
    private void setMenuClickable(boolean bool) {
        if (!bool) {
            checkinLayout.setClickable(false);
            registerLayout.setClickable(false);
            logoutButton.setClickable(false);
            aboutButton.setClickable(false);
            attendeeListButton.setClickable(false);
            return;
        }
        checkinLayout.setClickable(true);
        registerLayout.setClickable(true);
        logoutButton.setClickable(true);
        aboutButton.setClickable(true);
        attendeeListButton.setClickable(true);
    }

    /**
     * Hands "logout" back in the result intent and closes, leaving the caller to act on it;
     * onClick clears the logged-in flag before calling this.
     */
    private void logout() {
        Intent intent = new Intent();
        intent.putExtra("action", "logout");
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Must run after setContentView, since every findViewById here reads that layout. Loads the
     * event from the "eventDataModel" extra, sizes the menu to ScreenUtil.slideMenuWidth, fills
     * the profile header, and ends by showing screen 0.
     */
    private void initViews() {
        setInputMode(KioskParentActivity.this);
        kioskContext = KioskParentActivity.this;
        eventData = (Booking) getIntent().getSerializableExtra("eventDataModel");
        password = sessionPrefs.getUserProfile().getPassword();
        menuLayout = (RelativeLayout) findViewById(R.id.event_detail_REL_menu_view);
        int width = ScreenUtil.slideMenuWidth;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        slideMenuLayout = (ScrollerLinearLayout) findViewById(R.id.detail_menu_content_side_slide_layout);
        checkinLayout = (RelativeLayout) findViewById(R.id.kiosk_slide_menu_REL_checkin);
        registerLayout = (RelativeLayout) findViewById(R.id.kiosk_slide_menu_REL_register);
        aboutButton = (Button) findViewById(R.id.detail_slide_menu_BTN_about_app);
        logoutButton = (Button) findViewById(R.id.detail_slide_menu_BTN_logout);
        attendeeListButton = (Button) findViewById(R.id.detail_slide_menu_BTN_attendee_List);
        nameText = (TextView) findViewById(R.id.detail_slide_menu_TXT_name);
        emailText = (TextView) findViewById(R.id.detail_slide_menu_TXT_email);
        profileImage = (ImageView) findViewById(R.id.detail_slide_menu_IMG_profile_pic);
        menuLayout.setLayoutParams(lp);
        nameText.setText(session.getFirstName() + " " + session.getLastName());
        emailText.setText(session.getEmail());
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.display(sessionPrefs.getProfilePic(), profileImage, "show", "small");
        checkinLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        attendeeListButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);

        // The menu starts closed, so its items start unclickable, the same as
        // setMenuClickable(false).
        checkinLayout.setClickable(false);
        registerLayout.setClickable(false);
        logoutButton.setClickable(false);
        aboutButton.setClickable(false);
        attendeeListButton.setClickable(false);

        showScreen(0,null);
    }

    /**
     * Each call builds a fresh fragment and replaces whatever fills content_frame, with nothing
     * added to the back stack. Screens: 0 RegistrationNumberFragment, 1 KioskFragment for regData,
     * 2 AddAttendeeFragment, 3 RegistrationSuccessFragment with regData. Any other number still
     * updates currentScreen but leaves the shown fragment in place.
     */
    public void showScreen(int screen, AttendeeData regData){

        FragmentManager fragmentManager = KioskParentActivity.this.getFragmentManager();
        FragmentTransaction fragmentTransaction;
        currentScreen = screen;

        if( 0 == screen ) {
            checkinFragment = new RegistrationNumberFragment(this, eventData);
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.content_frame, checkinFragment);
            fragmentTransaction.commit();
        } else if( 1 == screen ) {
            kioskFragment = new KioskFragment(this, regData);
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.content_frame, kioskFragment);
            fragmentTransaction.commit();
        } else if( 2 == screen ) {
            registrationFragment = new AddAttendeeFragment(this, eventData);
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.content_frame, registrationFragment);
            fragmentTransaction.commit();
        } else if( 3 == screen ) {
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.content_frame, new RegistrationSuccessFragment(this, regData));
            fragmentTransaction.commit();
        }
    }

    /**
     * Keeps the soft keyboard hidden on this activity's own window.
     */
    public void setInputMode(Context ctx) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Routes a network result by currentScreen: screen 2 goes to the registration fragment, and
     * every other screen, including 1 and 3, goes to checkinFragment, the one built for screen 0.
     */
    @Override
    public void onResponse(Object result, String errorMessage) {
        Log.e("checkincheckincheckin", errorMessage + "");

        if (currentScreen != 2) {
            checkinFragment.onResponse(result, errorMessage);
        } else if (currentScreen == 2) {
            registrationFragment.onResponse(result, errorMessage);
        }
    }

        /**
         * Asked for on back from screens 0 and 2; a matching password in ParentPasswordListener
         * finishes the activity, and Cancel just closes the prompt.
         */
        public void showPasswordDialog(){
            LayoutInflater li = LayoutInflater.from(kioskContext);
            View promptsView = li.inflate(R.layout.prompts, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(kioskContext);

            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.editTextDialogUserInput);

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new ParentPasswordListener(this, userInput))

                    .setNegativeButton("Cancel",
                            new ParentCancelListener(this));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * The single place menuOpen changes; callers store the returned state in their own
         * menuOpen copies.
         */
        public boolean toggleMenu() {
            menuOpen = slideMenuLayout.toggle();
            setMenuClickable(menuOpen);
            return menuOpen;
        }

        /**
         * Request 1001 either passes a "refresh" result up and finishes when the child reports
         * "delete", or takes the updated Booking from "data"; both cases set refreshNeeded.
         * Requests 1002 and 1003 are forwarded to the list fragment chosen by listType.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1001 && resultCode == RESULT_OK) {
                if (data.getStringExtra("action").equalsIgnoreCase("delete")) {
                    Intent intent = new Intent();
                    intent.putExtra("action", "refresh");
                    setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    eventData = (Booking) data.getSerializableExtra("data");

                    if (listType.equalsIgnoreCase("attendees") || listType.equalsIgnoreCase("checkedin_attendees"))
                            attendeeListFragment.setEventData(eventData);
                }

                refreshNeeded = true;

            } else if (requestCode == 1002 && resultCode == RESULT_OK) {
                if (!listType.equalsIgnoreCase("attendees"))
                    checkedInListFragment.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 1003 && resultCode == RESULT_OK) {
                if (listType.equalsIgnoreCase("attendees") || listType.equalsIgnoreCase("checkedin_attendees"))
                    attendeeListFragment.onActivityResult(requestCode, resultCode, data);
            }
            Log.e("", "**************************************************");
        }

        @Override
        public void onBackPressed() {

            // Screens 1 and 3 step back to screen 0 freely; anywhere else, leaving needs the
            // password.
            if (currentScreen == 1 || currentScreen == 3) {
                showScreen(0, null);
            } else {
                showPasswordDialog();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.detail_slide_menu_BTN_about_app:
                    // About shows the build_date string resource.
                    showMessage(getResources().getString(R.string.build_date));
                    break;

                case R.id.detail_slide_menu_BTN_logout:
                    // The logged-in flag is cleared before logout() so the caller sees a
                    // signed-out session.
                    sessionPrefs.setLoggedIn(false);
                    logout();
                    break;

                case R.id.kiosk_slide_menu_REL_checkin:
                    // Menu entries close the menu before switching screens; they are clickable
                    // only while the menu is open, so toggleMenu closes it here.
                    toggleMenu();
                    showScreen(0, null);
                    break;

                case R.id.kiosk_slide_menu_REL_register:
                    toggleMenu();
                    showScreen(2, null);
                    break;

                case R.id.detail_slide_menu_TXT_kiosk_mode:
                    toggleMenu();
                    break;

                case R.id.detail_slide_menu_BTN_attendee_List:
                    // Leaves the kiosk for the event's attendee list.
                    setResult(RESULT_FIRST_USER);
                    finish();
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The fragments are built again below, so none is restored: they have no no-argument
            // constructor for Android to recreate them with.
            super.onCreate(null);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.event_detail_kiosk_view);
            initViews();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Unlike the fragment's version, a touch-down never claims the gesture here; the swipe
            // test below uses the same down-minus-up rule.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    return false;
                case MotionEvent.ACTION_UP:
                    upX = motionEvent.getX();
                    upY = motionEvent.getY();

                    // Example: down at x 300, up at x 180 with 20 px of vertical drift gives
                    // deltaX 120, over 80 with drift under 50, so it counts as a leftward swipe
                    // and closes an open menu.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaY) < swipeThresholdY && Math.abs(deltaX) > swipeThresholdX) {
                        // left or right
                        if (deltaX < 0) {
                            if (!menuOpen) {

                                menuOpen = KioskParentActivity.this.toggleMenu();
                                return false;
                            }
                        }
                        if (deltaX > 0) {
                            if (menuOpen) {
                                menuOpen = KioskParentActivity.this.toggleMenu();
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
            }
            return false;
        }
    }
