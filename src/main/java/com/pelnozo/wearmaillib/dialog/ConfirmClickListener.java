/*
 * Forwards a confirm click on CopyMoveDialog to its listener's onMove; with no listener set, the
 * click does nothing.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
	ConfirmClickListener(CopyMoveDialog dialog)
	{
		this.dialog = dialog;
	}

	final CopyMoveDialog dialog;
	
	@Override
	public void onClick(View v)
	{
		if (dialog.listener != null)
		{
			dialog.listener.onMove(dialog);
		}
	}

}
