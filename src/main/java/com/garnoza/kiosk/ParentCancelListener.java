/*
 * Cancel button of KioskParentActivity's password prompt: it cancels the dialog and leaves the
 * kiosk screen as it was.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class ParentCancelListener implements DialogInterface.OnClickListener{
    final KioskParentActivity activity;

    ParentCancelListener( KioskParentActivity theActivity ) {
        activity = theActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
