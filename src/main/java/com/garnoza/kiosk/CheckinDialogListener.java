/*
 * OK handler for the check-in thanks dialog: it sends the hosting KioskParentActivity back to
 * screen 0, ready for the next attendee.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class CheckinDialogListener implements DialogInterface.OnClickListener {
    final KioskFragment fragment;

    CheckinDialogListener(KioskFragment theFragment ) {
        fragment = theFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KioskParentActivity parentActivity = (KioskParentActivity) fragment.getActivity();
        parentActivity.showScreen(0,null);
    }
}
