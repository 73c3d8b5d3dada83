/*
 * Click handler that opens EzPairActivity, built from the fragment's context; startActivity goes
 * through the fragment, so it must still be attached to an activity when the click arrives.
 */
package com.garnoza.eventdetail.participants;

import android.content.Intent;
import android.view.View;

import com.belvomex.singleEntry.EzPairActivity;

class EzPairClickListener implements View.OnClickListener {
    final AttendeeListFragment fragment;

    EzPairClickListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onClick(View view) {
        Intent ezpairIntent = new Intent(fragment.context, EzPairActivity.class);
        fragment.startActivity(ezpairIntent);
    }
}
