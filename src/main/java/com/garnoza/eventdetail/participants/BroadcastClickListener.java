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
        // Sends the SingleEntryApplication.f action as a plain broadcast with no extras; receivers
        // decide what it does.
        Intent intent = new Intent(SingleEntryApplication.f);
        fragment.context.sendBroadcast(intent);
    }
}
