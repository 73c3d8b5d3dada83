/*
 * Dialog button listener whose onClick does nothing; it keeps a reference to the fragment that
 * created the dialog.
 */
package com.garnoza.eventdetail.participants;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final InviteCollaboratorsFragment fragment;

	NoOpDialogClickListener(InviteCollaboratorsFragment invitecollaboratorsfragment)
	{
		fragment = invitecollaboratorsfragment;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
