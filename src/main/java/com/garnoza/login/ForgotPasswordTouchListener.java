/*
 * Touch listener for ForgotPasswordScreen that hides the soft keyboard on any touch and returns
 * false, so the touched view still handles the event itself.
 */
package com.garnoza.login;

import android.view.MotionEvent;
import android.view.View;

class ForgotPasswordTouchListener implements View.OnTouchListener {
	final ForgotPasswordScreen forgotPasswordScreen;

	ForgotPasswordTouchListener(ForgotPasswordScreen forgotPasswordScreen) {
		this.forgotPasswordScreen = forgotPasswordScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ForgotPasswordScreen.hideKeyboard(forgotPasswordScreen);
		return false;
	}
}
