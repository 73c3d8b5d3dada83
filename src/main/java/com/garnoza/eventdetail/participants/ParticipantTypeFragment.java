/*
 * Lists an event's participation types or ticket types in a pull-to-refresh list, with two radio
 * buttons to switch between them. Each load method sets the type field, restyles the radios and
 * title, and posts the event id. onResponse stores the reply in results, and updateListFromResults
 * rebuilds the adapter, the count text and the current type's default flag from it. The search box
 * filters the adapter by name, and closing the sort popup with an option selected sorts the list
 * with ParticipantComparator. Adding a type opens the create screen, a successful return reloads
 * the list, and swipes toggle the parent activity's side menu.
 */
package com.garnoza.eventdetail.participants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoza.R;
import com.garnoza.adapter.CategoryListAdapter;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.eventdetail.CreateParticipantAndTicketScreen;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.helper.SearchViewStyler;
import com.garnoza.model.Booking;
import com.garnoza.model.ParticipantType;
import com.garnoza.popup.SortPopup;
import com.garnoza.utils.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParticipantTypeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		NetworkTask.ResponseCallback, SearchView.OnQueryTextListener, PopupWindow.OnDismissListener {
	private Context context;
	private Booking event;
	private EventApiTask currentTask = null;
	private RelativeLayout showMenuLayout, addParticipantLayout, titleLayout, barCodeLayout, eventDetailLayout;
	private boolean menuVisible = false;
	private ListView listView;
	private PullToRefreshListView participantListView;
	private RadioButton participantRadio, ticketRadio;
	private TextView typeNameText, typeCountText;
	private Button addMoreButton;
	private ProgressDialog progressDialog;
	private CategoryListAdapter adapter;
	private ImageView themeBackground;
	/**
	 * Package-private so code in this package can set it; while true the load methods skip the
	 * progress dialog, and each reply resets it to false.
	 */
	boolean refreshing = false;
	private ArrayList<Object> results = new ArrayList<Object>();
	private float touchDownX, touchUpX;
	private float touchDownY, touchUpY;
	/**
	 * Backs the adapter. Search and sorting act only when it is non-empty, because the adapter is
	 * created in the same branch that fills it.
	 */
	private ArrayList<ParticipantType> participants = new ArrayList<ParticipantType>();
	private ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * Chooses which list loads and which sort options apply; the constructor sets the first value
	 * and the load methods switch it.
	 */
	String type = "participant";
	private boolean participantHasDefault = false;
	private boolean ticketHasDefault = false;
	private boolean hasDefault = false;
	private int minSwipeDistance = 80;
	private int maxVerticalDrift = 50;
	SearchView searchView;
	private RelativeLayout sortLayout;
	/**
	 * Its showing and selected fields are read and reset in onDismiss.
	 */
	SortPopup sortPopup;
	private String[] sortTypes;

	/**
	 * The type argument decides whether onCreateView loads participation types or ticket types
	 * first.
	 */
	public ParticipantTypeFragment(Context context, Booking event, String type) {
		this.context = context;
		this.event = event;
		this.type = type;
	}

	/**
	 * The argument is the menu state: while the menu is open both radios stop taking clicks, and
	 * when it closes they take clicks again.
	 */
	private void setRadioButtonsClickable(boolean clickable) {
		if (!clickable) {
			ticketRadio.setClickable(true);
			participantRadio.setClickable(true);
		} else {
			ticketRadio.setClickable(false);
			participantRadio.setClickable(false);
		}

	}

	/**
	 * Marks the participant radio and title, then posts the event id to the participation-type
	 * list URL; the reply goes through onResponse to updateListFromResults.
	 */
	private void loadParticipants() {
		if (!refreshing) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		}
		type = "participant";
		participantRadio.setTextColor(getResources().getColor(R.color.orange_color));
		ticketRadio.setTextColor(getResources().getColor(R.color.white_color));
		participantRadio.setChecked(true);
		typeNameText.setText(context.getResources().getString(R.string.participation_types));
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
	 * Same as loadParticipants for ticket types: the ticket radio gets the orange highlight and
	 * the request goes to the ticket-type list URL.
	 */
	private void loadTickets() {
		if (!refreshing) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		}
		type = "ticket";
		participantRadio.setTextColor(getResources().getColor(R.color.white_color));
		ticketRadio.setTextColor(getResources().getColor(R.color.orange_color));
		ticketRadio.setChecked(true);
		typeNameText.setText(context.getResources().getString(R.string.ticket_types));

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
	 * Reads results by position: element 0 is the type list, element 1 the optional type names,
	 * element 2 the Boolean default flag for the current type. A new adapter is built on each
	 * success.
	 */
	private void updateListFromResults() {
		if (results.size() > 0) {
			searchView.setIconified(true);
			participants.clear();
			participants.addAll((ArrayList<ParticipantType>) results.get(0));
			int count = participants.size();
			try {
				typeNames.clear();
				// Element 1 may be missing or of another kind; the exception is dropped, and
				// typeNames stays empty after the clear.
				typeNames.addAll((ArrayList<String>) results.get(1));
			} catch (Exception e) {
			}
			adapter = new CategoryListAdapter(context, participants, typeNames, type, event.getSeatNumber(), event.getQuantity());
			listView.setAdapter(adapter);
			// Three types gives "3 Types", one gives "1 Type"; the empty branch writes "0 Types".
			if (count > 1) {
				typeCountText.setText(count + " Types");
			} else {
				typeCountText.setText(count + " Type");
			}
			if (type.equalsIgnoreCase("participant")) {
				// The flag is stored under the current type, so each list keeps its own value for
				// onClick to pass on.
				participantHasDefault = (Boolean) results.get(2);
			} else {
				ticketHasDefault = (Boolean) results.get(2);
			}
			adapter.notifyDataSetChanged();
		} else {
			try {
				// The adapter is still null before the first successful load; the resulting
				// exception is dropped.
				adapter.clearItems();
			} catch (Exception e) {
			}
			participants.clear();
			typeNames.clear();
			typeCountText.setText("0 Types");
			if (type.equalsIgnoreCase("participant")) {
				Toast.makeText(context, "No participation types available", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "No ticket types available", Toast.LENGTH_SHORT).show();
			}
		}
		// The dialog is dismissed only when a load method showed it; pull-to-refresh loads skip
		// it, and finishing the refresh runs in both cases.
		if (!refreshing) {
			progressDialog.dismiss();
		}
		participantListView.onRefreshComplete();
		refreshing = false;
	}

	/**
	 * Must run after type is set and after sortPopup exists; it loads the option array for the
	 * current type and hides the popup.
	 */
	private void setupSortOptions() {
		if (type.equalsIgnoreCase("participant")) {
			sortTypes = context.getResources().getStringArray(R.array.participant_sort_types);

		} else {
			sortTypes = context.getResources().getStringArray(R.array.ticket_sort_types);
		}
		sortPopup.setOptions(sortTypes);
		sortPopup.hide();
	}

	/**
	 * Reloads whichever list is current; any type other than "participant" loads tickets.
	 */
	public void reloadTypes() {
		if (type.equalsIgnoreCase("participant")) {
			loadParticipants();
		} else {
			loadTickets();
		}
	}

	/**
	 * On success the reply list is stored and rendered. On error the screen is emptied and the
	 * same "no types" toast as for an empty reply is shown.
	 */
	@Override
	public void onResponse(Object response, String error) {
		if (error == null) {
			results = (ArrayList<Object>) response;
			Log.e("**************data", "Size " + results.size());
			updateListFromResults();
		} else {
			try {
				adapter.clearItems();
			} catch (Exception e) {
			}
			participants.clear();
			typeNames.clear();
			typeCountText.setText("0 Types");
			if (type.equalsIgnoreCase("participant")) {
				Toast.makeText(context, "No participation types available", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "No ticket types available", Toast.LENGTH_SHORT).show();
			}
			if (!refreshing) {
				progressDialog.dismiss();
			}
			participantListView.onRefreshComplete();
			refreshing = false;
		}
	}

	/**
	 * 1002 is the request code onClick uses for the create screen; only a RESULT_OK return reloads
	 * the current list.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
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
	 * Dispatches by view id: add-type entries, the two radios, the menu toggle and the sort
	 * button.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.participant_detail_REL_add_participant:
		case R.id.participant_detail_BTN_add_more:
			// Picks the default flag of the type on screen for the create screen.
			if (type.equalsIgnoreCase("participant")) {
				hasDefault = participantHasDefault;
			} else {
				hasDefault = ticketHasDefault;
			}
			// The create screen gets mode, type, type names, default flag, the event quantity as
			// userRole, and the event id; its result returns under 1002.
			startActivityForResult(new Intent((EventDetailParentActivity) getActivity(), CreateParticipantAndTicketScreen.class)
					.
					putExtra("mode", "create").
					putExtra("type", type).
					putExtra("typenames", typeNames).
					putExtra("hasdefault", hasDefault).
					putExtra("userRole", event.getQuantity()).
					putExtra("event_id", event.getBookingIdValue()), 1002);
			break;
		case R.id.participant_detail_RB_participant:
			// The search is collapsed before switching lists, so a filter from the old list does
			// not carry over.
			searchView.setIconified(true);
			((EventDetailParentActivity) getActivity()).currentTab = "participant";
			loadParticipants();
			// Runs after loadParticipants has set type, so the participant sort options are
			// loaded.
			setupSortOptions();
			break;
		case R.id.participant_detail_RB_ticket:
			searchView.setIconified(true);
			((EventDetailParentActivity) getActivity()).currentTab = "ticket";
			loadTickets();
			setupSortOptions();
			break;
		case R.id.participant_detail_REL_show_menu:
			menuVisible = ((EventDetailParentActivity) getActivity()).toggleMenu();
			break;
		case R.id.participant_detail_menu_REL_sort:
			sortPopup.show();
			Log.e("", "popupSortOptions.popupWindowVisible " + sortPopup.showing);
			break;
		}
	}

	/**
	 * Binds the views, attaches listeners, styles the search box, sets the theme background,
	 * creates the sort popup and then loads the first list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.participant_type_fragment, container, false);
		showMenuLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_REL_show_menu);
		addParticipantLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_REL_add_participant);
		titleLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_REL_title);
		barCodeLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_REl_bar_code);
		eventDetailLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_REL_event_detail);
		sortLayout = (RelativeLayout) view.findViewById(R.id.participant_detail_menu_REL_sort);
		participantListView = (PullToRefreshListView) view.findViewById(R.id.participant_detail_LV_participant_list);
		// The inner ListView of the pull-to-refresh view; the adapter and the touch listener
		// attach to it.
		listView = participantListView.getRefreshableView();
		participantRadio = (RadioButton) view.findViewById(R.id.participant_detail_RB_participant);
		ticketRadio = (RadioButton) view.findViewById(R.id.participant_detail_RB_ticket);
		themeBackground = (ImageView) view.findViewById(R.id.participant_detail_IMG_theme_bg);
		typeNameText = (TextView) view.findViewById(R.id.participant_detail_TXT_type_name);
		typeCountText = (TextView) view.findViewById(R.id.participant_detail_TXT_type_count);
		addMoreButton = (Button) view.findViewById(R.id.participant_detail_BTN_add_more);
		participants = new ArrayList<ParticipantType>();
		titleLayout.setOnTouchListener(this);
		barCodeLayout.setOnTouchListener(this);
		eventDetailLayout.setOnTouchListener(this);
		showMenuLayout.setOnClickListener(this);
		ticketRadio.setOnClickListener(this);
		participantRadio.setOnClickListener(this);
		listView.setOnTouchListener(this);
		sortLayout.setOnClickListener(this);

		searchView = (SearchView) view.findViewById(R.id.participant_detail_SV_attendee_search);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("Search");
		SearchViewStyler searchViewStyler = new SearchViewStyler();
		searchViewStyler.setIcons(R.drawable.icon_search_detail_event, R.drawable.icon_search_detail_event_inner, true, true);
		searchViewStyler.setTextColor(R.color.black);
		searchViewStyler.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchViewStyler.apply(searchView);

		participantListView.setOnRefreshListener(new ParticipantTypeRefreshListener(this));
		// The add entries get click listeners only when the event's seat number is not "Past", so
		// a past event cannot start the create screen.
		if (!event.getSeatNumber().equalsIgnoreCase("Past")) {
			addParticipantLayout.setOnClickListener(this);
			addMoreButton.setOnClickListener(this);
		}
		view.setOnTouchListener(this);
		try {
			Resources resources = context.getResources();
			String themeBgString = event.getNotes();
			// A notes value starting with "background" names a bundled drawable: the last four
			// characters are dropped and "_big" is added, so "background_x.png" becomes
			// "background_x_big". Any other value is loaded as an image address by Picasso. Any
			// failure is dropped and the layout's own image stays.
			if (themeBgString.startsWith("background")) {
				themeBgString = themeBgString.substring(0, themeBgString.length() - 4) + "_big";

				int resourceId = resources.getIdentifier(themeBgString, "drawable", context.getPackageName());
				@SuppressWarnings("deprecation")
				Drawable drawable = resources.getDrawable(resourceId);
				themeBackground.setImageDrawable(drawable);
			} else {
				com.squareup.picasso.Picasso.with(context).load(event.getCouponCode()).into(themeBackground);
			}
		} catch (Exception e) {
		}
		// The popup must exist before setupSortOptions, which sets its options.
		sortPopup = new SortPopup(context, sortLayout, 0, false);
		sortPopup.setOnDismissListener(this);
		setupSortOptions();
		// default setting
		if (type.equalsIgnoreCase("participant")) {
			loadParticipants();
		} else {
			loadTickets();
		}
		return view;
	}

	/**
	 * Marks the popup hidden and, when an option is selected and the list has rows, sorts
	 * participants in place, then hands them to the adapter. The names are printed before and
	 * after the sort.
	 */
	@Override
	public void onDismiss() {
		Log.e("", "onDismiss popupSortOptions.popupWindowVisible " + sortPopup.showing);
		sortPopup.showing = false;
		int selected = sortPopup.selected;
		if (selected >= 0 && participants.size() > 0) {
			for (ParticipantType p : participants) {
				if (type.equalsIgnoreCase("participant")) {
					System.out.println(p.getTypeName());
				} else {
					System.out.println(p.getTicketName());
				}
			}
			Collections.sort(participants, new ParticipantComparator(this));

			adapter.replaceItems(participants);
			for (ParticipantType p : participants) {
				if (type.equalsIgnoreCase("participant")) {
					System.out.println(p.getTypeName());
				} else {
					System.out.println(p.getTicketName());
				}
			}
		}
	}

	// OnQueryTextListener
	@Override
	public boolean onQueryTextChange(String newText) {
		// Filters as the text changes. Returning false leaves the SearchView's default handling in
		// place.
		if (participants.size() > 0) {
			adapter.filterByName(newText);
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (participants.size() > 0) {
			adapter.filterByName(query);
		}
		return false;
	}

	/**
	 * Same swipe logic as the collaborators screen. ACTION_DOWN with the menu closed records the
	 * start point; with the menu open it toggles the menu and returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!menuVisible) {
				touchDownX = event.getX();
				touchDownY = event.getY();
				// The list takes the touch too, so it still scrolls.
				return v != listView;
			}
			// a touch while the menu is open toggles it
			menuVisible = ((EventDetailParentActivity) getActivity()).toggleMenu();
			setRadioButtonsClickable(menuVisible);
			return false;
		case MotionEvent.ACTION_UP:
			touchUpX = event.getX();
			touchUpY = event.getY();
			// Positive deltaX means the finger moved left. For example, down at x=300 and up at
			// x=150 gives deltaX=150; with a vertical change under 50 this is a left swipe, which
			// toggles the menu only while it is open.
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
