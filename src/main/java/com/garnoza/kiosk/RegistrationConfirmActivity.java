/*
 * Asks the attendee found by registration id to confirm their phone number or email. It reuses the
 * kiosk_fragment layout, so the fields and button have the same ids as in KioskFragment, and it
 * needs an AttendeeData under the "Data" extra.
 */
package com.garnoza.kiosk;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.garnoza.BaseActivity;
import com.garnoza.R;

public class RegistrationConfirmActivity extends BaseActivity {

    Button confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_fragment);

        AttendeeData attendee = (AttendeeData) getIntent().getSerializableExtra("Data");

        Log.e("Data", "Name : " + attendee.name);
        Log.e("Data", "Name : " + attendee.phone);
        Log.e("Data", "Name : " + attendee.email);

        EditText phoneField = (EditText) findViewById(R.id.etkireno);
        EditText emailField = (EditText) findViewById(R.id.etemail);

        confirmButton = (Button) findViewById(R.id.btnOk);

        confirmButton.setOnClickListener(new RegistrationSubmitListener(this, phoneField, emailField, attendee));
    }
}
