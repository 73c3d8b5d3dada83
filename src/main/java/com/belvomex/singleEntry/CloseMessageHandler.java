/*
 * Handles close requests for the scanner API. For message code 1 it logs the view count, then
 * releases resources and closes the API only if no view is counted and the API is still open.
 */
package com.belvomex.singleEntry;

import android.os.Handler;
import android.os.Message;

class CloseMessageHandler implements Handler.Callback {

    final SingleEntryApplication application;

    CloseMessageHandler(SingleEntryApplication application) {
        this.application = application;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // 1: request to close ScanAPI
        if (msg.what == 1) {

            DebugLog.log(
                    1,
                    "Receive a CLOSE SCAN API Message and View Count=" + application.viewCount + "ScanAPI open:" + application.scanApi.isOpen());

            // Close SDK when no visible view
            if (application.viewCount == 0) {
                if (application.scanApi.isOpen()) {
                    // Resources are released while the API is still open, before the close call.
                    application.releaseResources();
                    application.closeScanApi();

                }
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
