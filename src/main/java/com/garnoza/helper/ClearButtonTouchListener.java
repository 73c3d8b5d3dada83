/*
 * Clears a MyEditText when a touch is released over the clear icon on its right side, then removes
 * the view's compound drawables. It never consumes the touch.
 */
package com.garnoza.helper;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

 class ClearButtonTouchListener implements View.OnTouchListener {

	final MyEditText editText;
	final Drawable clearIcon;

	ClearButtonTouchListener(final MyEditText editText, final Drawable clearIcon) {
		this.editText = editText;
		this.clearIcon = clearIcon;
	}

	public boolean onTouch(final View v, final MotionEvent event) {
		// Index 2 is the right-hand compound drawable; while none is shown, taps are ignored here.
		if ((editText.getCompoundDrawables()[2]) == null) 
		{
			return false;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) 
		{
			return false;
		}
		// For example, with width 400, right padding 10 and icon width 40, any release at x > 350
		// clears the field.
		if (event.getX() > editText.getWidth()
				- editText.getPaddingRight()
				- clearIcon.getIntrinsicWidth()) 
		{
			editText.setText("");
			editText.setCompoundDrawables(null, null, null, null);
		}
		// Returns false in every case, so the view still handles the touch normally.
		return false;
	}

}
