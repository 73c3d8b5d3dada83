/*
 * Is passed to ScanApiHelper's requests and called synchronously, on the caller's thread, before
 * the request method returns.
 */
package com.belvomex.singleEntry;

import com.BelvoMex.ScanAPI.ScanObject;

/**
 * Told when a scanner request completes, with the answered packet.
 */
interface ResultCallback {
    void onComplete(ScanObject scanPacket);
}
