/*
 * Runnable that asks the host activity to toggle its menu and stores the returned flag in
 * isSearching; the host must be an EventDetailParentActivity or the cast throws.
 */
package com.garnoza.eventdetail.participants;

import com.garnoza.eventdetail.EventDetailParentActivity;

class ActivityLoadRunnable implements Runnable {
    final AttendeeListFragment fragment;

    ActivityLoadRunnable(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void run() {
        fragment.isSearching = ((EventDetailParentActivity) fragment.getActivity()).toggleMenu();
    }
}
