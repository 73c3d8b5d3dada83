/*
 * Writes the SDK's messages to the Android log under the tag ScanAPI. traceError, checkResult and
 * traceResult all forward to the result-code overload.
 */
package app.cache;

import android.util.Log;

/**
 * The SDK's log: a level with a message, or a result code with the call that returned it, logged
 * only when the code is an error.
 */
final class ScanLog {
    private static final String TAG = "ScanAPI";

    private ScanLog() {
    }

    static void log(int level, String message) {
        // Levels 4 and up go to the error log, lower levels to debug.
        if (level >= 4) {
            Log.e(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }

    static void log(long result, String call) {
        // Zero and positive codes count as success, so nothing is logged; a call named "open"
        // returning -19 logs "open failed with -19".
        if (result < 0) {
            Log.e(TAG, call + " failed with " + result);
        }
    }

    static void traceError(long result, String call) {
        log(result, call);
    }

    static void checkResult(long result, String call) {
        log(result, call);
    }

    static void traceResult(long result, String call) {
        log(result, call);
    }
}
