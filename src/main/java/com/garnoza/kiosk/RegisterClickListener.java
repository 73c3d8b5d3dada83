/*
 * Click handler for KisokRegistraionActvity's check-in button: it reads the registration id, shows
 * the activity's registrationHint when the id is empty, and otherwise posts event_id and
 * register_id to the kiosk URL through EventApiTask tagged kisokRegister. The progress dialog is
 * kept in the activity's progressDialog field rather than here.
 */
package com.garnoza.kiosk;

import android.app.ProgressDialog;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.garnoza.api.EventApiTask;
import com.garnoza.api.RequestParams;
import com.garnoza.utils.ApiUrls;

class RegisterClickListener implements View.OnClickListener {

	final KisokRegistraionActvity activity;

	RegisterClickListener(KisokRegistraionActvity kisokRegistraionActvity) {
		this.activity = kisokRegistraionActvity;
	}

	@Override
	public void onClick(View view) {
		String registrationId = activity.registrationInput.getText().toString();
		// equalsIgnoreCase("") is true only for the empty string, so an id made only of spaces is
		// still sent.
		if (registrationId.equalsIgnoreCase(""))
			activity.showError(activity.registrationHint);
		else {
			activity.progressDialog = ProgressDialog.show(activity, "", "Please wait...",true);
			RequestParams requestParams = new RequestParams();
			requestParams.url = ApiUrls.kioskUrl;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("event_id",
					activity.eventData.getBookingIdValue()));
			params.add(new BasicNameValuePair(
					"register_id", registrationId));
			requestParams.payload = params;
			requestParams.type = 2;
			new EventApiTask(activity, "kisokRegister").execute(requestParams);
		}

	}
}
