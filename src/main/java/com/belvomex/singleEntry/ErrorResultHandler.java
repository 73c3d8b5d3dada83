/*
 * Rebroadcasts a completed operation's result code as ACTION_ERROR_RESULT, with no other payload.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

import android.content.Intent;

class ErrorResultHandler implements ResultCallback {

    final SingleEntryApplication application;

    ErrorResultHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public void onComplete(ScanObject scanPacket) {

        Intent intent = new Intent(SingleEntryApplication.ACTION_ERROR_RESULT);

        long result = scanPacket.getMessage().getResult();
        // The code is copied unchanged, so receivers must interpret its value themselves.
        intent.putExtra(SingleEntryApplication.EXTRA_RESULT, result);

        application.sendBroadcast(intent);
    }

}
