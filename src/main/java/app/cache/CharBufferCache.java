/*
 * Keeps a char array that a caller fills directly and then reads back one char per call. allocate
 * creates the backing array, getBuffer exposes it for filling, setLimit rewinds position and marks
 * how many chars are valid, and read copies them one at a time into a CharHolder until position
 * reaches limit. The calls must come in the order allocate, fill, setLimit, read. selfTest runs
 * that sequence on a 20-char cache and logs on success.
 */
package app.cache;

final class CharBufferCache {

    /**
     * position is the index read returns next, and limit is one past the last valid char, so
     * remaining is limit minus position.
     */
    private int capacity = 0, position = 0, limit = 0;
    private char[] storage = null;
    /**
     * buffer aliases storage after allocate or setLimit, and read checks it for null to tell
     * whether an allocation exists.
     */
    private char[] buffer = null;

    static boolean selfTest() {
        boolean pass = true;
        CharBufferCache cache = new CharBufferCache();
        CharHolder data = new CharHolder(Character.MIN_VALUE);
        if (pass) {
            // A fresh cache has no buffer, so read must return -19 and leave data untouched.
            pass = (cache.read(data) == -19L);
        }
        if (pass) {
            pass = cache.isExhausted();
        }
        if (pass) {
            pass = (cache.getCapacity() == 0);
        }
        // Reset, then allocate
        if (pass) {
            pass = (cache.reset() == 0);
        }
        if (pass) {
            pass = (cache.allocate(20) == 0);
        }
        // Cache is empty again
        if (pass) {
            pass = cache.isExhausted();
        }
        // Initiate buffer with values
        if (pass) {
            for (int i = 0; i < cache.getCapacity(); i++) {

                cache.getBuffer()[i] = (char) (i);
            }
            // Writing into storage alone does not make data readable; setLimit(20) rewinds
            // position to 0 so the loop below can read chars 0 through 19.
            cache.setLimit(cache.getCapacity());
        }
        // Test that cache now has data to read
        if (pass) {
            pass = !cache.isExhausted();
        }
        if (pass) {
            for (int i = 0; i < cache.getCapacity(); i++) {
                if (pass) {
                    pass = (cache.read(data) == 0);
                }
                if(data.get() != (char)(i)){
                    ScanLog.log(4, "Cache doesn't return expected value:"+data+"!="+i);
                    pass = false;
                }

            }
        }
       if (pass) {
            pass = cache.isExhausted();
        }
        if (pass) {
            ScanLog.log(1, "SktCache Test pass");
        }
        return pass;
    }

    public CharBufferCache() {
    }

    long reset() {
        capacity = 0;
        storage = buffer = null;
        return 0;
    }

    /**
     * A capacity of zero or less leaves the cache reset and still returns 0, so a later read
     * returns -19.
     */
    long allocate(int capacity) {
        long err = 0;
        // Discard current allocation
        reset();
        if (capacity > 0) {
            storage = new char[capacity];
            if (storage == null) {
                err = -2L;
            } else {
                this.capacity = capacity;
                this.buffer = this.storage;
                this.position = 0;
                this.limit = 0;
            }
        }
        return err;
    }

    long read(CharHolder out) {
        long err = 0;
        if (out == null) {
            err = -18L;
        } else if (buffer == null) {
            err = -19L;
        } else if (!isExhausted()) {
            out.set(buffer[position]);
            position += 1;
        } else {
            err = -6L;
        }
        return err;
    }

    int getCapacity() {
        return capacity;
    }

    /**
     * Calling this mid-read rewinds position to 0, so chars already read become readable again;
     * limit is not checked against capacity.
     */
    void setLimit(int limit) {
        this.buffer = this.storage;
        this.position = 0;
        this.limit = limit;
    }

    int remaining() {
        return this.limit - this.position;
    }

    char[] getBuffer() {
        return this.storage;
    }

    boolean isExhausted() {
        return this.position >= this.limit;
    }

}
