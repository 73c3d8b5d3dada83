/*
 * Click handler that finishes RegistrationSuccessActivity, closing its thank-you screen.
 */
package com.garnoza.kiosk;

import android.view.View;

class FinishClickListener implements View.OnClickListener {	

	final RegistrationSuccessActivity owner;

	FinishClickListener(RegistrationSuccessActivity registrationSuccessActivity) {
		this.owner = registrationSuccessActivity;
	}

	@Override
	public void onClick(View view) {
		owner.finish();
	}
}
