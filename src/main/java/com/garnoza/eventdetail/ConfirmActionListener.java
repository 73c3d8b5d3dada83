/*
 * Dialog button handler that saves the screen's form, choosing by type and then by mode. Both
 * checks ignore case. Any type other than "participant" is treated as a ticket, and any mode other
 * than "edit" as a new submission.
 */
package com.garnoza.eventdetail;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {

    final CreateParticipantAndTicketScreen screen;

    ConfirmActionListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screen.type.equalsIgnoreCase("participant")) {
            if (screen.mode.equalsIgnoreCase("edit"))
                screen.editParticipant();
            else
                screen.submitParticipant();
        } else {
            if (screen.mode.equalsIgnoreCase("edit"))
                screen.editTicket();
            else
                screen.submitTicket();
        }
    }
}
