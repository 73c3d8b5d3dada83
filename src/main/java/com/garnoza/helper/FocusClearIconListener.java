/*
 * Shows the clear icon on a MyEditText only while the field has focus and holds text, and drops it
 * when focus leaves.
 */
package com.garnoza.helper;

import android.graphics.drawable.Drawable;
import android.view.View;

class FocusClearIconListener implements View.OnFocusChangeListener {

	final MyEditText editText;
	final Drawable clearIcon;

	FocusClearIconListener(final MyEditText editText, final Drawable clearIcon) 
	{
		this.editText = editText;
		this.clearIcon = clearIcon;
	}

	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			final int s = editText.getText().length();
			// Same empty-text rule as the text watcher, so the icon is right again as soon as
			// focus returns.
			final Drawable clearDrawable = editText.getText().toString()
					.equals("") ? null : clearIcon;
			editText.setCompoundDrawables(null, null, clearDrawable, null);
		} else {
			// Losing focus removes all four compound drawables, not just the right one.
			editText.setCompoundDrawables(null, null, null, null);
		}
	}

}
