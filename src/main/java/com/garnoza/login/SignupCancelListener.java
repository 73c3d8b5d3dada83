/*
 * When the Google Play services error dialog is cancelled, it logs this and sets signInProgress to
 * 0, so later connection failures no longer start the sign-in flow.
 */
package com.garnoza.login;

import android.content.DialogInterface;
import android.util.Log;

class SignupCancelListener implements DialogInterface.OnCancelListener {
	final SignupScreen signupScreen;

	SignupCancelListener(SignupScreen signupScreen) {
		this.signupScreen = signupScreen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.e("", "Google Play services resolution cancelled");
		signupScreen.signInProgress = 0;
	}
}
