/*
 * Dialog button listener with an empty body, so pressing its button triggers no action of its own.
 */
package com.garnoza.eventdetail;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final CreateParticipantAndTicketScreen screen;

    NoOpDialogListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
