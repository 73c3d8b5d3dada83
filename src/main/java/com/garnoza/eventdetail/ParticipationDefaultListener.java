/*
 * Keeps the participant default checkbox from being cleared directly. Any uncheck is undone at
 * once, and an error dialog tells the user to make another participation type the default instead.
 */
package com.garnoza.eventdetail;

import android.widget.CompoundButton;

import com.garnoza.R;

class ParticipationDefaultListener implements CompoundButton.OnCheckedChangeListener {

    final CreateParticipantAndTicketScreen screen;

    ParticipationDefaultListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked){
            screen.participantDefaultCheck.setChecked(true);
            screen.showErrorDialog(
                    screen.getResources().getString(R.string.select_another_participation_type_as_default_to_remove_this_type_as_default_type));
        }
    }
}
