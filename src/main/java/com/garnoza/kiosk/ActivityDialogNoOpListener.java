/*
 * Dialog button handler for KisokRegistraionActvity that does nothing itself; AlertDialog still
 * dismisses the dialog after any button click.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class ActivityDialogNoOpListener implements DialogInterface.OnClickListener {

	final KisokRegistraionActvity owner;

	ActivityDialogNoOpListener(KisokRegistraionActvity kisokRegistraionActvity) {
		this.owner = kisokRegistraionActvity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
