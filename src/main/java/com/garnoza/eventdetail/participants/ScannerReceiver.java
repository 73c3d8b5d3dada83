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
        if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_SCANAPI_INITIALIZED)) {
            System.out.println("Waiting for scanner...");
            fragment.statusText.setText("Waiting for scanner...");
            Button ezPairButton = (Button) fragment.rootView.findViewById(R.id.buttonEzPair);
            if (ezPairButton != null)
                ezPairButton.setVisibility(View.VISIBLE);
            fragment.softScanSpinner.setEnabled(true);
            SingleEntryApplication.getInstance().getSoftScanStatus();
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_SCANNER_ARRIVAL)) {
            boolean hasSoftScan = intent.getBooleanExtra(SingleEntryApplication.EXTRA_SOFTSCAN, false);
            String deviceName = intent.getStringExtra(SingleEntryApplication.EXTRA_DEVICE_NAME);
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
                SingleEntryApplication.getInstance().setOverlayView(params);
            } else {
                Intent scanIntent = new Intent(SingleEntryApplication.ACTION_GET_SOUND_CONFIG);
                context.sendBroadcast(scanIntent);
            }
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_SCANNER_REMOVAL)) {
            boolean hasSoftScan = intent.getBooleanExtra(SingleEntryApplication.EXTRA_SOFTSCAN, false);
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
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_DECODED_DATA)) {
            char[] charBuf = intent.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODED_DATA);
            Toast.makeText(context, "" + new String(charBuf), Toast.LENGTH_SHORT).show();
            fragment.barcodeInput.setText("" + new String(charBuf));
            fragment.checkInByBarcode(new String(charBuf));
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_ERROR_MESSAGE)) {
            String errorMsg = intent.getStringExtra(SingleEntryApplication.EXTRA_ERROR_MESSAGE);
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_SOUND_CONFIG)) {
            String soundFrequency = intent.getStringExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY);
            if (soundFrequency.contains("SoundFrequencyLow"))
                fragment.confirmationSpinner.setSelection(0);
            else if (soundFrequency.contains("SoundFrequencyMedium"))
                fragment.confirmationSpinner.setSelection(1);
            else if (soundFrequency.contains("SoundFrequencyHigh"))
                fragment.confirmationSpinner.setSelection(2);
            fragment.confirmationSpinner.setVisibility(View.VISIBLE);
            fragment.hasPendingRefresh = true;
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_DATA_RESULT)) {
            long result = intent.getLongExtra(SingleEntryApplication.EXTRA_RESULT, 0);
            if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result))
                return;
            char mode = intent.getCharExtra(SingleEntryApplication.EXTRA_DATA, '\u0002');
            fragment.lastPosition = mode;
            int softScanIndex = fragment.fromSortOption(mode);
            fragment.softScanSpinner.setSelection(softScanIndex);
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_STATUS_RESULT)) {
            long result = intent.getLongExtra(SingleEntryApplication.EXTRA_RESULT, 0);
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
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_OVERLAY_RESULT)) {
            long result = intent.getLongExtra(SingleEntryApplication.EXTRA_RESULT, 0);
            com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result);
        } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.ACTION_ERROR_RESULT)) {
            long result = intent.getLongExtra(SingleEntryApplication.EXTRA_RESULT, 0);
            if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {
                String errorMsg = String.format(fragment.getString(R.string.formaterrorwhiletriggering), result);
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
