/*
 * When the Google Play services error dialog is cancelled, it logs the cancellation and sets the
 * LoginScreen's lastRequestCode back to 0.
 */
package com.garnoza.login;

import android.content.DialogInterface;
import android.util.Log;

class LoginCancelListener implements DialogInterface.OnCancelListener {
	final LoginScreen loginScreen;

	LoginCancelListener(LoginScreen loginScreen) {
		this.loginScreen = loginScreen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.e("", "Google Play services resolution cancelled");
		loginScreen.lastRequestCode = 0;
	}
}
