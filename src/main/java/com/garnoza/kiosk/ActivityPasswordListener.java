/*
 * OK-button handler of a password dialog: it copies the typed text into the activity's pendingId
 * field, then finishes the activity when that text matches the activity's password ignoring case,
 * and shows a short toast otherwise.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ActivityPasswordListener implements DialogInterface.OnClickListener {

	final KisokRegistraionActvity activity;
	final EditText passwordInput;

	ActivityPasswordListener(KisokRegistraionActvity kisokRegistraionActvity, EditText passwordInput) {
		this.activity = kisokRegistraionActvity;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pendingId = passwordInput.getText().toString();

		// Empty input returns silently, so the dialog just closes without a check or a toast.
		if (activity.pendingId.length() == 0)
			return;

		if (activity.password.equalsIgnoreCase(activity.pendingId)) {
			activity.finish();
		} else {
			Toast.makeText(activity.getApplicationContext(), "Password Not Matched", Toast.LENGTH_SHORT).show();
		}
	}
}
