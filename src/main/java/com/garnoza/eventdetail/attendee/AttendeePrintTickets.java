/*
 * Lets the user pick attendees of a purchase and submit them for check-in or check-out. onCreate
 * inflates the layout, and initViews reads the purchase, event and session ids from the launching
 * intent before loadAttendeeList fetches the attendee lists. The shared requestType field tells
 * handleLoadedData whether a reply belongs to that load or to a later submission. The radio
 * buttons swap the adapter between the check-in and check-out lists and set mode, which the print
 * button then uses to pick the endpoint in submitAttendees. Results go back to the caller through
 * setResult before the activity finishes.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.adapter.AttendeeListAdapter;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.RequestParams;
import com.garnoza.model.EventInfo;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AttendeePrintTickets extends BaseActivity implements View.OnClickListener, NetworkTask.ResponseCallback, AdapterView.OnItemClickListener
{
	/*
	 * @Desc Use to Initialize All members
	 */
	private LinearLayout						selectAllLayout;
	/**
	 * mode holds "Checkin" or "Checkout" and picks the submit URL, the task tag and the success
	 * toast text.
	 */
	private String								mode, sessionId;
	private Button								printButton;
	private RadioButton							checkInRadio, checkOutRadio;
	private ListView							attendeeListView;
	/**
	 * requestType is 1 while the attendee list loads and 2 once a submission is sent, and
	 * handleLoadedData branches on it.
	 */
	private int									selectedCount	= 0, requestType;
	private AttendeeListAdapter					attendeeAdapter;
	private ProgressDialog						progressDialog;
	private String								purchaseId, eventId, attendeeJson;
	/**
	 * selectedAttendees is replaced by the adapter's items on each print press, while the check-in
	 * and check-out lists are cleared and refilled in place on each load.
	 */
	private ArrayList<EventInfo>	selectedAttendees	= new ArrayList<EventInfo>(), checkinAttendees = new ArrayList<EventInfo>(), checkoutAttendees = new ArrayList<EventInfo>();
	private EventApiTask						currentTask		= null;
	/**
	 * Reply from the load task, where index 2 holds the check-in list and index 3 the check-out
	 * list.
	 */
	private ArrayList<Object>					responseData	= new ArrayList<Object>();

	/*
	 * @Desc Use to Build Attendee json
	 */
	private void buildAttendeeJson()
	{
		// Reset first so a repeated print press counts only the current selection instead of
		// adding to the previous count.
		selectedCount = 0;
		attendeeJson = "";
		selectedAttendees = attendeeAdapter.getItems();
		JSONArray mAttendeeJsonArray = new JSONArray();

		for (int i = 0; i < selectedAttendees.size(); i++)
		{

			Log.e("", "mSelectedAttendeeFeeds : " + selectedAttendees.get(i).getId());
			// Only items whose published flag is true go into the JSON; for example, flags true,
			// false, true give selectedCount 2 and an array of two {"id": ...} objects.
			if (selectedAttendees.get(i).getPublished())
			{

				selectedCount++;
				JSONObject mAttendeeJsonObject = new JSONObject();
				try
				{
					mAttendeeJsonObject.put("id", selectedAttendees.get(i).getId());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				mAttendeeJsonArray.put(mAttendeeJsonObject);
			}
		}
		Log.e("", "mAttendeeJsonArray.toString() " + mAttendeeJsonArray.toString());
		// The serialized array is sent as the "list" parameter by submitAttendees.
		attendeeJson = mAttendeeJsonArray.toString();
	}

	/*
	 * @Desc Use to Initialize All views
	 */
	private void initViews()
	{
		configureSoftInput(this);
		selectedCount = 0;
		attendeeJson = "";
		// purchase_id drives the attendee load, while event_id and session_id are sent with the
		// submission.
		purchaseId = getIntent().getStringExtra("purchase_id");
		eventId = getIntent().getStringExtra("event_id");
		sessionId = getIntent().getStringExtra("session_id");
		
		selectAllLayout = (LinearLayout) findViewById(R.id.attendee_print_ticket_LIN_select_all);
		printButton = (Button) findViewById(R.id.attendee_print_ticket_BTN_print_tickets);
		checkInRadio = (RadioButton) findViewById(R.id.attendee_print_ticket_RB_check_in);
		checkOutRadio = (RadioButton) findViewById(R.id.attendee_print_ticket_RB_check_out);
		attendeeListView = (ListView) findViewById(R.id.attendee_print_ticket_LV_attendee_names);

		selectAllLayout.setOnClickListener(this);
		printButton.setOnClickListener(this);
		checkInRadio.setOnClickListener(this);
		checkOutRadio.setOnClickListener(this);
		attendeeListView.setOnItemClickListener(this);
		// Loading starts only after every listener is set, and its reply arrives through
		// onResponse.
		loadAttendeeList();
	}

	/*
	 * @Desc Use to handle loaded Attendee data
	 */
	private void handleLoadedData()
	{
		// An empty reply is ignored, and the progress dialog is dismissed only when data is
		// present.
		if (responseData.size() > 0)
		{
			progressDialog.dismiss();
			if (requestType == 1)
			{
				checkinAttendees.clear();
				checkoutAttendees.clear();
				// The casts assume the load task put the check-in list at index 2 and the
				// check-out list at index 3.
				checkinAttendees.addAll((ArrayList<EventInfo>) responseData.get(2));
				checkoutAttendees.addAll((ArrayList<EventInfo>) responseData.get(3));
				// Check-in is preferred when it has entries, and the check-out list is shown only
				// when no one can be checked in.
				if (checkinAttendees.size() > 0)
				{
					mode = "Checkin";
					attendeeAdapter = new AttendeeListAdapter(this, checkinAttendees);
					attendeeListView.setAdapter(attendeeAdapter);
					// Select-all appears only when the list has two or more rows.
					if (checkinAttendees.size() > 1)
					{
						selectAllLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						selectAllLayout.setVisibility(View.GONE);
					}
					if (checkoutAttendees.size() < 1)
					{
						// With nothing to check out, the check-out radio is made unclickable so
						// mode can't switch to an empty list.
						checkOutRadio.setClickable(false);
					}
				}
				else
				{
					if (checkoutAttendees.size() > 0)
					{
						mode = "Checkout";
						checkOutRadio.setChecked(true);
						checkInRadio.setTextColor(getResources().getColor(R.color.orange_color));
						checkOutRadio.setTextColor(getResources().getColor(R.color.white_color));
						printButton.setText(getResources().getString(R.string.check_out));
						attendeeAdapter = new AttendeeListAdapter(this, checkoutAttendees);
						attendeeListView.setAdapter(attendeeAdapter);
						if (checkoutAttendees.size() > 1)
						{
							selectAllLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							selectAllLayout.setVisibility(View.GONE);
						}
						// Likewise the check-in radio is made unclickable because its list is
						// empty.
						checkInRadio.setClickable(false);
					}
					else
					{
						// Nothing to check in or out: an empty checkin list, so print does nothing.
						mode = "Checkin";
						attendeeAdapter = new AttendeeListAdapter(this, checkinAttendees);
						attendeeListView.setAdapter(attendeeAdapter);
					}
				}
			}
			else
				if (requestType == 2)
				{
					// A requestType 2 reply with a null message finishes the screen as a success.
					finishWithSuccess();
				}

		}
	}

	/*
	 * @Desc Use to Finish the screen after Submit attendee
	 */
	private void finishWithSuccess()
	{
		// The toast reads, for example, "Checkout successfully" when mode is "Checkout".
		Toast.makeText(this, mode + " successfully", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK );
		finish();
	}

	public void configureSoftInput(Context context)
	{
		// Keeps the soft keyboard hidden whenever this window receives focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onResponse(Object result, String message)
	{
		// A null message carries list data, a "checkin" or "checkout" message carries the raw
		// server reply, and any other message is shown as an error.
		if (message == null)
		{
			responseData = (ArrayList<Object>) result;
			Log.e("**************data", "Size " + responseData.size());
			handleLoadedData();
		}
		else
			if (message.equalsIgnoreCase("checkin") || message.equalsIgnoreCase("checkout"))
			{
				Log.e("Data Reach to atteprint", result.toString());
				Intent i = new Intent();
				try
				{
					// JSONTokener parses the reply so a top-level object can be told apart from an
					// array or plain value.
					Object json = new JSONTokener(result.toString()).nextValue();
					if (json instanceof JSONObject)
					{
						Log.e("Data Reach to atteprint", result.toString() + "**************************8");
						i.putExtra("status", ((JSONObject) json).getBoolean("status"));
						Log.e("**************status", "status " + ((JSONObject) json).getBoolean("status"));
						// On success the counts, the parent id and the info.data object go back
						// with RESULT_OK; getString and getJSONObject throw JSONException if a key
						// is absent.
						if (((JSONObject) json).getBoolean("status"))
						{
							
							i.putExtra("totalcheckins", ((JSONObject) json).getString("totalcheckins"));
							i.putExtra("totalattendees", ((JSONObject) json).getString("totalattendees"));
							i.putExtra("parent_id", ((JSONObject) json).getString("parentid"));
							i.putExtra("data_return_id", ((JSONObject) json).getJSONObject("info").getJSONObject("data").toString());
							this.setResult(RESULT_OK, i);
						}
						else
						{
							// On failure the server message, plus parentid when present, goes back
							// with RESULT_FIRST_USER so the caller can tell it apart from success.
							i.putExtra("message", ((JSONObject) json).getString("message"));
							if (((JSONObject) json).has("parentid"))
								i.putExtra("parent_id", ((JSONObject) json).getString("parentid"));
							this.setResult(RESULT_FIRST_USER, i);
						}
						progressDialog.dismiss();
						finish();
					}

					else
					{
						Log.e("*****JSONOBJECT", "NOT JSON OBJECT");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// The dialog may not have been created yet, hence the null check before
				// dismissing.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				showMessage(message);
			}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.attendee_print_ticket_LIN_select_all:
				// Marks every row of the currently shown list only, not both lists.
				attendeeAdapter.setAllSelected(true);
				break;
			case R.id.attendee_print_ticket_BTN_print_tickets:
				// Built before the mode checks so selectedCount reflects the current taps.
				buildAttendeeJson();
				if (mode.equalsIgnoreCase("Checkin"))
				{
					// An empty list makes the press return silently, without a message.
					if (checkinAttendees.size() <= 0)
					{
						return;
					}
					else
					{
						if (selectedCount > 0)
						{
							submitAttendees();
						}
						else
						{
							showMessage("Select attendees for checkin");
						}
					}
				}
				else
				{
					if (checkoutAttendees.size() <= 0)
					{
						return;
					}
					else
					{
						if (selectedCount > 0)
						{
							submitAttendees();
						}
						else
						{
							showMessage("Select attendees for checkout");
						}
					}
				}

				break;
			case R.id.attendee_print_ticket_RB_check_in:
				mode = "Checkin";
				checkInRadio.setTextColor(getResources().getColor(R.color.white_color));
				checkOutRadio.setTextColor(getResources().getColor(R.color.orange_color));
				printButton.setText(getResources().getString(R.string.check_in));
				// A fresh adapter is made over the check-in list each time this radio is clicked.
				attendeeAdapter = new AttendeeListAdapter(this, checkinAttendees);
				attendeeListView.setAdapter(attendeeAdapter);
				if (checkinAttendees.size() > 1)
				{
					selectAllLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					selectAllLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.attendee_print_ticket_RB_check_out:
				mode = "Checkout";
				checkInRadio.setTextColor(getResources().getColor(R.color.orange_color));
				checkOutRadio.setTextColor(getResources().getColor(R.color.white_color));
				printButton.setText(getResources().getString(R.string.check_out));
				attendeeAdapter = new AttendeeListAdapter(this, checkoutAttendees);
				attendeeListView.setAdapter(attendeeAdapter);
				if (checkoutAttendees.size() > 1)
				{
					selectAllLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					selectAllLayout.setVisibility(View.GONE);
				}
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attendee_print_tickets_dialog);
		initViews();
	}

	/*
	 * @Desc Use to load Attendee for checkin
	 */
	private void loadAttendeeList()
	{
		// Set before the request so handleLoadedData treats the reply as the attendee list.
		requestType = 1;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
		RequestParams params = new RequestParams();
		params.url = ApiUrls.otherAttendeesNewUrl;
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("purchase_id", purchaseId));
		params.payload = values;
		params.type = 2;
		// The "printattendees" tag and this activity as callback send the reply to onResponse.
		currentTask = new EventApiTask(this, "printattendees");
		currentTask.execute(params);
	}

	/*
	 * @Desc Use to Submit all attendee for checkin/checkout
	 */
	private void submitAttendees()
	{
		requestType = 2;
		progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
		RequestParams params = new RequestParams();
		// mode picks the endpoint, and its lowercased form, "checkin" or "checkout", is the task
		// tag and the text onResponse checks its message against.
		params.url = mode.equalsIgnoreCase("Checkin") ? ApiUrls.checkinUrl : ApiUrls.checkoutUrl;
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("list", attendeeJson));
		values.add(new BasicNameValuePair("event_id", eventId));
		// user_id comes from the stored user profile in sessionPrefs.
		values.add(new BasicNameValuePair("user_id", sessionPrefs.getUserProfile().getUserId()));
		values.add(new BasicNameValuePair("session_id", sessionId));
		params.payload = values;
		params.type = 2;
		currentTask = new EventApiTask(this, mode.toLowerCase());
		currentTask.execute(params);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View list, int position, long id)
	{
		// Toggles the tapped row in whichever adapter is currently shown.
		attendeeAdapter.toggleSelection(position);
	}
}
