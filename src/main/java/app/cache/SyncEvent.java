package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

/**
 * Event with manual or auto reset, built on a monitor. set, reset and waitFor return -10 until
 * create or createNamed has been called.
 */
class SyncEvent {

    Object lock;
    boolean created;
    boolean autoReset;
    boolean signaled;

    // construction
    public SyncEvent() {
        signaled = false;
        autoReset = false;
        created = false;
        // The event itself is the default monitor. setLock lets several events share one monitor.
        lock = this;
    }

    /**
     * Runs an auto-reset event (create(false, false)) through set, wait and reset, and stops at
     * the first code that differs. Returns true only if every step matched.
     */
    static boolean runSelfTest() {
        boolean bPassed = true;

        SyncEvent event = new SyncEvent();

        // setting or waiting before creation should cause error
        bPassed = DebugTrace.expect(event.set(), "Event.Set()", -10L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(10), "Event.Wait(10)",
                    -10L);

        //Test normal
        if (bPassed) {
            bPassed = DebugTrace.expect(event.create(false, false), "Event.Create(false, false)",
                    0L);
        }

        //test waiting large value
        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(50000L), "Event.Wait(50000)",
                    -20L);

        //test normal object
        if (bPassed) {
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    1L); // Event starts out not signaled - so return 1 instead of 0
        }

        if (bPassed)
            bPassed = DebugTrace.expect(event.set(), "Event.Set()", 0L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(-1L), "Event.Wait((long)-1)",
                    -20L); // cannot wait INFINITELY

        //test normal object
        if (bPassed) {
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    0L);
        }

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    1L); // now it is reset, so return 1

        if (bPassed)
            bPassed = DebugTrace.expect(event.set(), "Event.Set()", 0L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.set(), "Event.Set()",
                    0L); // make sure setting twice is OK

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    0L); // should return 0

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    1L); // reset automatically by the previous wait, so return 1

        if (bPassed)
            bPassed = DebugTrace.expect(event.reset(), "Event.Reset()", 0L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    1L); // since it was reset, return 1

        if (bPassed)
            bPassed = DebugTrace.expect(event.set(), "Event.Set()", 0L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.reset(), "Event.Reset()",
                    0L);

        if (bPassed)
            bPassed = DebugTrace.expect(event.waitFor(100L), "Event.Wait(100)",
                    1L);

        return bPassed;
    }

    /**
     * Puts the event back to the uncreated state, so later calls return -10 until create is called
     * again.
     */
    public long clearState() {
        signaled = false;
        autoReset = false;
        created = false;
        lock = this;
        return 0;
    }

    // create event
    public long create(boolean manualReset, boolean initialState) {
        signaled = initialState;
        // manualReset false gives auto-reset: each waitFor clears the signal on its way out.
        autoReset = !manualReset;
        created = true;
        return 0;
    }

    /**
     * The name is not stored, so this behaves exactly like create.
     */
    public long createNamed(String strNameEvent, boolean manualReset,
                            boolean initialState) {
        signaled = initialState;
        autoReset = !manualReset;
        created = true;
        return 0;
    }

    public long reset() {
        long nErrorCode = 0;

        if (!created)
            nErrorCode = -10L;
        else {
            synchronized (lock) {
                signaled = false;
            }
        }

        return nErrorCode;
    }

    /**
     * waitFor and set synchronize and notify on this object, so change it only while no thread is
     * waiting.
     */
    public void setLock(Object pLock) {
        this.lock = pLock;
    }

    // wait on event
    public long waitFor(long milliSeconds) {
        // Returns 0 when signaled, 1 on timeout, -10 if not created, -20 for a timeout outside
        // 0..30000 ms, and -35 if the wait is interrupted or the monitor is not held.
        long nResult;

        if (!created)
            // handle not created
            nResult = -10L;
        else
            nResult = 0L;

        // we can't wait INFINITELY
        if (LongChecks.isNonNegative(nResult))
            if ((milliSeconds < 0) || (milliSeconds > 30000L))
                nResult = -20L;

        if (LongChecks.isNonNegative(nResult)) {
            synchronized (lock) {
                // On a wakeup without a signal, waits again for only the time left.
                while (!signaled) {
                    // re-enter wait if spurrious wakeups occurred
                    try {
                        long startMilliSecs = System.currentTimeMillis();
                        // wait(0) would wait with no time limit, so a zero wait only checks.
                        if (milliSeconds > 0)
                            lock.wait(milliSeconds); // wait for signal
                        long endMilliSecs = System.currentTimeMillis();

                        // Example: a 100 ms wait woken at 40 ms sets milliSeconds to 60 and loops.
                        long targetMilliSecs = startMilliSecs + milliSeconds;
                        if (endMilliSecs < targetMilliSecs) {
                            long remaining = targetMilliSecs - endMilliSecs;
                            milliSeconds = remaining;
                        } else {
                            // Time is up, but a signal that arrived during the last wait still
                            // counts as success.
                            if (!signaled) {
                                // timeoutstatus
                                nResult = 1L;
                            }
                            break;
                        }
                    } catch (InterruptedException e) {
                        String strLogEntry = "Error during wait: " + e.getMessage();
                        DebugTrace.log(4, strLogEntry);
                        nResult = -35L;
                        break;
                    } catch (IllegalMonitorStateException e2) {
                        String strLogEntry = "Error during wait: " + e2.getMessage();
                        DebugTrace.log(4, strLogEntry);
                        nResult = -35L;
                        break;
                    }
                }

                // This runs after a timeout or error too, and inside the same lock, so only one
                // auto-reset waiter consumes each set.
                if (autoReset)
                    reset();
            }
        }
        return nResult;
    }

    public long set() {
        long nErrorCode = 0L;

        if (!created)
            nErrorCode = -10L;
        else {
            synchronized (lock) {
                signaled = true;

                // Setting an already signaled event returns 0. Signals do not queue.
                if (autoReset) {
                    // wake up only one thread with every signal
                    // when the next thread is woken up (and after it runs), it will reset
                    // the event in waitFor.
                    lock.notify();
                } else {
                    // if manual-reset, then wake up all threads that are waiting
                    lock.notifyAll();
                }
            }
        }

        return nErrorCode;
    }
}
