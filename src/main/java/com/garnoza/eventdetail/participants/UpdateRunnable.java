/*
 * Runnable that calls the fragment's resetToSavedPosition, which ListScrollListener keeps current
 * through savedPosition.
 */
package com.garnoza.eventdetail.participants;

class UpdateRunnable implements Runnable {
    final AttendeeListFragment fragment;

    UpdateRunnable(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void run() {
        fragment.resetToSavedPosition();
    }
}
