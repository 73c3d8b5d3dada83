/*
 * Handles the reply to a sound-configuration read. On success it maps the returned frequency value
 * to a name and broadcasts it as ACTION_SOUND_CONFIG. On failure it logs the code and broadcasts a
 * user-facing error message instead.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.content.Intent;

class SoundConfigGetHandler implements ResultCallback {

    final SingleEntryApplication application;

    SoundConfigGetHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onComplete(ScanObject scanPacket) {

        // The branch taken depends only on LongChecks.isNonNegative applied to this result code. When it is false, an
        // error broadcast goes out instead of a sound setting.
        long result = scanPacket.getMessage().getResult();

        Intent intent;
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)) {

            String soundType;

            char soundConfValues[] = scanPacket.getProperty().getArray().getValue();
            // Index 3 is read, so the returned array must hold at least four values.
            char current = soundConfValues[3];

            // The encoding matches the one ActionReceiver sends: 2 is medium and 1 is low. Every
            // other value, such as 0 or 3, is reported as high.
            if (current == 2)
                soundType = "SoundFrequencyMedium";
            else
                if (current == 1)
                    soundType = "SoundFrequencyLow";
            else
                soundType = "SoundFrequencyHigh";

            intent = new Intent(SingleEntryApplication.ACTION_SOUND_CONFIG);
            intent.putExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY, soundType);

        } else {

            DebugLog.log(
                    3,
                    "Get Sound Config Device Complete returns an error: " + result);

            intent = new Intent(SingleEntryApplication.ACTION_ERROR_MESSAGE);

            // The numeric result code is embedded in the text shown to the user.
            String failureMessage = "Unable to get the device sound configuration: " + result
                    + ". Power cycle the scanner and try again.";
            intent.putExtra(SingleEntryApplication.EXTRA_ERROR_MESSAGE, failureMessage);
        }

        // Exactly one broadcast goes out per completion, whichever branch ran.
        application.sendBroadcast(intent);

    }
}
