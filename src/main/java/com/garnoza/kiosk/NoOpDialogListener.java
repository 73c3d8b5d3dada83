/*
 * OK handler with no action of its own, for dialogs whose button only needs to close them.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final KioskFragment fragment;

    NoOpDialogListener( KioskFragment theFragment ) {
        fragment = theFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
