/*
 * Dialog button listener with an empty onClick, for a button that takes no action of its own.
 */
package com.garnoza.eventdetail.attendee;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
	final AttendeeViewEditDetailsScreen	screen;

	NoOpDialogListener(AttendeeViewEditDetailsScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
