package com.garnoza.eventdetail.participants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garnoza.R;
import com.belvomex.singleEntry.SingleEntryApplication;

import java.util.HashMap;
import java.util.Map;

class ScannerReceiver extends BroadcastReceiver {
    final AttendeeListFragment fragment;

    ScannerReceiver(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.p)) {
            System.out.println("Waiting for scanner...");
            fragment.statusText.setText("Waiting for scanner...");
            Button ezPairButton = (Button) fragment.rootView.findViewById(R.id.buttonEzPair);
            if (ezPairButton != null)
                ezPairButton.setVisibility(View.VISIBLE);
            fragment.softScanSpinner.setEnabled(true);
            SingleEntryApplication.b().c();
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.q)) {
            boolean hasSoftScan = intent.getBooleanExtra(SingleEntryApplication.w, false);
            String deviceName = intent.getStringExtra(SingleEntryApplication.z);
            fragment.statusText.setText(deviceName);
            Button ezPairButton = (Button) fragment.rootView.findViewById(R.id.buttonEzPair);
            if (ezPairButton != null)
                ezPairButton.setVisibility(View.INVISIBLE);
            Button confirmButton = (Button) fragment.rootView.findViewById(R.id.buttonConfirm);
            if (confirmButton != null)
                confirmButton.setVisibility(View.VISIBLE);
            if (hasSoftScan) {
                fragment.triggerButton.setVisibility(View.VISIBLE);

                Map<String, Object> params = new HashMap<>();
                params.put("SoftScanContext", context);
                SingleEntryApplication.b().a(params);
            } else {
                Intent scanIntent = new Intent(SingleEntryApplication.g);
                context.sendBroadcast(scanIntent);
            }
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.r)) {
            boolean hasSoftScan = intent.getBooleanExtra(SingleEntryApplication.w, false);
            fragment.statusText.setText("Waiting for scanner...");
            Button ezPairButton = (Button) fragment.rootView.findViewById(R.id.buttonEzPair);
            if (ezPairButton != null)
                ezPairButton.setVisibility(View.VISIBLE);
            Button confirmButton = (Button) fragment.rootView.findViewById(R.id.buttonConfirm);
            if (confirmButton != null)
                confirmButton.setVisibility(View.INVISIBLE);
            if (hasSoftScan)
                fragment.triggerButton.setVisibility(View.INVISIBLE);
            fragment.hasPendingRefresh = false;
            fragment.confirmationSpinner.setVisibility(View.INVISIBLE);
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.s)) {
            char[] charBuf = intent.getCharArrayExtra(SingleEntryApplication.B);
            Toast.makeText(context, "" + new String(charBuf), Toast.LENGTH_SHORT).show();
            fragment.barcodeInput.setText("" + new String(charBuf));
            fragment.checkInByBarcode(new String(charBuf));
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.t)) {
            String errorMsg = intent.getStringExtra(SingleEntryApplication.y);
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.i)) {
            String soundFrequency = intent.getStringExtra(SingleEntryApplication.k);
            if (soundFrequency.contains("SoundFrequencyLow"))
                fragment.confirmationSpinner.setSelection(0);
            else if (soundFrequency.contains("SoundFrequencyMedium"))
                fragment.confirmationSpinner.setSelection(1);
            else if (soundFrequency.contains("SoundFrequencyHigh"))
                fragment.confirmationSpinner.setSelection(2);
            fragment.confirmationSpinner.setVisibility(View.VISIBLE);
            fragment.hasPendingRefresh = true;
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.l)) {
            long result = intent.getLongExtra(SingleEntryApplication.x, 0);
            if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result))
                return;
            char mode = intent.getCharExtra(SingleEntryApplication.v, '\u0002');
            fragment.lastPosition = mode;
            int softScanIndex = fragment.fromSortOption(mode);
            fragment.softScanSpinner.setSelection(softScanIndex);
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.m)) {
            long result = intent.getLongExtra(SingleEntryApplication.x, 0);
            if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {
                int sortIndex = fragment.softScanSpinner.getSelectedItemPosition();
                fragment.lastPosition = fragment.toSortOption(sortIndex);
            } else {
                // the change failed: go back to the previous mode
                int sortIndex = fragment.softScanSpinner.getSelectedItemPosition();
                int option = fragment.toSortOption(sortIndex);
                if (option == 2) {
                    Toast.makeText(context, R.string.pleasedisablefirst, Toast.LENGTH_LONG).show();
                }
                sortIndex = fragment.fromSortOption(fragment.lastPosition);
                fragment.softScanSpinner.setSelection(sortIndex);
            }
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.o)) {
            long result = intent.getLongExtra(SingleEntryApplication.x, 0);
            com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result);
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.n)) {
            long result = intent.getLongExtra(SingleEntryApplication.x, 0);
            if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {
                String errorMsg = String.format(fragment.getString(R.string.formaterrorwhiletriggering), result);
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
