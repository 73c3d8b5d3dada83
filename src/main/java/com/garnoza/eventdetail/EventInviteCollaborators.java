/*
 * Takes a collaborator's email in a dialog-styled screen and posts it with the purchase id from
 * the launching intent. onClick reads and validates the two email fields, then sendInvites starts
 * an EventApiTask with this activity as its callback. onResponse either closes the screen with a
 * toast or dismisses the progress dialog and shows the error.
 */
package com.garnoza.eventdetail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.utils.ApiUrls;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EventInviteCollaborators extends BaseActivity implements
		View.OnClickListener,NetworkTask.ResponseCallback {

	private Button inviteButton;
	private EditText emailEditText;
	private EditText emailConfirmEditText;
	private ProgressDialog progressDialog;
	private String eventId;
	private String email;
	private String emailConfirm;
	/**
	 * Holds the most recently started invite request.
	 */
	private EventApiTask inviteTask=null;
	/**
	 * Replaced by the list from a successful response; finishIfReady reads its size.
	 */
	private ArrayList<Object> inviteResults = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_invite_collaborators_dialog);
		initViews();
	}

	private void initViews() {
		// Sent to the server as purchase_id.
		eventId = getIntent().getStringExtra("event_id");

		inviteButton = (Button) findViewById(R.id.invite_collaborators_BTN_invite);
		emailEditText = (EditText) findViewById(R.id.invite_collaborators_ET_email);
		emailConfirmEditText = (EditText) findViewById(R.id.invite_collaborators_ET_email);

		inviteButton.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog that onResponse dismisses. The request carries purchase_id and the
	 * typed email. Responses arrive under the "invitecollaborators" tag.
	 */
	private void sendInvites(){
		
		progressDialog = ProgressDialog.show(this, "",
				"Please wait...", true);
		RequestParams params = new RequestParams();
		params.url = ApiUrls.addCollaboratorUrl;
		ArrayList<Object> nameValuePairs = new ArrayList<Object>();
		nameValuePairs.add(new BasicNameValuePair("purchase_id",
				eventId));
		nameValuePairs.add(new BasicNameValuePair("email", email));

		params.payload = nameValuePairs;
		params.type = 2;
		inviteTask = new EventApiTask(this, "invitecollaborators");
		inviteTask.execute(params);

	}

	/**
	 * Finishes only when the response list is non-empty; the progress dialog is dismissed either
	 * way.
	 */
	private void finishIfReady(){
		progressDialog.dismiss();
		if(inviteResults.size()>0){
			showSuccessAndFinish();
		}
	}
	private void showSuccessAndFinish(){
		Toast.makeText(this," successfully",Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	public void onResponse(Object response, String errorMessage) {
		// A null errorMessage counts as success. The response is then cast to a list, so a
		// response of any other type throws here.
		if(errorMessage == null){
			inviteResults = (ArrayList<Object>) response;
			Log.e("**************data", "Size "+inviteResults.size());

			finishIfReady();
		}else{
			// The null check keeps this branch from throwing when no dialog was shown.
			if(progressDialog != null)
				progressDialog.dismiss();
			showMessage(errorMessage);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invite_collaborators_BTN_invite:
			// Kept in fields because sendInvites reads email from the field rather than from a
			// parameter.
			email = emailEditText.getText().toString();
			emailConfirm = emailConfirmEditText.getText().toString();
			// Nothing is sent unless validateCollaborator returns true.
			if(validator.validateCollaborator(email,emailConfirm))
				sendInvites();
			break;
		}
	}
}
