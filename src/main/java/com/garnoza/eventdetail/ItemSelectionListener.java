/*
 * Stores the tapped grid position as the screen's selected color index and passes it to the color
 * adapter, then refreshes the adapter so the highlight moves to the tapped item.
 */
package com.garnoza.eventdetail;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectionListener implements AdapterView.OnItemClickListener {

    final CreateParticipantAndTicketScreen screen;

    ItemSelectionListener(CreateParticipantAndTicketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        screen.selectedColorIndex = position;
        screen.colorAdapter.setSelectedColor(screen.selectedColorIndex);
        screen.colorAdapter.notifyDataSetChanged();
    }
}
