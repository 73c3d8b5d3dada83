/*
 * Stand-in for the Facebook SDK's session states (sign-in is a service that can't be had here).
 */
package com.facebook;

public enum SessionState {
    OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    /**
     * Only OPENED counts here; the SDK also counts OPENED_TOKEN_UPDATED, a state this stub lacks.
     */
    public boolean isOpened() {
        return this == OPENED;
    }
}
