/*
 * OK-button handler for Validator.showError dialogs; it keeps the Validator, but onClick takes no
 * action.
 */
package com.garnoza.helper;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final Validator validator;

    DismissListener(Validator validator) {
        this.validator = validator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
