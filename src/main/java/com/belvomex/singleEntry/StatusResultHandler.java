/*
 * Rebroadcasts a completed status operation as ACTION_STATUS_RESULT, carrying only the result code
 * as a long extra.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.content.Intent;

class StatusResultHandler implements ResultCallback {

    final SingleEntryApplication application;

    StatusResultHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onComplete(ScanObject scanPacket) {

        Intent intent = new Intent(SingleEntryApplication.ACTION_STATUS_RESULT);

        long result = scanPacket.getMessage().getResult();
        // No success check is made here; the raw code is always forwarded.
        intent.putExtra(SingleEntryApplication.EXTRA_RESULT, result);

        application.sendBroadcast(intent);
    }
}
