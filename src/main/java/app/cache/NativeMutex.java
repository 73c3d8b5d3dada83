/*
 * Wraps a ReentrantLock behind result codes. create must come first: until then waitFor answers
 * -19 and status -1.
 */
package app.cache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A re-entrant mutex: waitFor returns 0 once held, 1 on a time-out; status is 0 while the caller
 * holds it and negative otherwise; close lets go of every hold.
 */
class NativeMutex {
    private ReentrantLock lock;

    long create(boolean initiallyOwned) {
        lock = new ReentrantLock();
        if (initiallyOwned) {
            // The creating thread already holds the lock once, so its own waitFor calls only add
            // to the hold count.
            lock.lock();
        }
        return 0;
    }

    long waitFor(long ms) {
        if (lock == null) {
            return -19;
        }
        try {
            return lock.tryLock(ms, TimeUnit.MILLISECONDS) ? 0 : 1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that tryLock cleared, then answers -35.
            Thread.currentThread().interrupt();
            return -35;
        }
    }

    long status() {
        return lock != null && lock.isHeldByCurrentThread() ? 0 : -1;
    }

    void close() {
        // Unlocks once per hold: after create(true) and two successful waitFor calls it runs three
        // times. A thread that holds nothing skips the loop.
        while (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
