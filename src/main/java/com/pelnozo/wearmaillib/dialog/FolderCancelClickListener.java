/*
 * Handles the cancel button of FolderDialog: it calls the listener's onCancelled and leaves
 * dismissal to it, or dismisses the dialog itself when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class FolderCancelClickListener implements View.OnClickListener
{
	FolderCancelClickListener(FolderDialog dialog)
	{
		this.dialog = dialog;
	}

	final FolderDialog dialog;
	
	@Override
	public void onClick(View v)
	{
		if (dialog.listener == null)
		{
			Log.w(FolderDialog.TAG, "no listener");

			try
			{
				dialog.dismiss();
			}
			catch (Exception exc)
			{

			}
		}
		else
		{
			dialog.listener.onCancelled(dialog);
		}

	}

}
