package com.garnoza.eventdetail.participants;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.k;

class RefreshListener implements k.f<ListView> {
    final AttendeeListFragment fragment;

    RefreshListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void a(k<ListView> listViewK) {
        // Collapses search first; isRefreshing is raised before loadAttendees starts.
        fragment.searchView.setIconified(true);
        fragment.isRefreshing = true;
        fragment.loadAttendees(fragment.sessionId);
    }
}
