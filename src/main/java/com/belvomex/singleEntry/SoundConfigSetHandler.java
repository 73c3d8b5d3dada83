/*
 * Handles the reply to a sound-configuration write. A failure is logged at level 3 and turned into
 * a user-facing error broadcast that includes the result code. A success is neither logged nor
 * broadcast.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.content.Intent;

/**
 * Completion callback for setSoundConfig. Nothing is broadcast unless LongChecks.isNonNegative(result) is false.
 */
class SoundConfigSetHandler implements ResultCallback {

    final SingleEntryApplication application;

    SoundConfigSetHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onComplete(ScanObject scanPacket) {

        long result = scanPacket.getMessage().getResult();

        if (!com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {

            DebugLog.log(
                    3,
                    "Set Sound Config Device Complete returns an error: " + result);

            Intent intent = new Intent(SingleEntryApplication.ACTION_ERROR_MESSAGE);

            // The text mirrors the read-failure message, differing only in the verb.
            String failureMessage = "Unable to set the device sound configuration: " + result +
                    ". Power cycle the scanner and try again.";

            intent.putExtra(SingleEntryApplication.EXTRA_ERROR_MESSAGE, failureMessage);
            application.sendBroadcast(intent);
        }
    }
}
