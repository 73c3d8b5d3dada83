/*
 * OK button handler that resets the AddAttendeeFragment's form through clearFields once the
 * dialog's OK is pressed.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class RegisterOkListener implements DialogInterface.OnClickListener {
    final AddAttendeeFragment fragment;

    RegisterOkListener(AddAttendeeFragment theFragment) {
        fragment = theFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearFields();
    }
}
