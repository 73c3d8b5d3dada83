/*
 * Standalone kiosk screen where an attendee enters a registration id; RegisterClickListener
 * handles the check-in button, and network results come back to onResponse. A successful result
 * opens RegistrationConfirmActivity with the first attendee under the "Data" extra, while an error
 * message is shown in a dialog. Back always goes to a password prompt, so a plain back press does
 * not leave this screen.
 */
package com.garnoza.kiosk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnoza.BaseActivity;
import com.garnoza.R;
import com.garnoza.api.NetworkTask;
import com.garnoza.dialog.MessageDialogBuilder;
import com.garnoza.model.Booking;

import java.util.ArrayList;

public class KisokRegistraionActvity extends BaseActivity implements NetworkTask.ResponseCallback {

    ProgressDialog progressDialog;
    EditText registrationInput;
    Booking eventData;
    /**
     * password comes from the user profile in onCreate, for the password prompt's listeners to
     * compare against.
     */
    String password = "", pendingId;

    final Context kioskContext = this;
    private Button checkinButton, registerButton;
    String registrationHint = "Enter Registration id";

    @Override
    public void onResponse(Object response, String errorMessage) {

        Log.e("Error", errorMessage + "");
        // The progress dialog may never have been shown, hence the null check; the input is
        // cleared for the next attendee on success and failure alike.
        if (progressDialog != null)
            progressDialog.dismiss();

        registrationInput.setText("");

        // A null error message means success; the response is then expected to be a non-empty list
        // of AttendeeData, and only its first entry is passed on.
        if (errorMessage == null) {

            ArrayList<AttendeeData> attendees = (ArrayList<AttendeeData>) response;

            startActivity(new Intent(getApplicationContext(), RegistrationConfirmActivity.class).putExtra("Data", attendees.get(0)));
        } else {
            showError(errorMessage);
        }
    }

    public void showPasswordDialog(){

        LayoutInflater layoutInflater = LayoutInflater.from(kioskContext);
        View promptsView = layoutInflater.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(kioskContext);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new ActivityPasswordListener(this, userInput))

                .setNegativeButton("Cancel",
                        new ActivityDialogCancelListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showError(String error){

        new MessageDialogBuilder(KisokRegistraionActvity.this, error)
                .setPositiveButton("Ok", new ActivityDialogNoOpListener(this))
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {

            showPasswordDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_registration_number);

        password = sessionPrefs.getUserProfile().getPassword();
        registrationInput = (EditText) findViewById(R.id.mEtRid);
        // The starting intent must carry "eventDataModel", since the log line below reads from it
        // straight away.
        eventData = (Booking) getIntent().getSerializableExtra("eventDataModel");
        Log.e("eventDataModel", "eventDataModel" + eventData.getBookingIdValue());
        checkinButton = (Button) findViewById(R.id.btncheckmein);
        checkinButton.setOnClickListener(new RegisterClickListener(this));
        registerButton = (Button) findViewById(R.id.register);
    }
}
