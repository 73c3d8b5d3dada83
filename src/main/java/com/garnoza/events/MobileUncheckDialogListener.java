/*
 * Dialog click handler that clears one of the screen's two default check boxes, chosen by
 * pendingType when the click happens.
 */
package com.garnoza.events;

import android.content.DialogInterface;

/**
 * Cancel to making the new type the default: its default box is unchecked.
 */
class MobileUncheckDialogListener implements DialogInterface.OnClickListener {
    final EventCreateMobileScreen screen;

    MobileUncheckDialogListener(EventCreateMobileScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any value other than "participant", null included, unchecks the ticket box.
        if ("participant".equalsIgnoreCase(screen.pendingType))
            screen.participantDefaultCheck.setChecked(false);
        else
            screen.ticketDefaultCheck.setChecked(false);
    }
}
