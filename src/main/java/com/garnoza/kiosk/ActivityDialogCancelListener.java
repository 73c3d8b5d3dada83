/*
 * Dialog button handler for KisokRegistraionActvity that cancels, rather than merely dismisses,
 * the dialog whose button was pressed.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class ActivityDialogCancelListener implements DialogInterface.OnClickListener {

	final KisokRegistraionActvity owner;

	ActivityDialogCancelListener(KisokRegistraionActvity kisokRegistraionActvity) {
		this.owner = kisokRegistraionActvity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
