/*
 * Handles picks on the soft-scan spinner by mapping the row through toSortOption and passing that
 * mode to setSoftScanStatus.
 */
package com.garnoza.eventdetail.participants;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garnoza.R;
import com.belvomex.singleEntry.SingleEntryApplication;

class ScanModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AttendeeListFragment fragment;

    ScanModeSpinnerListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long position) {
        // While lastPosition is -1 every selection is ignored, so nothing is sent.
        if (fragment.lastPosition == -1)
            return;

        // Without the scanner app the user is told, and the spinner returns to row 0.
        if (!fragment.isScannerInstalled()) {
            Toast.makeText(fragment.context, R.string.pleaseinstallrequiredapplication, Toast.LENGTH_LONG).show();
            fragment.softScanSpinner.setSelection(0);
            return;
        }
        int option = fragment.toSortOption(i);
        // Re-picking the current mode sends nothing, which also applies when ScannerReceiver
        // stores a mode in lastPosition and then selects its row.
        if (fragment.lastPosition == option)
            return;
        // Moving away from mode 2 first sends status 3, then the new mode.
        if (fragment.lastPosition == 2) {
            SingleEntryApplication.getInstance().setSoftScanStatus(3);
        }
        SingleEntryApplication.getInstance().setSoftScanStatus(option);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
