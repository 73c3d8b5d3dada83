/*
 * Close-button listener for the dialog shown when a Google Play services error cannot be resolved;
 * it logs the failure and sets SignupScreen's signInProgress back to 0.
 */
package com.garnoza.login;

import android.content.DialogInterface;
import android.util.Log;

class SignupErrorListener implements DialogInterface.OnClickListener {
	final SignupScreen signupScreen;

	SignupErrorListener(SignupScreen signupScreen) {
		this.signupScreen = signupScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.e("", "Google Play services error could not be resolved");
		signupScreen.signInProgress = 0;
	}
}
