/*
 * Builds a plain text screen once, in onCreate, from the helper's current device list; it does not
 * refresh as scanners come and go.
 */
package com.belvomex.singleEntry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Pairing: tells how to pair a scanner and shows the scanners connected now.
 */
public class EzPairActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Turn the scanner on and pair it in the Bluetooth settings.\n\nConnected:");
        // getDevices returns a raw Vector, hence the cast. With no session open the list is empty
        // and only the heading shows.
        for (Object device : SingleEntryApplication.getInstance().scanApi.getDevices()) {
            text.append("\n").append(((DeviceInfo) device).name);
        }
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(text);
        setContentView(view);
    }
}
