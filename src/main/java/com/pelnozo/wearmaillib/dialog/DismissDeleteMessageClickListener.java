/*
 * Passes command 6 to the DismissCommandDialog listener when the delete message button is pressed;
 * with no listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class DismissDeleteMessageClickListener implements View.OnClickListener
{
	DismissDeleteMessageClickListener(DismissCommandDialog dialog)
	{
		this.dialog = dialog;
	}

	final DismissCommandDialog dialog;
	
	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			// command chosen with the delete message button
			dialog.listener.onCommandSelected(dialog, 6);
		}
	}
	}
