/*
 * Confirms an attendee on RegistrationConfirmActivity by comparing the typed phone number or email
 * with the stored AttendeeData, ignoring case. A match opens RegistrationSuccessActivity with the
 * same attendee under "Data"; a mismatch or an empty form shows a toast and leaves the screen
 * open.
 */
package com.garnoza.kiosk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class RegistrationSubmitListener implements View.OnClickListener {
    final EditText phoneField;
    final EditText emailField;
    final AttendeeData registrationData;
    final RegistrationConfirmActivity activity;

    RegistrationSubmitListener( final RegistrationConfirmActivity theActivity,
                                final EditText thePhoneField,
                                final EditText theEmailField,
                                final AttendeeData thedata ){

        activity = theActivity;
        phoneField = thePhoneField;
        emailField = theEmailField;
        registrationData = thedata;
    }

    @Override
    public void onClick(View view) {
        // The phone field takes precedence: with both filled, only the phone is compared. Example:
        // phone empty, email typed "USER" against stored "user" matches.
        if (phoneField.getText().length()> 0 || emailField.getText().length()> 0) {

            if (phoneField.getText().length()> 0) {

                if (phoneField.getText().toString().equalsIgnoreCase(registrationData.phone)) {
                    // Finishing right after starting the success screen removes the confirm
                    // screen, so back does not return to it.
                    activity.startActivity(new Intent(activity.getApplicationContext(), RegistrationSuccessActivity.class).putExtra("Data", registrationData));
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Please enter valid PhoneNumber.", 1000).show();
                }

            } else if (emailField.getText().length()> 0){

                if (emailField.getText().toString().equalsIgnoreCase(registrationData.email)) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), RegistrationSuccessActivity.class).putExtra("Data", registrationData));
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Please enter valid Email.", 1000).show();
                }
            }

        } else {
            Toast.makeText(activity, "Please enter eaither PhoneNumber or Email.", 1000).show();
        }
    }
}
