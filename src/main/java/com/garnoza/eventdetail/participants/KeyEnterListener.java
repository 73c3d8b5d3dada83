/*
 * Key handler on the barcode input that, once Enter is released, logs the text, checks in with its
 * trimmed value and clears the field.
 */
package com.garnoza.eventdetail.participants;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class KeyEnterListener implements View.OnKeyListener {
    final AttendeeListFragment fragment;

    KeyEnterListener(AttendeeListFragment attendeeListFragment) {
        fragment = attendeeListFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one Enter press checks in once and not on key down as well;
        // returning true consumes it, while other keys return false and pass through.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                Log.e("check key", fragment.barcodeInput.getText().toString());
                fragment.checkInByBarcode(fragment.barcodeInput.getText().toString().trim());
                fragment.barcodeInput.getEditableText().clear();
                return true;

            }
        }
        return false;
    }
}
