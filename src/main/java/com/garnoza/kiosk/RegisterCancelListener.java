/*
 * Cancel button handler for an AddAttendeeFragment prompt: it only cancels the dialog, leaving the
 * fragment's state unchanged.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnClickListener {
    final AddAttendeeFragment fragment;

    RegisterCancelListener(AddAttendeeFragment theFragment) {
        fragment = theFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
