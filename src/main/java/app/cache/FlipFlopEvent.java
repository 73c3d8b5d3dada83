/*
 * Alternates between two named auto-reset events so each signal fires one and clears the other for
 * the next. create must succeed first, or signal and waitFor return -19. Each caller's EventState
 * records which event it is on: signal sets that event and moves the state to the other, while
 * waitFor moves it across only after a wait that did not time out.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

class FlipFlopEvent {

    //Private member data
    private boolean m_Initialized;
    private SyncEvent m_FlipEvent;
    private SyncEvent m_FlopEvent;

    //Public functions
    public FlipFlopEvent() {
        m_Initialized = false;
        m_FlipEvent = new SyncEvent();
        m_FlopEvent = new SyncEvent();
    }

    /**
     * Names the events by suffixing "1" and "2", e.g. "scan" gives "scan1" and "scan2"; a null or
     * empty name yields -18.
     */
    public long create(String pszEventName) {
        long nErrorCode = 0;

        if ((pszEventName == null) || (pszEventName.length() == 0))
            nErrorCode = -18L;

        String str = pszEventName + "1";

        // Create Flip/Flop events
        if (LongChecks.isNonNegative(nErrorCode)) {
            nErrorCode = m_FlipEvent.createNamed(str, false, false);
            DebugTrace.logResult(nErrorCode, "m_FlipEvent.CreateNamedEvent(pszEventName,false,false)");
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            str = pszEventName + "2";
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            nErrorCode = m_FlopEvent.createNamed(str, false, false);
            DebugTrace.logResult(nErrorCode, "m_FlopEvent.CreateNamedEvent(pszEventName,false,false)");
        }

        // Set only when both events were created.
        m_Initialized = LongChecks.isNonNegative(nErrorCode);

        return nErrorCode;
    }

    public long signal(EventState pState) {
        long nErrorCode = 0;
        SyncEvent pEvent[] = new SyncEvent[1];

        if (!m_Initialized)
            nErrorCode = -19L;
        else if (pState == null)
            nErrorCode = -18L;

        if (LongChecks.isNonNegative(nErrorCode)) {

            nErrorCode = retrieveEvent(pState, pEvent);
            DebugTrace.logResult(nErrorCode, "RetrieveEventFromState(pState,pEvent)");
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            SyncEvent pOtherEvent;

            // Clearing the other event first leaves only this one signaled; the state then points
            // at the other, which the next signal will fire.
            pOtherEvent = (pEvent[0] == m_FlipEvent) ? m_FlopEvent : m_FlipEvent;
            pOtherEvent.reset();
            pEvent[0].set();
            pState.event = pOtherEvent;
        }

        return nErrorCode;
    }

    public long waitFor(EventState state, long ulTimeoutMilliseconds) {
        long nErrorCode = 0;
        SyncEvent pEvent[] = new SyncEvent[1];

        if (!m_Initialized)
            nErrorCode = -19L;
        else if (state == null)
            nErrorCode = -18L;

        if (LongChecks.isNonNegative(nErrorCode)) {

            nErrorCode = retrieveEvent(state, pEvent);
            DebugTrace.logResult(nErrorCode, "RetrieveEventFromState(state,pEvent)");
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            nErrorCode = pEvent[0].waitFor(ulTimeoutMilliseconds);
            DebugTrace.logResult(nErrorCode, "pEvent[0].Wait(ulTimeoutMilliseconds)");
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            // A result of 1 is a timeout, so the state stays put to wait again; 0 means the
            // auto-reset event fired and was cleared, so the state moves on.
            if (nErrorCode != 1L) {
                pEvent[0] = (pEvent[0] == m_FlipEvent) ? m_FlopEvent : m_FlipEvent;
            }
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            state.event = pEvent[0];
        }

        return nErrorCode;

    }

    /**
     * Returns 0 when the state already holds one of the two events; otherwise returns the 1 ms
     * probe's result, where 0 means flip already fired.
     */
    protected long retrieveEvent(EventState pState, SyncEvent pEvent[]) {
        long nErrorCode;

        pEvent[0] = pState.event;
        if ((pEvent[0] == m_FlipEvent) || (pEvent[0] == m_FlopEvent)) {
            return 0;
        }

        //We have to determine whether to give the caller flipEvent or flopEvent.
        //If we give them the wrong one, their wait will return
        //1 (timeout) instead of 0 (success). We'll use a short timeout to find out the current state of an event.

        nErrorCode = m_FlipEvent.waitFor(1);
        if (LongChecks.isNonNegative(nErrorCode)) {
            if (nErrorCode != 1L) {
                pEvent[0] = m_FlopEvent;
            } else {
                pEvent[0] = m_FlipEvent;
            }
        }

        return nErrorCode;
    }

    /**
     * A new state holds null, so its first use goes through the probe in retrieveEvent.
     */
    static class EventState {
        private SyncEvent event;
    }
}
