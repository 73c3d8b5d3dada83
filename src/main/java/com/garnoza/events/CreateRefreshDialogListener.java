/*
 * Whatever button this is attached to, a click calls the screen's submitDeleteEvent; the which
 * argument is ignored.
 */
package com.garnoza.events;

import android.content.DialogInterface;

/**
 * "Yes" to deleting the event.
 */
class CreateRefreshDialogListener implements DialogInterface.OnClickListener {
    final EventCreateScreen screen;

    CreateRefreshDialogListener(EventCreateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.submitDeleteEvent();
    }
}
