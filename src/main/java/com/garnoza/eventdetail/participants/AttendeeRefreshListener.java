/*
 * Connects the attendee list's pull-to-refresh gesture to AttendeeListFragment by writing its
 * package-visible fields and calling loadAttendees, so it only works from inside that package.
 */
package com.garnoza.eventdetail.participants;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AttendeeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final AttendeeListFragment fragment;

    AttendeeRefreshListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Collapses search first; isRefreshing is raised before loadAttendees starts.
        fragment.searchView.setIconified(true);
        fragment.isRefreshing = true;
        // The fragment's current sessionId decides which attendees are reloaded.
        fragment.loadAttendees(fragment.sessionId);
    }
}
