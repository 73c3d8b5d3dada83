/*
 * Rebroadcasts a completed scan as ACTION_DATA_RESULT, carrying the packet's result code and its
 * property's byte value.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.content.Intent;

class DataResultHandler implements ResultCallback {

    final SingleEntryApplication application;

    DataResultHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onComplete(ScanObject scanPacket) {

        Intent intent = new Intent(SingleEntryApplication.ACTION_DATA_RESULT);
        long result = scanPacket.getMessage().getResult();
        // The result code is sent as a long extra, whatever its value, and the data extra is
        // attached in every case.
        intent.putExtra(SingleEntryApplication.EXTRA_RESULT, result);

        intent.putExtra(SingleEntryApplication.EXTRA_DATA, scanPacket.getProperty().getByte());
        application.sendBroadcast(intent);
    }
}
