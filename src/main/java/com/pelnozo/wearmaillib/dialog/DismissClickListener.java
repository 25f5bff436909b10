/*
 * Handles the cancel button of CopyMoveDialog: it calls the listener's onCancel, or with no
 * listener logs a warning and dismisses the dialog, ignoring any exception.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class DismissClickListener  implements View.OnClickListener
{
	DismissClickListener(CopyMoveDialog dialog)
	{
		this.dialog = dialog;
	}

	final CopyMoveDialog dialog;
	@Override
	public void onClick(View v)
	{
		if (dialog.listener == null)
		{
			Log.w(CopyMoveDialog.TAG, "no listener");
			try
			{
				dialog.dismiss();
			}
			catch(Exception exc)
			{
				
			}
		}
		else
		{
			dialog.listener.onCancel(dialog);
		}

	}

}
