/*
 * Hosts the event detail screen: a slide-out menu beside a content frame whose fragment depends on
 * the chosen tab. initViews reads the Booking and custom fields from the launching intent, wires
 * the menu and shows the attendee list. Menu clicks then set currentTab and call showFragment.
 * currentTab is the shared state that decides which fragment gets network responses and activity
 * results. The caller gets back an "action" extra of "refresh" or "logout" when this screen
 * finishes with a result.
 */
package com.garnoza.eventdetail;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.NetworkTask;
import com.garnoza.events.EventCreateScreen;
import com.garnoza.eventdetail.participants.AttendeeListFragment;
import com.garnoza.eventdetail.participants.InviteCollaboratorsFragment;
import com.garnoza.eventdetail.participants.ParticipantTypeFragment;
import com.garnoza.helper.ImageDownloader;
import com.garnoza.helper.ScrollerLinearLayout;
import com.garnoza.kiosk.KioskParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.model.Envelope;
import com.garnoza.utils.ScreenUtil;
import com.google.zxing.integration.android.IntentIntegrator;

public class EventDetailParentActivity extends BaseActivity
		implements
		View.OnClickListener, View.OnTouchListener, NetworkTask.ResponseCallback {

	public Context context;
	private AttendeeListFragment attendeeListFragment;
	private ParticipantTypeFragment participantTicketFragment;
	private InviteCollaboratorsFragment inviteFragment;
	private Envelope attendeeCustomFields;

	private LinearLayout helpLayout;
	private Button helpButton;
	/**
	 * Set from the ACTION_DOWN and ACTION_UP events in onTouch; their differences decide whether a
	 * touch was a horizontal swipe.
	 */
	float touchDownX, upX, downY, upY;
	private RelativeLayout createEventLayout;
	private RelativeLayout editEventLayout;
	private LinearLayout editEventSection;
	private LinearLayout attendeeListSection;
	private LinearLayout checkedInListSection;
	private LinearLayout inviteSection;
	private Button logoutButton;
	private Button aboutAppButton;
	private Button attendeeListButton;
	private Button checkedInButton;
	private Button participationTypesButton;
	private Button ticketTypesButton;
	private Button inviteButton;
	private Button kioskButton;
	private ScrollerLinearLayout sideSlideLayout;
	/**
	 * Holds one of "attendees", "checkedin_attendees", "participant", "ticket" or "invite" as set
	 * by the menu. onResponse and onActivityResult compare it, ignoring case, to pick the fragment
	 * that gets the call.
	 */
	public String currentTab = "attendees";
	/**
	 * Tab indices understood by showFragment. The participant and ticket entries both use
	 * TAB_PARTICIPANTS, and currentTab tells the fragment which list to show.
	 */
	private final int TAB_ATTENDEES = 0;
	private final int TAB_PARTICIPANTS = 1;
	private final int TAB_CHECKED_IN = 2;
	private final int TAB_INVITE = 3;
	public int selectedTab = 0;
	private final int REQUEST_CODE_BASE = 100;

	private ImageView profileImage;
	private TextView nameText;
	private TextView emailText;
	/**
	 * Mirrors the slide layout's open state as returned by its toggle; onTouch reads it so a swipe
	 * only opens a closed menu or closes an open one.
	 */
	private boolean menuOpen = false;
	/**
	 * Set once an edit of the event comes back under 1001; from then on, both back and the
	 * create-event entry finish with a "refresh" action.
	 */
	private boolean dataChanged = false;
	private RelativeLayout menuView;
	private Booking eventData;
	private boolean swipeEnabled = false;

	/**
	 * Swipe thresholds in MotionEvent coordinates. A touch down at (100,200) and up at (200,230)
	 * gives deltaX -100 and deltaY -30; 30 < 50 and 100 > 80, so it counts as a rightward swipe.
	 */
	private int minSwipeDistance = 80;
	private int maxVerticalDrift = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built again below, so none is restored: they have no no-argument
		// constructor for Android to recreate them with.
		super.onCreate(null);
		setContentView(R.layout.event_detail_main_view);
		initViews();
	}

	/**
	 * Both list fragment references are cleared first, so only the one built for this tab is
	 * non-null afterwards; the invite reference is left as it was. The attendee, checked-in and
	 * invite tabs replace the frame's content, while the participant tab adds over it and joins
	 * the back stack, so a back press without changed data pops it.
	 */
	private void showFragment(int tabIndex){
		participantTicketFragment = null;
		attendeeListFragment = null;

		if (tabIndex == TAB_ATTENDEES) {
			// With show-checked-in on, every attendee is listed; otherwise only those still needing
			// check-in.
			if (sessionPrefs.isShowCheckedIn()) {
				attendeeListFragment = new AttendeeListFragment(context,
						eventData, "all", attendeeCustomFields, sessionPrefs);
			} else {
				attendeeListFragment = new AttendeeListFragment(context,
						eventData, "needtocheckin", attendeeCustomFields, sessionPrefs);
			}
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, (Fragment) attendeeListFragment).commit();
		} else if (tabIndex == TAB_CHECKED_IN) {
			// The "checkin" filter lists only attendees who have already checked in.
			attendeeListFragment = new AttendeeListFragment(context,
					eventData, "checkin", attendeeCustomFields, sessionPrefs);
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, (Fragment) attendeeListFragment).commit();
		} else if (tabIndex == TAB_PARTICIPANTS) {
			// currentTab is passed in so this one fragment class serves both the "participant" and
			// "ticket" entries.
			participantTicketFragment = new ParticipantTypeFragment(context,
					eventData, currentTab);
			getFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, participantTicketFragment)
					.addToBackStack(
							participantTicketFragment.getClass()
									.getName()).commit();
		} else if (tabIndex == TAB_INVITE) {
			inviteFragment = new InviteCollaboratorsFragment(context, eventData,session);
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, (Fragment) inviteFragment).commit();
		}

	}

	/**
	 * Gives every listed menu item the same clickable state; toggleMenu passes the menu's open
	 * state, so the items take clicks only while the menu is open.
	 */
	private void setMenuClickable(boolean clickable){
		createEventLayout.setClickable(clickable?true:false);
		editEventLayout.setClickable(clickable?true:false);
		participationTypesButton.setClickable(clickable?true:false);
		ticketTypesButton.setClickable(clickable?true:false);
		logoutButton.setClickable(clickable?true:false);
		aboutAppButton.setClickable(clickable?true:false);
		attendeeListButton.setClickable(clickable?true:false);
		helpButton.setClickable(clickable?true:false);
		checkedInButton.setClickable(clickable?true:false);
		inviteButton.setClickable(clickable?true:false);
		kioskButton.setClickable(clickable?true:false);
	}

	/**
	 * Hands RESULT_OK with action "logout" back to the activity that started this one, then
	 * closes.
	 */
	private void logout() {
		Intent intent = new Intent();
		intent.putExtra("action", "logout");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Precondition: the launching intent carries a Booking under "data", because
	 * eventData.getQuantity() below dereferences it. context and eventData must be set before
	 * showFragment, which passes both to the new fragment.
	 */
	private void initViews() {
		configureWindow(this);

		context = this;
		eventData = (Booking) getIntent().getSerializableExtra("data");
		attendeeCustomFields = (Envelope)getIntent().getSerializableExtra("attendee_custom_fields");

		menuView = (RelativeLayout) findViewById(R.id.event_detail_REL_menu_view);
		// Menu width comes from ScreenUtil.slideMenuWidth; height fills the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.slideMenuWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		sideSlideLayout = (ScrollerLinearLayout) findViewById(R.id.detail_menu_content_side_slide_layout);
		editEventSection = (LinearLayout) findViewById(R.id.detail_slide_menu_LIN_edit_event);
		attendeeListSection = (LinearLayout) findViewById(R.id.detail_slide_menu_LIN_attendee_List);
		checkedInListSection = (LinearLayout) findViewById(R.id.detail_slide_menu_LIN_checkedin_attendee_List);
		inviteSection = (LinearLayout) findViewById(R.id.detail_slide_menu_LIN_invite_collaborators);

		createEventLayout = (RelativeLayout) findViewById(R.id.detail_slide_menu_REL_create_event);
		editEventLayout = (RelativeLayout) findViewById(R.id.detail_slide_menu_REL_edit_event);
		helpLayout = (LinearLayout) findViewById(R.id.detail_slide_menu_LIN_help);
		helpButton = (Button) findViewById(R.id.detail_slide_menu_BTN_help);
		aboutAppButton = (Button) findViewById(R.id.detail_slide_menu_BTN_about_app);
		logoutButton = (Button) findViewById(R.id.detail_slide_menu_BTN_logout);
		participationTypesButton = (Button) findViewById(R.id.detail_slide_menu_BTN_participations_types);
		ticketTypesButton = (Button) findViewById(R.id.detail_slide_menu_BTN_ticket_types);
		attendeeListButton = (Button) findViewById(R.id.detail_slide_menu_BTN_attendee_List);
		checkedInButton = (Button) findViewById(R.id.detail_slide_menu_BTN_checkedin_attendee_List);
		inviteButton = (Button) findViewById(R.id.detail_slide_menu_BTN_invite_collaborators);
		nameText = (TextView) findViewById(R.id.detail_slide_menu_TXT_name);
		emailText = (TextView) findViewById(R.id.detail_slide_menu_TXT_email);
		profileImage = (ImageView) findViewById(R.id.detail_slide_menu_IMG_profile_pic);

		kioskButton = (Button) findViewById(R.id.detail_slide_menu_TXT_kiosk_mode);
		
		// Applies the width prepared above to the menu panel.
		menuView.setLayoutParams(params);
		nameText.setText(session.getFirstName()+" "+session.getLastName());
		emailText.setText(session.getEmail());
		Log.e("","appData.getProfilePic() "+sessionPrefs.getProfilePic());

		new ImageDownloader().display(sessionPrefs.getProfilePic(), profileImage,
				"show", "small");

		createEventLayout.setOnClickListener(this);
		participationTypesButton.setOnClickListener(this);
		ticketTypesButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		attendeeListButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		aboutAppButton.setOnClickListener(this);
		checkedInButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		editEventLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		kioskButton.setOnClickListener(this);

		// Every item starts unclickable because the menu starts closed, matching menuOpen being
		// false.
		createEventLayout.setClickable(false);
		editEventLayout.setClickable(false);
		participationTypesButton.setClickable(false);
		ticketTypesButton.setClickable(false);
		logoutButton.setClickable(false);
		aboutAppButton.setClickable(false);
		attendeeListButton.setClickable(false);
		helpButton.setClickable(false);
		checkedInButton.setClickable(false);
		inviteButton.setClickable(false);
		kioskButton.setClickable(false);

		
		// The checked-in entry is shown only when the attendee tab hides checked-in people; with
		// show-checked-in on, the attendee tab already lists everyone.
		if (!sessionPrefs.isShowCheckedIn()) {
			checkedInListSection
					.setVisibility(View.VISIBLE);
		}
		// An event whose quantity is exactly 1 gets no edit or invite entries in the menu.
		if (eventData.getQuantity() == 1) {
			editEventSection.setVisibility(View.GONE);
			inviteSection.setVisibility(View.GONE);
			inviteButton.setVisibility(View.GONE);
		}

		// Matches currentTab's starting value of "attendees".
		showFragment(TAB_ATTENDEES);
	}

	public void configureWindow(Context activity){
		// Keeps the soft keyboard hidden when the window first appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	// This code will be executed when data is loaded from Network
	@Override
	public void onResponse(Object response, String errorMessage) {
		// The response goes to the fragment matching currentTab; if no branch matches, it is
		// dropped. The chosen fragment field is non-null only if showFragment built that fragment,
		// so currentTab and the showing fragment must stay in step.
		if (currentTab.equalsIgnoreCase("attendees")
				|| currentTab
						.equalsIgnoreCase("checkedin_attendees")) {
			attendeeListFragment.onResponse(response, errorMessage);
			Log.e("", "attendeesFragment");
		} else if (currentTab.equalsIgnoreCase("ticket")
				|| currentTab
						.equalsIgnoreCase("participant")) {
			participantTicketFragment
					.onResponse(response, errorMessage);
			Log.e("", "participantAndTicketTypeFragment");
		} else if (currentTab.equalsIgnoreCase("invite")
				|| currentTab
				.equalsIgnoreCase("getcollaborators")) {
			inviteFragment
					.onResponse(response, errorMessage);
			Log.e("", "InviteCollaboratorsFragment");
		}
	}

	/**
	 * menuOpen takes the layout's returned state instead of flipping on its own, so the flag and
	 * the clickability follow what the layout actually did.
	 */
	public boolean toggleMenu() {

		menuOpen = sideSlideLayout.toggle();
		

		setMenuClickable(menuOpen);

		return menuOpen;
	}

	/**
	 * Always returns false, so the touch still reaches the view's other handlers. deltaX = down
	 * minus up, so a rightward swipe gives a negative deltaX and opens the menu, and a leftward
	 * swipe gives a positive one and closes it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Only down and up are handled; other actions, such as moves, reach the final return
		// unchanged.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			downY = event.getY();
			return false;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();

			float deltaX = touchDownX - upX;
			float deltaY = downY - upY;

			// horizontal swipe detection
			if (Math.abs(deltaY) < maxVerticalDrift) {
				// left or right

				if (Math.abs(deltaX) > minSwipeDistance) {
					if (deltaX < 0) {
						if (!menuOpen) {
							toggleMenu();
						}
					}
					if (deltaX > 0) {
						if (menuOpen) {
							toggleMenu();
						}
					}
				}
			}

		}

		return false;
	}

	/**
	 * Request codes used here: 1001 is the event edit screen, 1002 goes to the participant
	 * fragment, 1003 and 1004 go to the attendee fragment, 1005 is kiosk mode, and
	 * IntentIntegrator.REQUEST_CODE is a barcode scan.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	
		// With 1001 and RESULT_OK, data must be non-null and carry an "action" extra. "delete"
		// closes this screen with a refresh. Any other action brings an updated Booking that the
		// attendee fragment receives if it is showing. dataChanged is set in both cases.
		if(requestCode==1001 && resultCode ==RESULT_OK){
			if(data.getStringExtra("action").equalsIgnoreCase("delete")){
				Intent intent = new Intent();
				intent.putExtra("action", "refresh");
				setResult(RESULT_OK, intent);
				finish();
			}else{
				eventData = (Booking) data.getSerializableExtra("data");
				if (currentTab.equalsIgnoreCase("attendees")
						|| currentTab
								.equalsIgnoreCase("checkedin_attendees")) {

					attendeeListFragment.setEventData(eventData);
				}
			}

			dataChanged = true;
		}else if (requestCode == 1002
				&& resultCode == RESULT_OK){
			// Forwarded on every tab except the attendee tab.
			if (!currentTab.equalsIgnoreCase("attendees")) {
				participantTicketFragment.onActivityResult(requestCode, resultCode, data);
			}
		}else if ((requestCode==1003 && resultCode ==RESULT_OK) ||
				(requestCode == 1004 && resultCode ==RESULT_OK)) {

			if (currentTab.equalsIgnoreCase("attendees")
					|| currentTab
					.equalsIgnoreCase("checkedin_attendees")) {
				attendeeListFragment.onActivityResult(requestCode, resultCode, data);
			}

		}else if(requestCode == 1005 && resultCode == RESULT_OK){
			// The kiosk logging out with RESULT_OK passes the logout on to this screen's caller.
			logout();
		}else if(requestCode == 1005 && resultCode == RESULT_FIRST_USER && !currentTab.equalsIgnoreCase("attendees")){
			// The kiosk's Attendee list: the attendees tab, as this menu's item shows it.
			attendeeListSection.setVisibility(View.GONE);
			currentTab = "attendees";
			showFragment(TAB_ATTENDEES);
		}else if((requestCode == 1003 && resultCode == RESULT_FIRST_USER) || IntentIntegrator.REQUEST_CODE == requestCode){
			attendeeListFragment.onActivityResult(requestCode, resultCode, data);
		}

		Log.e("", "**************************************************");
	}

	@Override
	public void onBackPressed() {
		// With changed data, back closes the screen and asks the caller to refresh. Otherwise the
		// default handling runs, which first pops a back-stacked fragment such as the participant
		// tab.
		if (dataChanged) {
			Intent intent = new Intent();
			intent.putExtra("action", "refresh");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// Most entries close the menu first through toggleMenu. A tab entry for the tab already
		// showing only closes the menu. attendeeListSection is visible on every tab except the
		// attendee tab, so the menu always offers a way back to the attendee tab.
		switch (view.getId()) {
		case R.id.detail_slide_menu_REL_create_event:
			// Leaves this screen; the refresh action is attached only if an edit came back
			// earlier.
			if (dataChanged) {
				Intent intent = new Intent();
				intent.putExtra("action", "refresh");
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.detail_slide_menu_REL_edit_event:{
			toggleMenu();
			Intent intent = new Intent(this, EventCreateScreen.class);
			intent.putExtra("mode", "edit").putExtra("data", eventData);
			// The edit screen's answer is handled under 1001 in onActivityResult.
			startActivityForResult(intent, 1001);
		}
			break;

		case R.id.detail_slide_menu_BTN_participations_types:
			toggleMenu();
			if (!currentTab.equalsIgnoreCase("participant")) {
				attendeeListSection.setVisibility(View.VISIBLE);
				currentTab = "participant";
				showFragment(TAB_PARTICIPANTS);
			}

			break;
		case R.id.detail_slide_menu_BTN_ticket_types:
			toggleMenu();
			if (!currentTab.equalsIgnoreCase("ticket")) {
				attendeeListSection.setVisibility(View.VISIBLE);
				currentTab = "ticket";
				// currentTab is set before showFragment because the fragment is built with it, and
				// that is what tells it apart from the participant entry.
				showFragment(TAB_PARTICIPANTS);
			}
			break;
		case R.id.detail_slide_menu_BTN_logout:
			// Clears the stored login flag before sending "logout" to the caller.
			sessionPrefs.setLoggedIn(false);
			logout();
			break;
		case R.id.detail_slide_menu_BTN_attendee_List:
			toggleMenu();
			if (!currentTab.equalsIgnoreCase("attendees")) {
				attendeeListSection.setVisibility(View.GONE);
				currentTab = "attendees";
				showFragment(TAB_ATTENDEES);
			}
			break;
			case R.id.detail_slide_menu_BTN_checkedin_attendee_List:
				Log.e("","detail_slide_menu_BTN_checkedin_attendee_List");
				toggleMenu();
				if (!currentTab.equalsIgnoreCase("checkedin_attendees")) {
					attendeeListSection.setVisibility(View.VISIBLE);
					currentTab = "checkedin_attendees";
					showFragment(TAB_CHECKED_IN);
				}
				break;
			case R.id.detail_slide_menu_BTN_invite_collaborators:
				toggleMenu();
				if (!currentTab.equalsIgnoreCase("invite")) {
					attendeeListSection.setVisibility(View.VISIBLE);
					currentTab = "invite";
					showFragment(TAB_INVITE);
				}
				break;
			case R.id.detail_slide_menu_BTN_help:
				toggleMenu();
				Intent helpIntent = new Intent(this,HelpActivity.class);
				startActivity(helpIntent);
				break;
		case R.id.detail_slide_menu_BTN_about_app:
			// The about entry only shows the build-date string from the app's resources.
			showMessage(getResources().getString(R.string.build_date));
			break;
			
			case R.id.detail_slide_menu_TXT_kiosk_mode:
				toggleMenu();
				Intent kioskIntent = new Intent(getApplicationContext(),KioskParentActivity.class).
						putExtra("eventDataModel", eventData);
				// The kiosk answers under 1005 when it logs out or leaves for the attendee list.
				startActivityForResult(kioskIntent, 1005);
				break;
		}
	}
}
