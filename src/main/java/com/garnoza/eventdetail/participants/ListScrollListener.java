/*
 * Scroll listener for the attendee list that records the first visible row and closes a slid row
 * while the list moves. onScrollStateChanged stores the state that onScroll reads, so closing
 * happens only in touch-scroll or fling, never on the onScroll calls that come while idle. It
 * shares isBusy with the fragment: onScroll sets it after closing a slide, and the next
 * touch-scroll clears it and calls scheduleRefresh.
 */
package com.garnoza.eventdetail.participants;

import android.util.Log;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final AttendeeListFragment fragment;
    /** ListView also calls onScroll after every layout; only a list that scrolls has moved. */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    ListScrollListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept on every callback, idle ones included, so savedPosition follows the list even after
        // layout passes.
        fragment.savedPosition = firstVisibleItem;
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && fragment.attendees.size() > 0
                && fragment.attendeeAdapter != null && fragment.attendeeAdapter.scrolled == true) {
            // The size and null checks come first so an empty list or a missing adapter never
            // animates.
            fragment.attendeeAdapter.animateSlide(fragment.touchPosition, "slide", "close");
            fragment.isBusy = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Log.i("", "here scrolling is finished");

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.i("", "here scrolling is finished");
                if (fragment.isBusy) {
                    fragment.isBusy = false;
                    fragment.scheduleRefresh();
                }
                // falls through
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // clear the clicked row while the list scrolls
                Log.i("", "its scrolling....");
                // Touch-scroll falls into this branch too, so both kinds of scrolling hide a
                // visible child by passing -1 rather than a row index.
                if (fragment.attendees.size() > 0 && fragment.attendeeAdapter != null && fragment.attendeeAdapter.childVisible == true) {
                    fragment.attendeeAdapter.toggleChild(-1, "click");
                }

                break;

            default:
                break;
        }
    }
}
