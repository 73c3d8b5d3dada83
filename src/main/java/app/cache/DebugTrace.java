/*
 * Sends the self-tests' messages and result codes to ScanLog. expect compares a result with the
 * wanted value and logs a mismatch at level 4, which ScanLog writes as an error.
 */
package app.cache;

/**
 * The self-tests' log, written through ScanLog.
 */
final class DebugTrace {
    private DebugTrace() {
    }

    static void log(int level, String message) {
        ScanLog.log(level, message);
    }

    /**
     * Logs only when result is negative; zero and positive codes are silent.
     */
    static void logResult(long result, String call) {
        ScanLog.log(result, call);
    }

    /** Whether a call returned what was expected; a mismatch is logged. */
    static boolean expect(long actual, String call, long expected) {
        if (actual != expected) {
            ScanLog.log(4, call + " returned " + actual + ", expected " + expected);
        }
        return actual == expected;
    }
}
