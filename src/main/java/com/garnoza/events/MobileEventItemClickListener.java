/*
 * Item click handler for EventCreateMobileScreen's colour list; the tapped position is stored as
 * participantIndex and set as the adapter's selection.
 */
package com.garnoza.events;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped colour of a participant type.
 */
class MobileEventItemClickListener implements AdapterView.OnItemClickListener {
    final EventCreateMobileScreen screen;

    MobileEventItemClickListener(EventCreateMobileScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.participantIndex = position;
        screen.colorAdapter.setSelectedColor(position);
        // The redraw lets the adapter show the new selection.
        screen.colorAdapter.notifyDataSetChanged();
    }
}
