package com.garnoza.eventdetail.participants;

import android.content.Intent;
import android.view.View;

import com.belvomex.singleEntry.SingleEntryApplication;

class BroadcastClickListener implements View.OnClickListener {
    final AttendeeListFragment fragment;

    BroadcastClickListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onClick(View view) {
        // Sends the SingleEntryApplication.ACTION_DEVICE_COMMAND action as a plain broadcast with no extras; receivers
        // decide what it does.
        Intent intent = new Intent(SingleEntryApplication.ACTION_DEVICE_COMMAND);
        fragment.context.sendBroadcast(intent);
    }
}
