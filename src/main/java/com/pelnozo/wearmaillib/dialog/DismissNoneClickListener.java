/*
 * Passes command -1 to the DismissCommandDialog listener when the none button is pressed; with no
 * listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class DismissNoneClickListener implements View.OnClickListener
{
	DismissNoneClickListener(DismissCommandDialog dialog)
	{
		this.dialog = dialog;
	}

	final DismissCommandDialog dialog;
	
	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			dialog.listener.onCommandSelected(dialog, -1);
		}

	}
	
}
