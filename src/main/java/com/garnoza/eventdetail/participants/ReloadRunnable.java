/*
 * Runnable that calls the fragment's resetToLastPosition each time it runs.
 */
package com.garnoza.eventdetail.participants;

class ReloadRunnable implements Runnable {
    final AttendeeListFragment fragment;

    ReloadRunnable(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void run() {
        fragment.resetToLastPosition();
    }
}
