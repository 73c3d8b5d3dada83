/*
 * On click, opens the attendee detail screen in edit mode for the row position fixed at
 * construction. It passes the adapter's event status and three of that attendee's values under
 * event_id, purchase_id and reciept_id, with request code 1003, then slides the adapter's animated
 * row closed.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoza.eventdetail.attendee.AttendeeViewEditDetailsScreen;

class EditAttendeeClickListener implements View.OnClickListener {

    final SlidingAttendeeListAdapter adapter;
    final int position;

    EditAttendeeClickListener(final SlidingAttendeeListAdapter adapter, final int value) {
        this.adapter = adapter;
        this.position = value;
    }

    /**
     * The adapter's context must be an Activity for this cast.
     */
    @Override
    public void onClick(View v) {
    ((Activity) adapter.context).startActivityForResult(new Intent(adapter.context,
			AttendeeViewEditDetailsScreen.class)
            .putExtra("mode", "edit").putExtra("type", "type")
            .putExtra("eventType", adapter.eventStatus)
			.putExtra("event_id", adapter.attendees.get(position).getRefundPolicy())
			.putExtra("purchase_id", adapter.attendees.get(position).getTags())
			.putExtra("reciept_id",
                    adapter.attendees.get(position).getTitle()),
                1003);
        adapter.animateSlide(adapter.animationPosition, "slide", "close");
    }
}
