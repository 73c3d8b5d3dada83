/*
 * Stand-in for Google Play services' connection result (sign-in is a service that can't be had
 * here).
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public String getErrorMessage() {
        return errorCode == SIGN_IN_REQUIRED ? "Sign-in required" : "Error " + errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + getErrorMessage() + "}";
    }
}
