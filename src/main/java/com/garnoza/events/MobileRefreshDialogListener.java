/*
 * Whatever button this is attached to, a click calls the screen's deleteEvent; the which argument
 * is ignored.
 */
package com.garnoza.events;

import android.content.DialogInterface;

/**
 * "Yes" to deleting the event.
 */
class MobileRefreshDialogListener implements DialogInterface.OnClickListener {
    final EventCreateMobileScreen screen;

    MobileRefreshDialogListener(EventCreateMobileScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.deleteEvent();
    }
}
