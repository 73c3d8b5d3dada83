/*
 * Activity form of the thank-you screen: it reads the serialized AttendeeData passed under the
 * "Data" extra, greets the attendee by name, and finishes through FinishClickListener when OK is
 * pressed.
 */
package com.garnoza.kiosk;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.garnoza.BaseActivity;
import com.garnoza.R;

public class RegistrationSuccessActivity extends BaseActivity  {
	Button okButton;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.registersuccessscreen);
	
	AttendeeData data = (AttendeeData)getIntent().getSerializableExtra("Data");
	Log.e("Data", "Name : "+data.name);
	
	TextView messageTextView = (TextView)findViewById(R.id.tvAttendeeName);
	// The greeting reads, for example, "Thank you , Ann" for an attendee named Ann.
	messageTextView.setText("Thank you , "+data.name);
	
	
	okButton = (Button)findViewById(R.id.btnOk);
	okButton.setOnClickListener(new FinishClickListener(this));
	

}

}
