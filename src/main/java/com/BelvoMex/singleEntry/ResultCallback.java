package com.belvomex.singleEntry;

/**
 * Told when a scanner request completes, with the answered packet.
 */
interface ResultCallback {
    void onComplete(com.BelvoMex.ScanAPI.g scanPacket);
}
