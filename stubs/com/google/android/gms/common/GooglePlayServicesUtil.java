/*
 * Stand-in for Google Play services' error helper (sign-in is a service that can't be had here):
 * there is no Play services app to repair, so no error is recoverable.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
    /**
     * Always false here, while Play services counts a missing, outdated or disabled services app
     * as recoverable.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage("Error " + errorCode)
                .setOnCancelListener(cancelListener).create();
    }
}
