/*
 * Dialog button listener that finishes the given activity, so a message closes its screen on OK.
 */
package com.garnoza;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	FinishDialogClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
