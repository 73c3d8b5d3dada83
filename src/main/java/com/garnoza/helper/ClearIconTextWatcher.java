/*
 * Keeps the right-hand clear icon of a MyEditText in step with its text, and caps the text at 100
 * characters.
 */
package com.garnoza.helper;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

class ClearIconTextWatcher implements TextWatcher
{

	final MyEditText editText;
	final Drawable clearIcon;

	ClearIconTextWatcher(final MyEditText editText, final Drawable clearIcon) 
	{
		this.editText = editText;
		this.clearIcon = clearIcon;
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {

		// Reads the view's whole current text rather than the changed span: empty text hides the
		// icon and any text shows it.
		final Drawable clearDrawable = editText.getText().toString()
				.equals("") ? null : clearIcon;
		editText.setCompoundDrawables(null, null, clearDrawable, null);
	}

	public void afterTextChanged(final Editable s) 
	{
		// Limit the text to 100 characters
		if (s != null && s.length() > 100) 
		{
			// Setting the text re-enters this watcher, and the second pass sees exactly 100
			// characters, so it stops. For example, pasting 120 characters keeps the first 100
			// with the cursor at the end.
			editText.setText(s.subSequence(0, 100));
			editText.setSelection(100);
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) 
	{

	}

}
