/*
 * Writes the sample's messages to the Android log under the tag SingleEntry; its error threshold
 * is 3, one below ScanLog's 4.
 */
package com.belvomex.singleEntry;

import android.util.Log;

/**
 * The sample's log; level 3 and above are errors.
 */
final class DebugLog {
    private DebugLog() {
    }

    static void log(int level, String message) {
        if (level >= 3) {
            Log.e("SingleEntry", message);
        } else {
            Log.d("SingleEntry", message);
        }
    }
}
