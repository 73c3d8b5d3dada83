/*
 * Password check for AddAttendeeFragment's menu prompt: the typed text is kept in the fragment's
 * lastMessage, and empty input is ignored. An exact match with the host's stored password opens
 * the slide menu and records it in fragment.menuOpen; a mismatch shows a toast.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class RegisterPasswordListener implements DialogInterface.OnClickListener {
    final EditText input;
    final AddAttendeeFragment fragment;

    RegisterPasswordListener(AddAttendeeFragment theFragment, EditText theInput) {
        fragment = theFragment;
        input = theInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.lastMessage = input.getText().toString();

        if (fragment.lastMessage .length() == 0)
            return;

        String password = ((KioskParentActivity) fragment.getActivity()).password;

        if (password.equals(fragment.lastMessage )) {
            fragment.menuOpen = ((KioskParentActivity) fragment.getActivity()).toggleMenu();
        } else {
            Toast.makeText(fragment.context, "Password Not Matched", Toast.LENGTH_SHORT).show();
        }
    }
}
