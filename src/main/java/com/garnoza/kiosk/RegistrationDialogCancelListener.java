/*
 * Dialog button handler for RegistrationNumberFragment that cancels the dialog whose button was
 * pressed, closing the password prompt without checking its input.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class RegistrationDialogCancelListener implements
		DialogInterface.OnClickListener {

	final RegistrationNumberFragment owner;

	RegistrationDialogCancelListener(RegistrationNumberFragment registrationNumberFragment) {
		this.owner = registrationNumberFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
