/*
 * Each change of the switch is written to the screen's sessionPrefs as the new show-checked-in
 * value; nothing is reloaded here.
 */
package com.garnoza.events;

import android.widget.CompoundButton;

/**
 * Keeps the slide menu's show-checked-in setting.
 */
class GridCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EventGridScreen screen;

    GridCheckedChangeListener(EventGridScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        screen.sessionPrefs.setShowCheckedIn(isChecked);
    }
}
