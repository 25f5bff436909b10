/*
 * Passes command 9 to the DismissCommandDialog listener when the archive button is pressed; with
 * no listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class DismissArchiveClickListener  implements View.OnClickListener
{
	DismissArchiveClickListener(DismissCommandDialog dialog)
	{
		this.dialog = dialog;
	}

	final DismissCommandDialog dialog;

	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			// command chosen with the archive button
			dialog.listener.onCommandSelected(dialog, 9);
		}
		
	}
	
}
