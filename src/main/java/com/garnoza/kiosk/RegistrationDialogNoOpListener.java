/*
 * Dialog button handler for RegistrationNumberFragment's message dialogs that does nothing itself;
 * AlertDialog still dismisses the dialog after the click.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class RegistrationDialogNoOpListener implements
		DialogInterface.OnClickListener {

	final RegistrationNumberFragment owner;

	RegistrationDialogNoOpListener(RegistrationNumberFragment registrationNumberFragment) {
		this.owner = registrationNumberFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
