/*
 * Dialog click listener that holds a LoginScreen; its onClick changes neither the screen nor the
 * dialog.
 */
package com.garnoza.login;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnClickListener {
	final LoginScreen loginScreen;
	LoginDismissListener(LoginScreen loginScreen) {
		this.loginScreen = loginScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
