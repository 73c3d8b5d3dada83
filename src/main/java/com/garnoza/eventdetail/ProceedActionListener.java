/*
 * Dialog button handler that runs the screen's delete: deleteParticipant when type is
 * "participant" in any letter case, and deleteTicket for every other type.
 */
package com.garnoza.eventdetail;

import android.content.DialogInterface;

class ProceedActionListener implements DialogInterface.OnClickListener {

    final CreateParticipantAndTicketScreen screen;

    ProceedActionListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screen.type.equalsIgnoreCase("participant"))
            screen.deleteParticipant();
        else
            screen.deleteTicket();
    }
}
