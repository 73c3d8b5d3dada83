/*
 * Sends the chosen confirmation sound frequency to the scanner service as an
 * ACTION_SET_SOUND_CONFIG broadcast.
 */
package com.garnoza.eventdetail.participants;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvomex.singleEntry.SingleEntryApplication;

class SoundFrequencyListener implements AdapterView.OnItemSelectedListener {
    final AttendeeListFragment fragment;

    SoundFrequencyListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        boolean showing = adapterView.getVisibility() == View.VISIBLE;
        // Nothing is sent unless the spinner is visible and hasPendingRefresh is set;
        // ScannerReceiver sets both on a sound config reply and clears them on scanner removal.
        if (!showing || !fragment.hasPendingRefresh)
            return;

        Intent intent = new Intent(SingleEntryApplication.ACTION_SET_SOUND_CONFIG);
        String freq = "SoundFrequencyLow";
        // Row 0 maps to low, 1 to medium, and any other row to high.
        if (i == 0)
            freq = "SoundFrequencyLow";
        else if (i == 1)
            freq = "SoundFrequencyMedium";
        else
            freq = "SoundFrequencyHigh";
        intent.putExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY, freq);
        fragment.context.sendBroadcast(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
