/*
 * Dialog button listener whose click does nothing, so the dialog's own dismissal is its only
 * effect.
 */
package com.garnoza;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	public EmptyDialogClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
