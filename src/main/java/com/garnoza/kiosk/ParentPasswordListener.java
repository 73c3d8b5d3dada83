/*
 * Checks the exit password typed into KioskParentActivity's prompt. Empty input is ignored; an
 * exact, case-sensitive match finishes the activity without setting a result, and a mismatch shows
 * a short toast while the kiosk stays open.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ParentPasswordListener implements DialogInterface.OnClickListener{
    final EditText input;
    final KioskParentActivity activity;

    ParentPasswordListener( KioskParentActivity theActivity, EditText theInput ) {
        activity = theActivity;
        input = theInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        activity.enteredPassword = input.getText().toString();

        if( activity.enteredPassword.length() == 0 )
            return;

        if (activity.password.equals(activity.enteredPassword)) {
            activity.finish();
        } else {

            Toast.makeText(activity.getApplicationContext(), "Password Not Matched", Toast.LENGTH_SHORT).show();
        }
    }
}
