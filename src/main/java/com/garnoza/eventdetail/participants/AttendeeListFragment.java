/*
 * Shows the attendees of one booked event, lets staff search, sort and swipe them, and checks them
 * in by barcode, typed or from a camera scan. loadAttendees and checkInByBarcode set requestType
 * and start an EventApiTask. onResponse routes each reply: list replies refill allAttendees and
 * the visible attendees list, and check-in replies either mark a row or open the ticket-print
 * screen. Every change to attendees (load, filter, sort, reset) builds a new
 * SlidingAttendeeListAdapter over that same list. Scanner broadcasts are registered in
 * onCreateView and removed in onDestroy, and results of launched screens come back through
 * onActivityResult.
 */
package com.garnoza.eventdetail.participants;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoza.R;
import com.garnoza.adapter.SlidingAttendeeListAdapter;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.api.EventApiTask;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.eventdetail.attendee.AttendeeAddNewDetailsScreen;
import com.garnoza.eventdetail.attendee.AttendeePrintTickets;
import com.garnoza.helper.SearchViewStyler;
import com.garnoza.model.Booking;
import com.garnoza.model.Envelope;
import com.garnoza.model.EventInfo;
import com.garnoza.popup.SortPopup;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.ScreenUtil;
import com.garnoza.utils.SessionPrefs;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvomex.singleEntry.SingleEntryApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeListFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, NetworkTask.ResponseCallback, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, PopupWindow.OnDismissListener, com.belvomex.singleEntry.ScannerScreen
{
	/**
	 * ATTENDEE_PRINT and ADD_ATTENDEE are matched in onActivityResult, and
	 * CAMERA_PERMISSION_REQUEST_CODE in onRequestPermissionsResult.
	 */
	private static final int ATTENDEE_PRINT = 1003;
	private static final int ADD_ATTENDEE = 1004;
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1234;
	private final String TAG = "EventDetailAttendeesFragment";
	Context context;
	View rootView;
	/**
	 * Finger coordinates in pixels, recorded on ACTION_DOWN and ACTION_UP in onTouch; the
	 * difference between the two decides whether a gesture is a swipe or a tap.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private String eventKey;
	private RelativeLayout showMenuLayout;
	private RelativeLayout addAttendeeLayout;
	private RelativeLayout titleLayout;
	private LinearLayout barcodeLayout;
	private FrameLayout eventDetailLayout;
	private TextView titleView;
	private TextView attendeeCountView;
	private TextView eventNameView;
	private PullToRefreshListView pullToRefreshList;
	private ListView attendeeListView;
	private LinearLayout sortLayout;
	private LinearLayout scanLayout;
	private ImageView bannerView;
	SearchView searchView;
	private ImageView eventLogo;
	/**
	 * Holds the most recent request task; each new request replaces it.
	 */
	private EventApiTask requestTask = null;
	/**
	 * Shown by checkInByBarcode and by non-silent list loads; the response handlers dismiss it.
	 */
	private ProgressDialog progressDialog;
	boolean isSearching = false;
	/**
	 * True while a silent load runs (pull-to-refresh or onResume), so no progress dialog is shown
	 * or dismissed; the list handlers reset it to false.
	 */
	boolean isRefreshing = false;
	boolean isBusy = false;
	/**
	 * The last successful reply. For a list reply, index 0 is the attendee list and indexes 2 and
	 * 1 fill the "x of y" count; for a check-in reply, index 0 is a JSONObject.
	 */
	private ArrayList<Object> responseData = new ArrayList<Object>();
	private Booking eventData;
	/**
	 * The rows on screen, either all of allAttendees or a filtered subset in the current sort
	 * order; adapters are built on this list.
	 */
	ArrayList<EventInfo> attendees = new ArrayList<EventInfo>();
	SlidingAttendeeListAdapter attendeeAdapter;
	/**
	 * The full list from the last non-empty list reply. Filtering always starts from here, so it
	 * keeps the server's order.
	 */
	private ArrayList<EventInfo> allAttendees = new ArrayList<EventInfo>();
	/**
	 * Index of the chosen sort, copied from and written back to the parent activity's selectedTab.
	 */
	int sortOption = 0;
	int savedPosition = 0;
	private String searchQuery = "";
	private SessionPrefs sessionPrefs;
	/**
	 * Tells onResponse which handler to run: 0 for check-in, 1 for ticket print, 2 for the
	 * attendee list.
	 */
	private int requestType = 0;
	int lastPosition = -1;
	/**
	 * Swipe thresholds in pixels. A list row slides once it moves more than the minimum; other
	 * views need more than the maximum; both need vertical movement under the limit.
	 */
	private int swipeDistanceMin = 20;
	private int swipeDistanceMax = 80;
	private int swipeVerticalLimit = 50;
	private LinearLayout searchLayout;
	private TextView searchLabel;
	/**
	 * List row index under the last ACTION_DOWN, already corrected for the pull-to-refresh header;
	 * negative means no row.
	 */
	int touchPosition = -1;
	View touchedView = null;
	int previousPosition = -1;
	private SortPopup sortPopup;
	private String[] sortTypes;
	boolean swipeEnabled = false;
	AdapterView<?> parentView = null;
	long touchId = 0;
	private ImageView sortIcon;
	private Spinner sessionSpinner;
	/**
	 * Session names and ids filled side by side in onCreateView, so the same index refers to the
	 * same session.
	 */
	private ArrayList<String> sessionNames;
	private String[] sessionNameArray;
	private TextView sessionNameView;
	private boolean hasSessions;
	ArrayList<String> sessionIds;
	String sessionId;
	private Envelope eventAttendeeData;
	EditText barcodeInput;
	TextView statusText;
	Spinner softScanSpinner;
	Spinner confirmationSpinner;
	Button triggerButton;
	boolean hasPendingRefresh;
	private com.belvomex.singleEntry.ScannerScreen scanListener;
	private TextView scanCameraText;
	/**
	 * Stores the context used for dialogs, requests, toasts and receiver registration, plus the
	 * booking, event key and preferences that the requests read.
	 */
	public AttendeeListFragment(Context context, Booking eventData, String eventKey, Envelope eventAttendeeData, SessionPrefs pref)
	{
		this.context = context;
		this.eventData = eventData;
		this.eventKey = eventKey;
		sessionPrefs = pref;
	}

	private final BroadcastReceiver scannerReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context receiverContext, Intent intent)
		{
			if (intent.getAction().equals(SingleEntryApplication.ACTION_SCANAPI_INITIALIZED))
			{
				statusText.setTextColor(-16741324);
				statusText.setText("Connecting to scanner...");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_SCANNER_ARRIVAL))
			{
				statusText.setTextColor(-50384);
				statusText.setText("Waiting for scanner...");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_SCANNER_REMOVAL))
			{
				statusText.setTextColor(-2418911);
				statusText.setText("Not Connected");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_OVERLAY_RESULT))
			{
				statusText.setTextColor(-16741324);
				statusText.setText("Engines changed");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_DATA_RESULT))
			{
				EditText input = barcodeInput;
				StringBuilder text = new StringBuilder();
				text.append(input.getText());
				text.append(intent.getStringExtra("Barcode"));
				input.setText(text.toString());
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_STATUS_RESULT))
			{
				statusText.setTextColor(-50384);
				statusText.setText(SingleEntryApplication.getInstance().getStatusText(intent));
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_ERROR_RESULT))
			{
				statusText.setTextColor(-2418911);
				statusText.setText("Not Connected");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_DECODED_DATA))
			{
				statusText.setTextColor(-13156);
				statusText.setText("Scanner is being charged");
				return;
			}
			if (intent.getAction().equals(SingleEntryApplication.ACTION_ERROR_MESSAGE))
			{
				if (SingleEntryApplication.getInstance().confirmationMode == SingleEntryApplication.ConfirmationMode.b)
				{
					EditText input = barcodeInput;
					StringBuilder text = new StringBuilder();
					text.append(input.getText());
					text.append("\n");
					input.setText(text.toString());
					return;
				}
			}
			else if (intent.getAction().equals(SingleEntryApplication.ACTION_CLOSE_ACTIVITY))
			{
				// Opens the system chooser with a plain-text message whose subject is "GarnoZa".
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra("android.intent.extra.SUBJECT", "GarnoZa");
				shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.mail_text));
				AttendeeListFragment.this.startActivity(Intent.createChooser(shareIntent, ""));
				return;
			}
		}
	};


	/** Reads the scanner session's broadcasts as the SDK sends them. */
	private final BroadcastReceiver deviceReceiver = new ScannerReceiver(this);

	/**
	 * Each listener is given this fragment and is attached in onCreateView: the first two to the
	 * EzPair and confirm buttons, the next two to the confirmation and soft-scan spinners, and the
	 * last to the trigger button.
	 */
	private android.view.View.OnClickListener actionListener = new EzPairClickListener(this);

	private android.view.View.OnClickListener searchListener = new BroadcastClickListener(this);
	

	private AdapterView.OnItemSelectedListener sortListener = new SoundFrequencyListener(this);
	

	private AdapterView.OnItemSelectedListener sessionListener = new ScanModeSpinnerListener(this);
	

	private android.view.View.OnClickListener sessionClickListener = new TriggerClickListener(this);

	/**
	 * Posts an UpdateRunnable 805 ms later on a Handler bound to the calling thread's looper.
	 */
	final void scheduleRefresh()
	{
		(new Handler()).postDelayed(new UpdateRunnable(this), 805);
	}

	/**
	 * Sends a direct check-in for one scanned or typed code. An empty or null code only shows a
	 * toast and sends nothing.
	 */
	final void checkInByBarcode(String barcode)
	{
		if (TextUtils.isEmpty(barcode))
		{
			Toast.makeText(context, "Barcode not found", Toast.LENGTH_LONG).show();
		}
		else
		{
			// onResponse picks a handler from requestType, so it must be set before the request
			// starts; a check-in reply is told apart by its shape.
			requestType = 0;
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
			// Posts search_id, event_id and user_id to the scan-and-check-in URL; the event id and
			// user id come from the booking and the stored user profile.
			RequestParams params = new RequestParams();
			params.url = ApiUrls.scanAndCheckinUrl;
			List<NameValuePair> serviceParams = new ArrayList<NameValuePair>();
			serviceParams.add(new BasicNameValuePair("search_id", barcode));
			serviceParams.add(new BasicNameValuePair("event_id", eventData.getBookingIdValue()));
			serviceParams.add(new BasicNameValuePair("user_id", sessionPrefs.getUserProfile().getUserId()));
			params.payload = serviceParams;
			params.type = 2;
			requestTask = new EventApiTask(context, "directcheckin");
			requestTask.execute(new RequestParams[] { params });
		}
	}

	/**
	 * Posted 805 ms after a row is slid closed, on the calling thread's looper.
	 */
	private void scheduleCloseSwipe()
	{
		(new Handler()).postDelayed(new ReloadRunnable(this), 805);
	}

	/**
	 * Requests the attendee list for the given session. A visible load first dismisses any open
	 * dialog, so two dialogs never stack; a silent load leaves the dialog alone.
	 */
	final void loadAttendees(String sessionId)
	{
		requestType = 2;

		if (!isRefreshing && progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (!isRefreshing)
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
		RequestParams params = new RequestParams();
		params.url = ApiUrls.listAttendeesUrl;
		List<NameValuePair> serviceParams = new ArrayList<NameValuePair>();
		serviceParams.add(new BasicNameValuePair("event_id", eventData.getBookingIdValue()));
		// The lowercased value of getPaidAt goes out as event_type; onCreateView reads the same
		// value uppercased to pick the logo.
		serviceParams.add(new BasicNameValuePair("event_type", eventData.getPaidAt().toLowerCase()));
		serviceParams.add(new BasicNameValuePair("session_id", sessionId));
		params.payload = serviceParams;
		params.type = 2;
		ScreenUtil.logError("params", serviceParams.toString());
		requestTask = new EventApiTask(context, "attendees", eventKey);
		requestTask.execute(new RequestParams[] { params });

	}

	/**
	 * Builds a new adapter only when there are rows, so an empty list keeps its old adapter. The
	 * search is collapsed in every case.
	 */
	private void refreshList()
	{
		if (attendees.size() > 0)
		{
			attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees,eventData.getSeatNumber() , sessionId);
			attendeeListView.setAdapter(attendeeAdapter);
		}
		collapseSearch();
	}

	/**
	 * Launches the print screen for a purchase through the host activity. requestType 1 makes
	 * onResponse ignore any list-shaped reply that arrives meanwhile.
	 */
	private void openPrintTickets(String purchaseId)
	{
		requestType = 1;
		((Activity) context).startActivityForResult(new Intent(context, AttendeePrintTickets.class).putExtra("purchase_id", purchaseId).putExtra("event_id", eventData.getBookingIdValue()).putExtra("printmode", "print"), ATTENDEE_PRINT);
	}

	final void collapseSearch()
	{
		searchView.setIconified(true);
		searchView.setIconified(true);
	}

	/**
	 * Marks the first attendee whose tags match (ignoring case), then narrows the list to that
	 * attendee. If nothing matches, nothing changes.
	 */
	private void markCheckedIn(String attendeeTag)
	{
		for (int i = 0; i < attendees.size(); i++)
		{
			EventInfo info = attendees.get(i);
			if (info.getTags().equalsIgnoreCase(attendeeTag))
			{
				// both lists hold the same attendee objects, so this also updates the full list
				info.setPriceRange(info.getImageUrl());
				attendeeAdapter.notifyDataSetChanged();
				// Opening the search and submitting the tags runs onQueryTextChange and
				// onQueryTextSubmit, which filter the list down to rows whose tags equal this
				// value.
				searchView.setIconified(false);
				searchView.setQuery(info.getTags(), true);
				return;
			}
		}
	}

	/**
	 * Rebuilds the adapter over the current rows and scrolls to the last touched row.
	 */
	final void resetToLastPosition()
	{
		collapseSearch();
		attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees,eventData.getSeatNumber() , sessionId);
		attendeeListView.setAdapter(attendeeAdapter);
		attendeeListView.setSelection(touchPosition);
	}

	/**
	 * Same rebuild as above, but scrolls to savedPosition.
	 */
	final void resetToSavedPosition()
	{
		attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees,eventData.getSeatNumber() , sessionId);
		attendeeListView.setAdapter(attendeeAdapter);
		attendeeListView.setSelection(savedPosition);
	}

	/**
	 * The answer arrives in onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST_CODE.
	 */
	private void requestCameraPermission()
	{
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
		{
			requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST_CODE);
		}
		else
		{
			requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * Reads the JSONObject at index 0. When status is true and parrent_id is present, the print
	 * screen opens for that purchase. When status is true without it, the row named by data is
	 * marked and the message is shown. When status is false, only the message is shown. A missing
	 * key throws JSONException, which onResponse turns into a generic error dialog.
	 */
	private void handleCheckInResponse() throws JSONException
	{
		Log.e("devuser", responseData.get(0).toString());
		if (responseData.get(0) instanceof JSONObject)
		{
			if (((JSONObject) responseData.get(0)).getBoolean("status"))
			{
				if (((JSONObject) responseData.get(0)).has("parrent_id"))
				{
					openPrintTickets(((JSONObject) responseData.get(0)).getString("parrent_id"));
				}
				else
				{
					Toast.makeText(context, "Checked In", Toast.LENGTH_LONG).show();
					markCheckedIn(((JSONObject) responseData.get(0)).getString("data"));
					showErrorDialog(((JSONObject) responseData.get(0)).getString("message"));
				}
			}
			else
			{
				showErrorDialog(((JSONObject) responseData.get(0)).getString("message"));
			}
		}
		// checkInByBarcode always shows this dialog, even while a silent reload runs.
		progressDialog.dismiss();
	}


	/**
	 * A KeyEnterListener on the barcode field reacts to key presses typed into it, including those
	 * from a keyboard-style scanner.
	 */
	private void setupBarcodeInput()
	{
		barcodeInput.setOnKeyListener(new KeyEnterListener(this));
	}

	/**
	 * Requires a non-empty reply to hold three entries: the list at index 0 and the two counts at
	 * indexes 1 and 2. For example, 12 at index 2 and 40 at index 1 show "12 of 40".
	 */
	private void handleAttendeeResponse()
	{
		if (responseData.size() > 0)
		{
			attendees.clear();
			allAttendees.clear();
			attendees.addAll((ArrayList<EventInfo>) responseData.get(0));
			allAttendees.addAll((ArrayList<EventInfo>) responseData.get(0));
			attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees, eventData.getSeatNumber(), sessionId);
			attendeeListView.setAdapter(attendeeAdapter);
			// Sorts after the adapter is set so the stored sort order applies to every fresh load.
			sortAttendees();
			attendeeCountView.setText(responseData.get(2) + " of " + responseData.get(1));
		}
		else
		{
			// An empty reply clears only the visible rows; allAttendees keeps the previous load.
			// Exceptions here are ignored so the toast and cleanup below still run.
			try
			{
				if (attendeeAdapter != null)
				{
					attendees.clear();
					attendeeAdapter.notifyDataSetChanged();
				}
				attendeeCountView.setText("0 of 0");
			}
			catch (Exception e)
			{
			}
			Toast.makeText(context, "No attendee available", Toast.LENGTH_SHORT).show();
		}

		// Ends both kinds of load: a visible one closes its dialog, and the pull-to-refresh
		// spinner is always stopped.
		if (!isRefreshing)
			progressDialog.dismiss();
		pullToRefreshList.onRefreshComplete();
		isRefreshing = false;
	}

	/**
	 * Posts an ActivityLoadRunnable 100 ms later on the calling thread's looper.
	 */
	private void scheduleListScroll()
	{
		(new Handler()).postDelayed(new ActivityLoadRunnable(this), 100);
	}

	/**
	 * Sorts only the visible list in place, with a comparator that is given this fragment. It then
	 * rebuilds the adapter and jumps to the top; allAttendees stays unsorted.
	 */
	private void sortAttendees()
	{	
		Collections.sort(attendees, new ItemComparator(this));
		attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees, eventData.getSeatNumber(), sessionId);
        attendeeListView.setAdapter(attendeeAdapter);
		attendeeListView.setSelection(0);
	}


	/**
	 * Any JSONObject at index 0 goes to the check-in handler, whatever requestType says. Otherwise
	 * requestType picks the list handler (2) or ignores the reply (1). Any non-null error is
	 * treated like an empty list reply.
	 */
	@Override
	public void onResponse(Object response, String error)
	{
		if (error == null)
		{
			// The reply is assumed to be an ArrayList; the cast is unchecked.
			responseData = (ArrayList<Object>) response;
			Log.e("Att**************data", "Size " + responseData.size());
			// A check-in reply is read as one whatever request went out after it.
			switch (responseData.size() > 0 && responseData.get(0) instanceof JSONObject ? 0 : requestType)
			{
				case 0:
					try
					{
						handleCheckInResponse();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						progressDialog.dismiss();
						showErrorDialog("Unable to connect server, please try again later");
					}
					break;
				// Replies received while the print screen is open are dropped.
				case 1:
					break;
				case 2:
					handleAttendeeResponse();
					break;
			}
		}
		else
		{
			// Same cleanup as an empty list reply: clear the rows, show "0 of 0", and end the
			// dialog and the pull-to-refresh spinner.
			try
			{
				if (attendeeAdapter != null)
				{
					attendees.clear();
					attendeeAdapter.notifyDataSetChanged();
				}
				attendeeCountView.setText("0 of 0");
			}
			catch (Exception e)
			{
			}
			Toast.makeText(context, "No attendee available", Toast.LENGTH_SHORT).show();
			if (!isRefreshing)
				progressDialog.dismiss();
			pullToRefreshList.onRefreshComplete();
			isRefreshing = false;
		}

	}

	/**
	 * Shows the message with an OK button whose listener gets the same message. Any exception
	 * while building or showing the dialog is swallowed, so callers never see a failure here.
	 */
	public void showErrorDialog(String message)
	{
		try
		{
			MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context, message);
			dialogBuilder.setPositiveButton("OK", new DialogOkListener(this, message)).create().show();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sets the host window's soft input mode to always hidden; it requires the host to be an
	 * EventDetailParentActivity.
	 */
	public void setAdjustPan()
	{
		((EventDetailParentActivity) getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Maps a sort choice index: 0 and 3 become 1, 1 becomes 2, and 2 or any other value becomes 0.
	 * For 0 to 2 it reverses toSortOption, for example toSortOption(1) is 0 and fromSortOption(0)
	 * is 1.
	 */
	protected int fromSortOption(int selectedSort)
	{
		int sort = 0;

		switch (selectedSort)
		{
			case 0:
				sort = 1;
				break;
			case 3:
				sort = 1;
				break;
			case 1:
				sort = 2;
				break;
			case 2:
				sort = 0;
				break;
			default:
				break;
		}
		return sort;
	}

	/**
	 * Maps 0 to 2, 1 to 0 and 2 to 1. Any other value falls back to 2.
	 */
	protected int toSortOption(int selectedSort)
	{
		int sort = 2;

		switch (selectedSort)
		{
			case 0:
				sort = 2;
				break;
			case 1:
				sort = 0;
				break;
			case 2:
				sort = 1;
				break;
			default:
				break;
		}
		return sort;
	}
	/**
	 * Must be called after onCreateView, because it writes to the event name view.
	 */
	public void setEventData(Booking eventData)
	{
		this.eventData = eventData;
		eventNameView.setText(eventData.getCustomerEmail());
	}

	/**
	 * Rebuilds attendees from allAttendees, so filters never stack. An empty query restores the
	 * full list. The query is lowercased, and most fields are matched as substrings. Tags and
	 * description must equal the query, ignoring case.
	 */
	public void filterAttendees(String query)
	{
		query = query.toLowerCase();
		attendees.clear();
		if (query.isEmpty())
		{
			attendees.addAll(allAttendees);
		}
		else
		{
			for (EventInfo continent : allAttendees)
			{
				{
					Log.v("query", "query " + query);
					Log.v("query", "continent.getAttendeeName() " + continent.getEndDate());
				}
				// Venue and start date are joined with a space before matching, so a query like
				// "hall a" matches venue "Hall" with start date "A". The other fields are matched
				// on their own.
				if ((continent.getVenue().toLowerCase() + " " + continent.getStartDate().toLowerCase()).contains(query) || continent.getContactPhone().toLowerCase().contains(query) || continent.getCurrency().toLowerCase().contains(query) || continent.getOrganizer().toLowerCase().contains(query) || continent.getTitle().toLowerCase().contains(query) || continent.getLanguage().toLowerCase().contains(query) || continent.getLogoUrl().toLowerCase().contains(query) || continent.getTags().equalsIgnoreCase(query) || continent.getDescription().equalsIgnoreCase(query))
				{

					{
						Log.v("query", "query " + query + ",Email " + continent.getContactPhone().toLowerCase());
						Log.v("query", "continent.getEvent_name() " + continent.getEndDate());
					}
					attendees.add(continent);
				}
			}
			Log.v("MyListAdapter", String.valueOf(attendees.size()));
		}

		// The adapter is rebuilt even when no row matches, so the list then shows empty.
		attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees, eventData.getSeatNumber(), sessionId);
		attendeeListView.setAdapter(attendeeAdapter);
	}

	/**
	 * True when at least one activity answers the zxing SCAN intent as a default handler.
	 */
	protected boolean isScannerInstalled()
	{
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Handles four returns: print success updates the counts and row summaries, add-attendee
	 * success reloads the list, a print RESULT_FIRST_USER shows the returned message, and zxing
	 * results trigger a check-in.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", "*******************#####********************");
		if (requestCode == ATTENDEE_PRINT && resultCode == Activity.RESULT_OK)
		{
			try
			{
				String returnData = data.getStringExtra("data_return_id");
				// For example, totalcheckins "12", totalattendees "40" and source "3" give "12 of
				// 40 ( 3 Free Check-ins )".
				String summary = data.getStringExtra("totalcheckins") + " of " + data.getStringExtra("totalattendees") + " ( " + eventData.getSource() + " Free Check-ins )";
				attendeeCountView.setText(summary);
				// data_return_id must be JSON text. For each key, every attendee whose description
				// equals parent_id gets that key's value as its summary, so with several keys the
				// last key visited wins. Any parsing error is printed and ignored.
				JSONObject json = new JSONObject(returnData.trim());
				Iterator<String> iter = json.keys();
				Log.e("checkin user keys", "" + iter);
				while (iter.hasNext())
				{
					String key = iter.next();
					Log.e("key", "" + key);
					for (int j = 0; j < attendees.size(); j++)
					{
						if (attendees.get(j).getDescription().equalsIgnoreCase(data.getStringExtra("parent_id")))
						{
							Log.e("**************", "****************");
							attendees.get(j).setSummary(json.get(key).toString());
							attendeeAdapter.notifyDataSetChanged();
							Log.e("devfinder", "user ***  found");
						}
						else
						{
							Log.e("devuser", "user not found");
						}
					}
				}
				Log.e("returned data", returnData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (requestCode == ADD_ATTENDEE && resultCode == Activity.RESULT_OK)
		{
			// Reloads with an empty session id rather than the current one.
			loadAttendees("");
		}
		else if (requestCode == ATTENDEE_PRINT && resultCode == Activity.RESULT_FIRST_USER)
		{
			showErrorDialog(data.getStringExtra("message"));
		}
		else if (IntentIntegrator.REQUEST_CODE == requestCode)
		{
			// A null result means the code was not a zxing request. Null contents mean the user
			// backed out of the scan.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (result != null)
			{
				if (result.getContents() == null)
				{
					Toast.makeText(context, "Cancelled", Toast.LENGTH_LONG).show();
				}
				else
				{
					checkInByBarcode(result.getContents().toString());
					Log.e("code scanned", result.getContents().toString());
				}
			}
		}
		Log.e("", "*******************#####********************");
	}

	/**
	 * Cases that break fall through to refreshList at the end. The search and camera cases return
	 * early, so they skip that rebuild.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.attendee_detail_REL_show_menu:
				scheduleListScroll();
				break;
			case R.id.attendee_detail_REL_add_attendee:
				startActivityForResult(new Intent((EventDetailParentActivity) getActivity(), AttendeeAddNewDetailsScreen.class).putExtra("mode", "create").putExtra("type", "type").putExtra("attendeeType", "main").putExtra("eventAttendeeViewData", eventAttendeeData).putExtra("userRole", eventData.getQuantity()).putExtra("event_id", eventData.getBookingIdValue()), ADD_ATTENDEE);
				break;
			// Hides the sort, scan and search-label views while the search is open; onClose shows
			// them again.
			case R.id.attendee_detail_SV_attendee_search:
				sortLayout.setVisibility(View.GONE);
				scanLayout.setVisibility(View.GONE);
				searchLabel.setVisibility(View.GONE);
				if (isSearching)
				{
					scheduleListScroll();
					collapseSearch();
				}
				else
				{
					attendeeAdapter = new SlidingAttendeeListAdapter(context, attendees, eventData.getSeatNumber(), sessionId);
					attendeeListView.setAdapter(attendeeAdapter);
				}
				return;
			case R.id.ll_attendee_detail_menu_sort:
				sortPopup.show();
				Log.e("", "popupSortOptions.popupWindowVisible " + sortPopup.showing);

				break;
			case R.id.scan_camera:
				// With camera permission the zxing scan starts at once; without it, the scan
				// starts from onRequestPermissionsResult if access is granted.
				if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				{
					IntentIntegrator scanIntegrator = new IntentIntegrator((Activity) context);
					scanIntegrator.initiateScan();
				}
				else
				{
					requestCameraPermission();
				}
				return;
			default:
				return;
		}
		refreshList();
	}


	/**
	 * Both query callbacks filter only once a list has loaded. Returning false leaves the
	 * SearchView's own handling in place.
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		if (allAttendees.size() > 0)
		{
			searchQuery = query;
			filterAttendees(query);
		}
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		if (allAttendees.size() > 0)
		{
			searchQuery = query;
			filterAttendees(query);
		}
		return false;
	}

	/**
	 * Restores the views hidden when the search opened and gives focus back to the barcode field
	 * so the next code lands there.
	 */
	@Override
	public boolean onClose()
	{
		Log.e("close", "yes");
		sortLayout.setVisibility(View.VISIBLE);
		scanLayout.setVisibility(View.VISIBLE);
		searchLabel.setVisibility(View.VISIBLE);
		barcodeInput.requestFocus();
		return false;
	}

	/**
	 * Inflates the layout, finds the views and wires their listeners, builds the session spinner
	 * and sort popup, and sets the logo and banner. It then starts the first list load and
	 * registers the scanner receivers. The barcode key listener is attached last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.attendees_list_screen, container, false);
		rootView = v;
		scanListener = this;
		Log.e("", "selectedSort :: " + ((EventDetailParentActivity) getActivity()).selectedTab);
		// Carries the sort choice over from the parent activity so it persists across fragments.
		sortOption = ((EventDetailParentActivity) getActivity()).selectedTab;
		showMenuLayout = (RelativeLayout) v.findViewById(R.id.attendee_detail_REL_show_menu);
		addAttendeeLayout = (RelativeLayout) v.findViewById(R.id.attendee_detail_REL_add_attendee);
		titleLayout = (RelativeLayout) v.findViewById(R.id.attendee_detail_REL_title);
		barcodeLayout = (LinearLayout) v.findViewById(R.id.attendee_detail_REl_bar_code);
		eventDetailLayout = (FrameLayout) v.findViewById(R.id.attendee_detail_REL_event_detail);
		sortLayout = (LinearLayout) v.findViewById(R.id.ll_attendee_detail_menu_sort);
		scanLayout = (LinearLayout) v.findViewById(R.id.ll_scan);

		eventLogo = (ImageView) v.findViewById(R.id.label_from);
		titleView = (TextView) v.findViewById(R.id.attendee_detail_TXT_title_name);
		attendeeCountView = (TextView) v.findViewById(R.id.attendee_detail_TXT_attendee_count);

        scanCameraText = (TextView) v.findViewById(R.id.scan_camera);

		eventNameView = (TextView) v.findViewById(R.id.attendee_detail_TXT_event_name);
		searchLabel = (TextView) v.findViewById(R.id.textview_search_label);
		pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.attendee_detail_LV_attendee_list);
		attendeeListView = pullToRefreshList.getRefreshableView();
		bannerView = (ImageView) v.findViewById(R.id.attendee_detail_IMG_theme_bg);

		searchLayout = (LinearLayout) v.findViewById(R.id.ll_search);

		barcodeInput = (EditText) v.findViewById(R.id.editText1);
		statusText = (TextView) v.findViewById(R.id.textViewStatus);
		softScanSpinner = (Spinner) v.findViewById(R.id.spinner_softscan);
		triggerButton = (Button) v.findViewById(R.id.buttonTrigger);
		confirmationSpinner = (Spinner) v.findViewById(R.id.spinner_confirmation);
		v.findViewById(R.id.buttonEzPair).setOnClickListener(actionListener);
		v.findViewById(R.id.buttonConfirm).setOnClickListener(searchListener);
		confirmationSpinner.setOnItemSelectedListener(sortListener);
		softScanSpinner.setOnItemSelectedListener(sessionListener);
		triggerButton.setOnClickListener(sessionClickListener);

		titleView.setText(eventData.getCustomerEmail());
		eventNameView.setText(eventData.getCustomerEmail());

		showMenuLayout.setOnClickListener(this);
        scanCameraText.setOnClickListener(this);
		sortIcon = (ImageView) v.findViewById(R.id.attendee_detail_IMG_sort);
		sessionSpinner = (Spinner) v.findViewById(R.id.spinner_sessions);
		// Each booking item adds its item code as a display name and its item name as the id, at
		// the same index.
		ArrayList<Booking.BookingItem> sessions = eventData.getItems();
		sessionNames = new ArrayList<String>();
		sessionIds = new ArrayList<String>();
		for (int i = 0; i < sessions.size(); i++)
		{
			sessionNames.add(sessions.get(i).getItemCode());
			sessionIds.add(sessions.get(i).getItemName());
		}
		/* Creating adaptor for spinner */
		ArrayAdapter<String> days = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_sessions, sessionNames);
		/* setting drop down layout style. */
		days.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		sessionNameArray = new String[sessionNames.size()];
		sessionNameArray = sessionNames.toArray(sessionNameArray);
		// The spinner shows sessionNameArray through SessionSpinnerAdapter, which marks the
		// selected row.
		SessionSpinnerAdapter adapter = new SessionSpinnerAdapter(getActivity(), R.layout.item_spinner_sessions, sessionNameArray);
		sessionSpinner.setAdapter(adapter);
		sessionSpinner.setOnItemSelectedListener(new SortSpinnerListener(this));

		// The uppercased getPaidAt value picks one of two logos; any other value hides the logo.
		String logoStr = eventData.getPaidAt().toUpperCase();

		switch (logoStr)
		{
			case "MERAEVENTS":
				eventLogo.setVisibility(View.VISIBLE);
				eventLogo.setImageResource(R.drawable.mera_icon);
				break;
			case "EVENTBRITE":
				eventLogo.setVisibility(View.VISIBLE);
				eventLogo.setImageResource(R.drawable.event_brite);
				break;
			default:
				eventLogo.setVisibility(View.GONE);
		}
		titleLayout.setOnTouchListener(this);
		barcodeLayout.setOnTouchListener(this);
		eventDetailLayout.setOnTouchListener(this);
		sortLayout.setOnClickListener(this);

		attendeeListView.setOnTouchListener(this);
		attendeeListView.setOnScrollListener(new ListScrollListener(this));

		// Tells the sort popup whether the booking has any sessions.
		if (sessionIds != null && sessionIds.size() > 0)
		{
			hasSessions = true;
		}
		else
		{
			hasSessions = false;
		}

		sortTypes = context.getResources().getStringArray(R.array.sort_types);
		sortPopup = new SortPopup(context, sortLayout, sortOption, hasSessions);
		sortPopup.setOptions(sortTypes);
		sortPopup.setOnDismissListener(this);

		// When the seat number is "Past", the add-attendee view gets no click listener, so tapping
		// it does nothing.
		if (!eventData.getSeatNumber().equalsIgnoreCase("Past"))
			addAttendeeLayout.setOnClickListener(this);

		searchView = (SearchView) v.findViewById(R.id.attendee_detail_SV_attendee_search);
		searchView.setFocusable(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnSearchClickListener(this);
		searchView.setOnCloseListener(this);
		// The custom search styling only applies when ScreenUtil.apiLevel is 14 or more.
		if (ScreenUtil.apiLevel >= 14)
		{
			int closeIcon = R.drawable.icon_search_detail_event_inner;
			int searchIcon = R.drawable.icon_search_detail_event_inner;
			SearchViewStyler styler = new SearchViewStyler();
			styler.setIcons(closeIcon, searchIcon, true, true);
			styler.setCloseIcon(R.drawable.icon_search_detail_event_inner_close);

			styler.setTextColor(R.color.black);
			styler.setPlateBackground(R.xml.bg_attendee_search);
			styler.setHintText("Search Attendee");
			styler.apply(searchView);
		}

		pullToRefreshList.setOnRefreshListener(new AttendeeRefreshListener(this));
		v.setOnTouchListener(this);
		try
		{	Resources resources = context.getResources();
			String bannerObj = eventData.getNotes();
			// bundled backgrounds have a larger "_big" variant; other banners are loaded from their URL
			if(bannerObj.startsWith("background"))
			{
				// Drops the last four characters and adds "_big"; for example "background3.png"
				// becomes the drawable name "background3_big". An unknown name or any other
				// failure is swallowed and the banner stays as laid out.
				bannerObj=bannerObj.substring(0, bannerObj.length()-4)+"_big";
				final int resourceId = resources.getIdentifier(bannerObj, "drawable", context.getPackageName());
				bannerView.setImageDrawable(resources.getDrawable(resourceId));
			}
			else{
		  com.squareup.picasso.Picasso.with(context).load(eventData.getCouponCode()).into(bannerView);
			Log.e("banner Url", eventData.getCouponCode());
			}
		}
		catch (Exception e)
		{
		}
		// A fresh empty list before the first load, so adapters built later do not share a list
		// from an earlier view.
		attendees = new ArrayList<EventInfo>();
		loadAttendees(sessionId);

		// The same deviceReceiver is registered on the constructor's context for twelve scanner
		// actions; onDestroy unregisters it from that same context.
		IntentFilter filter = new IntentFilter(SingleEntryApplication.ACTION_SCANAPI_INITIALIZED);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_SCANNER_ARRIVAL);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_SCANNER_REMOVAL);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_DECODED_DATA);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_ERROR_MESSAGE);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_CLOSE_ACTIVITY);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_SET_SOUND_CONFIG_COMPLETE);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_SOUND_CONFIG);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_DATA_RESULT);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_STATUS_RESULT);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_ERROR_RESULT);
		context.registerReceiver(this.deviceReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.ACTION_OVERLAY_RESULT);
		context.registerReceiver(this.deviceReceiver, filter);
		// Paired with decreaseViewCount in onDestroy.
		SingleEntryApplication.getInstance().increaseViewCount();
		setupBarcodeInput();
		return v;
	}

	/**
	 * The unregister must use the same context the receivers were registered on in onCreateView.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		context.unregisterReceiver(this.deviceReceiver);
		SingleEntryApplication.getInstance().decreaseViewCount();
	}

	/**
	 * Applies a popup choice only when one was made, rows exist and it differs from the current
	 * sort. The choice is stored in both this fragment and the parent activity before sorting.
	 */
	@Override
	public void onDismiss()
	{
		Log.e("", "onDismiss popupSortOptions.popupWindowVisible " + sortPopup.showing);
		sortPopup.showing = false;
		if (sortPopup.selected >= 0)
		{
			if (attendees.size() > 0)
			{
				if (sortOption != sortPopup.selected)
				{
					sortOption = ((EventDetailParentActivity) getActivity()).selectedTab = sortPopup.selected;
					sortAttendees();
				}
			}
		}
	}

	/**
	 * Expands or collapses a row's details; no row toggles while a search is active or the list is
	 * empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.setAdjustPan();
		if (attendees.size() > 0 && !isSearching)
		{
			attendeeAdapter.toggleChild(position, "click");
		}
	}

	/**
	 * Leaves the search collapsed whenever the fragment is not in front.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		collapseSearch();
	}

	/**
	 * Starts the zxing scan only when exactly one result comes back and it is granted; a denial
	 * does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case CAMERA_PERMISSION_REQUEST_CODE:
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					IntentIntegrator scanIntegrator = new IntentIntegrator((Activity) context);
					scanIntegrator.initiateScan();
				}
				break;
		}
	}

	/**
	 * A non-empty "EventName" preference is shown as the title once and then cleared, so later
	 * resumes fall back to the booking's value. Each resume also reloads the list silently.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		String eventName = SessionPrefs.prefs.getString("EventName", "");
		if (eventName != null && eventName.length() > 0)
		{
			titleView.setText(eventName);
			sessionPrefs = new SessionPrefs(getActivity());
            sessionPrefs.setEventName("");
		}
		else
		{
			titleView.setText(eventData.getCustomerEmail());
		}
		searchView.setIconified(true);
		// Setting isRefreshing first makes loadAttendees skip the progress dialog and lets the
		// handler reset it afterwards.
		isRefreshing = true;
		loadAttendees(sessionId);
	}

	/**
	 * Handles touches outside the list rows separately from row swipes. Row swipes slide a single
	 * row open or closed, and a short row touch counts as a tap.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		this.setAdjustPan();
		// With an empty query, any touch collapses the search.
		if (searchQuery.length() == 0)
		{
			collapseSearch();
		}

		// touches outside the attendee rows, or while searching, are handled here; row swipes below
		if (v.getId() != attendeeListView.getId() || isSearching)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (isSearching)
					{
						scheduleListScroll();
						return false;
					}
					// Returning true on ACTION_DOWN keeps the gesture coming here, so the matching
					// ACTION_UP arrives.
					downX = event.getX();
					downY = event.getY();
					return true;
				}
				case MotionEvent.ACTION_UP:
				{
					upX = event.getX();
					upY = event.getY();
					// The adapter is rebuilt on every release outside the list, before the swipe
					// is measured.
					refreshList();
					float deltaX = downX - upX;
					// For example, down at (300, 200) and up at (180, 220) gives deltaX 120, over
					// the 80-pixel limit, with 20 vertical, under 50: a leftward swipe. A positive
					// deltaX means the finger moved left.
					if (Math.abs(downY - upY) < swipeVerticalLimit)
					{
						if (Math.abs(deltaX) > swipeDistanceMax)
						{
							if (deltaX < 0)
							{
								if (!isSearching)
								{
									scheduleListScroll();
								}
								return false;
							}
							else if (deltaX > 0)
							{
								if (isSearching)
								{
									scheduleListScroll();
								}
							}
						}
					}
					return false;
				}
			}
			return false;
		}
		else
		{
			switch (event.getAction())
			{

				case MotionEvent.ACTION_DOWN:
				{
					downX = event.getX();
					downY = event.getY();
					previousPosition = touchPosition;
					// pointToPosition gives -1 off any row, which becomes -2 here; either negative
					// value turns swiping off.
					int clickedPosition = attendeeListView.pointToPosition((int) event.getX(), (int) event.getY());

					// the pull-to-refresh header takes the first list position
					touchPosition = clickedPosition - 1;
					Log.e("EventDetailAttendeesFragment", "Position : " + touchPosition);
					if (touchPosition < 0)
					{
						Log.e("EventDetailAttendeesFragment", "1 doAction : " + swipeEnabled);
						swipeEnabled = false;
					}
					else
					{
						Log.e("EventDetailAttendeesFragment", "2 doAction : " + swipeEnabled);
						swipeEnabled = true;
					}
					// Returning true keeps the matching ACTION_UP coming to this listener.
					return true;
				}

				case MotionEvent.ACTION_UP:
				{
					upX = event.getX();
					upY = event.getY();

					float deltaX = downX - upX;
					float deltaY = downY - upY;
					Log.e("EventDetailAttendeesFragment", "doAction : " + swipeEnabled);
					Log.e("EventDetailAttendeesFragment", "downX - upX : " + downX + " - " + upX);
					Log.e("EventDetailAttendeesFragment", "downY - upY : " + downY + " - " + upY);
					if (swipeEnabled)
					{
						// For example, down x 100 and up x 160 give deltaX -60, which opens the
						// row; up x 40 gives 60, which closes it. A move of 20 pixels or less
						// counts as a tap.
						if (Math.abs(deltaX) > swipeDistanceMin)
						{
							if (Math.abs(deltaY) <swipeVerticalLimit && touchPosition != -1)
							{
								if (deltaX < 0)
								{
									Log.e("EventDetailAttendeesFragment", "slideaction : open");
									attendeeAdapter.animateSlide(touchPosition, "slide", "open");
								}
								else if (deltaX > 0)
								{
									Log.e("EventDetailAttendeesFragment", "slideaction : close");
									attendeeAdapter.animateSlide(touchPosition, "slide", "close");
									// After a close, a delayed ReloadRunnable is posted.
									scheduleCloseSwipe();
								}
							}
						}
						else
						{
							// A short touch on a row is forwarded to onItemClick with the stored
							// parent view and id.
							touchedView = v;
							onItemClick(parentView, touchedView, touchPosition, touchId);
						}
					}
					else
					{
						// A touch that starts outside the rows closes the row that was touched
						// before, if the adapter reports one slid open.
						if (attendees.size() > 0)
						{
							if (attendeeAdapter.scrolled)
							{
									attendeeAdapter.animateSlide(previousPosition, "slide", "close");
							}
						}
					}
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Draws the session spinner from sessionNameArray, using the same row layout for the closed
	 * spinner and its drop-down.
	 */
	public class SessionSpinnerAdapter extends ArrayAdapter<String>
	{
		public SessionSpinnerAdapter(Context context, int textViewResourceId, String[] objects)
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
		{
			return createSessionView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt)
		{
			return createSessionView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView. The row matching the
		 * spinner's current selection gets the selected icon on its right. sessionNameView ends up
		 * holding the last row built.
		 */
		public View createSessionView(int position, View convertView, ViewGroup parent)
		{
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_spinner_sessions, parent, false);
			sessionNameView = (TextView) view.findViewById(R.id.textView_session_name);
			if (sessionSpinner.getSelectedItemPosition() == position)
			{
				sessionNameView.setText(sessionNameArray[position]);
				sessionNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected_attendee, 0);
			}
			else
			{
				sessionNameView.setText(sessionNameArray[position]);
				sessionNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return view;
		}
	}
}
