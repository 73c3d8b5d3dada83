/*
 * Checks the text typed into KioskFragment's password prompt against the host
 * KioskParentActivity's stored password, exact and case-sensitive. Empty input does nothing; a
 * match opens the slide menu and saves the returned state in fragment.menuOpen; a mismatch shows a
 * short toast.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class KioskPasswordListener implements DialogInterface.OnClickListener{
    final EditText input;
    final KioskFragment fragment;

    KioskPasswordListener( KioskFragment theFragment, EditText theInput ) {
        fragment = theFragment;
        input = theInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.enteredPassword = input.getText().toString();

        if( fragment.enteredPassword .length() == 0 )
            return;

        String password = ((KioskParentActivity) fragment.getActivity()).password;

        if (password.equals(fragment.enteredPassword )) {
            fragment.menuOpen = ((KioskParentActivity) fragment.getActivity()).toggleMenu();
        } else {
            Toast.makeText(fragment.context, "Password Not Matched", Toast.LENGTH_SHORT).show();
        }
    }
}
