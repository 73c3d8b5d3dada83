/*
 * Keeps the ticket default checkbox from being cleared directly. Any uncheck is reversed
 * immediately, and an error dialog asks the user to make another ticket type the default first.
 */
package com.garnoza.eventdetail;

import android.widget.CompoundButton;

import com.garnoza.R;

class TicketDefaultListener implements CompoundButton.OnCheckedChangeListener {

    final CreateParticipantAndTicketScreen screen;

    TicketDefaultListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked){
            screen.ticketDefaultCheck.setChecked(true);
            screen.showErrorDialog(
                    screen.getResources().getString(R.string.select_another_ticket_type_as_default_to_remove_this_type_as_default_type));
        }
    }
}
