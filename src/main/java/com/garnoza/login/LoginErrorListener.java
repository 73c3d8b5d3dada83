/*
 * Close-button listener for the dialog shown when a Google Play services error cannot be resolved;
 * it logs the failure and sets the LoginScreen's lastRequestCode to 0.
 */
package com.garnoza.login;

import android.content.DialogInterface;
import android.util.Log;

class LoginErrorListener implements DialogInterface.OnClickListener {
	final LoginScreen loginScreen;

	LoginErrorListener(LoginScreen loginScreen) {
		this.loginScreen = loginScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.e("", "Google Play services error could not be resolved");
		loginScreen.lastRequestCode = 0;
	}
}
