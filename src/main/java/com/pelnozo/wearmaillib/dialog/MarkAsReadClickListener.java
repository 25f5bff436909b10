package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class MarkAsReadClickListener implements View.OnClickListener
{
	MarkAsReadClickListener(DismissCommandDialog dialog)
	{
		this.dialog = dialog;
	}

	final DismissCommandDialog dialog;
	
	@Override
	public void onClick(View v)
	{
		// Ignored without a listener; 3 must stay distinct from 6, 9 and -1.
		if (dialog.listener != null)
		{
			// command chosen with the mark as read button
			dialog.listener.onCommandSelected(dialog, 3);
		}
	}
}
