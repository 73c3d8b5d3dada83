/*
 * Tells the caller whether an editor action came from pressing Enter, without acting on it.
 */
package com.garnoza.helper;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {

	final MyEditText editText;

	EnterKeyListener(final MyEditText editText) {
		this.editText = editText;
	}

	public synchronized boolean onEditorAction(final TextView v,
			final int actionId, final KeyEvent event) 
	{
		try
		{
			// True only for the key-down of Enter, which marks the action as handled; every other
			// event passes on.
			return event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		}
		catch (Exception e) 
		{
			// The event can be null for soft-keyboard actions; the resulting exception ends here
			// as false.
			return false;
		}
	}
}
