/*
 * Item click handler for EventCreateScreen's colour list; the tapped position is both the stored
 * index and the adapter's selection.
 */
package com.garnoza.events;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped colour of a participant type.
 */
class CreateEventItemClickListener implements AdapterView.OnItemClickListener {
    final EventCreateScreen screen;

    CreateEventItemClickListener(EventCreateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.selectedColorIndex = position;
        screen.colorAdapter.setSelectedColor(position);
        // The redraw lets the adapter show the new selection.
        screen.colorAdapter.notifyDataSetChanged();
    }
}
