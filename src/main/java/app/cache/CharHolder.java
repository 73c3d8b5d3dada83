/*
 * Wraps one char so that a callee can change a value the caller still holds; toString gives that
 * char as a one-letter string.
 */
package app.cache;

/**
 * A char that a call can change.
 */
class CharHolder {
    private char value;

    CharHolder(char value) {
        this.value = value;
    }

    char get() {
        return value;
    }

    void set(char value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
