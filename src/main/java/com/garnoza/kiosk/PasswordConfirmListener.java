/*
 * OK-button handler for RegistrationNumberFragment's password prompt: it stores the typed text in
 * the fragment's enteredPassword, ignores empty input, and compares the text with the hosting
 * KioskParentActivity's password ignoring case. A match toggles the parent's menu and records the
 * returned state in menuOpen; a mismatch shows a short toast.
 */
package com.garnoza.kiosk;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

	final RegistrationNumberFragment owner;
	final EditText passwordInput;

	PasswordConfirmListener(RegistrationNumberFragment registrationNumberFragment, EditText passwordInput) {
		this.owner = registrationNumberFragment;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.enteredPassword = passwordInput.getText().toString();

		if (owner.enteredPassword.length() == 0)
			return;

		KioskParentActivity parentActivity = (KioskParentActivity) owner.getActivity();

		if (parentActivity.password.equalsIgnoreCase(owner.enteredPassword)) {
			owner.menuOpen = ((KioskParentActivity) owner.getActivity()).toggleMenu();
		} else {
			Toast.makeText(owner.context, "Password Not Matched", Toast.LENGTH_SHORT).show();
		}
	}
}
