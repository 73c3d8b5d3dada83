/*
 * Holds one operation's output. The three string getters return the same field, and the integer
 * stays 0 until writeIntResult is called.
 */
package app.cache;

/**
 * An operation's result: a string, and an integer when the operation gives one.
 */
class ParseResult {
    private String result = "";
    private int intResult;

    long writeResult(String value) {
        // A null is refused with -18, and the earlier string is kept.
        if (value == null) {
            return -18;
        }
        result = value;
        return 0;
    }

    long writeIntResult(int value) {
        intResult = value;
        return 0;
    }

    String getResult() {
        return result;
    }

    String getStringResult() {
        return result;
    }

    String getResultString() {
        return result;
    }

    int getResultInt() {
        return intResult;
    }
}
