/*
 * On a dialog button click, deletes through the held screen: the attendee when its screenMode
 * equals "main" in any case, otherwise the sub-attendee.
 */
package com.garnoza.eventdetail.attendee;

import android.content.DialogInterface;

class AttendeeDialogConfirmListener implements DialogInterface.OnClickListener
{
	final AttendeeViewEditDetailsScreen	screen;

	AttendeeDialogConfirmListener(AttendeeViewEditDetailsScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (screen.screenMode.equalsIgnoreCase("main"))
		{
			screen.deleteAttendee();
		}
		else
		{
			screen.deleteSubAttendee();
		}
	}

}
