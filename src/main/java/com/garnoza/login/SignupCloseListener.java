/*
 * OK-button listener for SignupScreen's message dialog: it sets RESULT_CANCELED as the activity
 * result and finishes the screen, which returns control to its caller.
 */
package com.garnoza.login;

import android.app.Activity;
import android.content.DialogInterface;

class SignupCloseListener implements DialogInterface.OnClickListener {
	final SignupScreen signupScreen;

	SignupCloseListener(SignupScreen signupScreen) {
		this.signupScreen = signupScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		signupScreen.setResult(Activity.RESULT_CANCELED);
		signupScreen.finish();

	}

}
