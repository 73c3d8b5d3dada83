/*
 * Dialog button handler that unchecks the default checkbox for the screen's current type: the
 * participant box when type is "participant" (any case), the ticket box for any other type.
 */
package com.garnoza.eventdetail;

import android.content.DialogInterface;

class ParticipantTypeResetListener implements DialogInterface.OnClickListener {
    final CreateParticipantAndTicketScreen screen;

    ParticipantTypeResetListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screen.type.equalsIgnoreCase("participant"))
            screen.participantDefaultCheck.setChecked(false);
        else
            screen.ticketDefaultCheck.setChecked(false);
    }
}
