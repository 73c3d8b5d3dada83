/*
 * Touch listener that SignupScreen.setupUI attaches to every non-text view; it hides the keyboard
 * and returns false so the touch is still handled as usual.
 */
package com.garnoza.login;

import android.view.MotionEvent;
import android.view.View;

class SignupTouchListener implements View.OnTouchListener {
	final SignupScreen signupScreen;
	
SignupTouchListener(SignupScreen signupScreen) {
	this.signupScreen = signupScreen;
}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SignupScreen.hideKeyboard(signupScreen);
		return false;
	}
}
