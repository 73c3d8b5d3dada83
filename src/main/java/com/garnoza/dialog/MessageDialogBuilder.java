/*
 * Presets an AlertDialog.Builder with the given message, the app name as title and cancelling
 * turned off, so callers must add a button that dismisses it.
 */
package com.garnoza.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.garnoza.R;

public class MessageDialogBuilder extends AlertDialog.Builder{

    public MessageDialogBuilder(Context context, String message) {
        super(context);
        setMessage(message);
        setTitle(context.getString(R.string.app_name));
        setCancelable(false);
    }
}
