/*
 * Dialog button handler that logs the message it was built with at error level, then calls the
 * fragment's onClose and collapseSearch in that order, whichever button was pressed.
 */
package com.garnoza.eventdetail.participants;

import android.content.DialogInterface;
import android.util.Log;

class DialogOkListener implements DialogInterface.OnClickListener {
    final AttendeeListFragment fragment;
    final String message;

    DialogOkListener(AttendeeListFragment attendeeListFragment, String str) {
        fragment = attendeeListFragment;
        message = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("OK DIALOG", message);
        fragment.onClose();
        fragment.collapseSearch();
    }
}
