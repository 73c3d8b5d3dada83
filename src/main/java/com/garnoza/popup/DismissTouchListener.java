/*
 * Touch interceptor on SortPopup's window that dismisses the popup when a touch lands outside it.
 */
package com.garnoza.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final SortPopup popup;

    DismissTouchListener(SortPopup sortPopup) {
        this.popup = sortPopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            // Returning true consumes the outside touch. Other events return false, so the popup
            // window still handles them normally.
            return true;
        } else {
            return false;
        }
    }
}
