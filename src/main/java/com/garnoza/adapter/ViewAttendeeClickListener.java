/*
 * On click, opens the attendee detail screen in view mode for the row position fixed at
 * construction, with the same extras as the edit listener apart from mode, then slides the
 * adapter's animated row closed.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoza.eventdetail.attendee.AttendeeViewEditDetailsScreen;

class ViewAttendeeClickListener implements View.OnClickListener {
    final SlidingAttendeeListAdapter adapter;
    final int position;

    ViewAttendeeClickListener(final SlidingAttendeeListAdapter adapter, final int value) {
        this.adapter = adapter;
        this.position = value;
    }

    /**
     * Shares request code 1003 with the edit and print listeners, so a result handler cannot tell
     * these three apart by the code alone.
     */
    @Override
    public void onClick(View v) {
        ((Activity) adapter.context).startActivityForResult(new Intent(adapter.context, AttendeeViewEditDetailsScreen.class)
                        .putExtra("mode", "view").putExtra("type", "type")
                        .putExtra("eventType", adapter.eventStatus)
                        .putExtra("event_id", adapter.attendees.get(position).getRefundPolicy())
                        .putExtra("purchase_id", adapter.attendees.get(position).getTags())
                        .putExtra("reciept_id",
                                adapter.attendees.get(position).getTitle()),
                1003);
        adapter.animateSlide(adapter.animationPosition, "slide", "close");
    }
}
