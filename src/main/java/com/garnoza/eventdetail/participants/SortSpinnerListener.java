/*
 * Loads attendees for the session id at the chosen spinner row and then stores that id as the
 * fragment's sessionId.
 */
package com.garnoza.eventdetail.participants;

import android.view.View;
import android.widget.AdapterView;

class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AttendeeListFragment fragment;

    SortSpinnerListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // sessionIds needs an entry for every row; loadAttendees runs before sessionId changes, so
        // during the call sessionId still holds the previous id.
        fragment.loadAttendees(fragment.sessionIds.get(i));
        fragment.sessionId = fragment.sessionIds.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
