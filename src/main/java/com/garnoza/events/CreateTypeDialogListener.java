/*
 * Dialog click handler that reads the screen's pendingType at click time to decide which kind of
 * type to add.
 */
package com.garnoza.events;

import android.content.DialogInterface;

/**
 * OK to making the new type the default: the type pendingType names is added.
 */
class CreateTypeDialogListener implements DialogInterface.OnClickListener {
    final EventCreateScreen screen;

    CreateTypeDialogListener(EventCreateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingType is compared ignoring case; any other value, null included, adds a ticket
        // type.
        if ("participant".equalsIgnoreCase(screen.pendingType))
            screen.addParticipantType();
        else
            screen.addTicketType();
    }
}
