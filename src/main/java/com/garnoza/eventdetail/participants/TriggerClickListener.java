package com.garnoza.eventdetail.participants;

import android.view.View;

import com.belvomex.singleEntry.SingleEntryApplication;

class TriggerClickListener implements View.OnClickListener {
    final AttendeeListFragment fragment;

    TriggerClickListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onClick(View view) {
        SingleEntryApplication.getInstance().trigger('\u0001');
    }
}
