/*
 * On click, opens the ticket print screen for the row position fixed at construction, with request
 * code 1003. It passes that attendee's purchase and event values, plus the adapter's userRole as
 * session_id and printAction as printmode, then slides the adapter's animated row closed.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoza.eventdetail.attendee.AttendeePrintTickets;

class PrintTicketsClickListener implements View.OnClickListener {

    final SlidingAttendeeListAdapter adapter;
    final int position;

    PrintTicketsClickListener(final SlidingAttendeeListAdapter adapter, final int value) {
        this.adapter = adapter;
        this.position = value;
    }

    @Override
    public void onClick(View v) {
    ((Activity) adapter.context).startActivityForResult(new Intent(adapter.context, AttendeePrintTickets.class)
			.putExtra("purchase_id", adapter.attendees.get(position).getTags())
			.putExtra("event_id", adapter.attendees.get(position).getRefundPolicy())
			.putExtra("session_id", adapter.userRole)
            .putExtra("printmode", adapter.printAction),
                1003);
        adapter.animateSlide(adapter.animationPosition, "slide", "close");
    }
}
