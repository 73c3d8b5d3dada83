/*
 * Cancel button of KioskFragment's password prompt: it cancels the dialog, so the slide menu stays
 * closed and nothing is checked.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class KioskFragmentCancelListener implements DialogInterface.OnClickListener {
    final KioskFragment fragment;

    KioskFragmentCancelListener( KioskFragment theFragment ) {
        fragment = theFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
