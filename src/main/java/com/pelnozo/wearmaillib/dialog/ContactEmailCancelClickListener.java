/*
 * Handles the cancel button of ContactEmailDialog: it calls the listener's onCancelled and leaves
 * dismissal to it, or dismisses the dialog itself when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class ContactEmailCancelClickListener implements View.OnClickListener
{

	ContactEmailCancelClickListener(ContactEmailDialog dialog)
	{
		this.dialog = dialog;
	}

	final ContactEmailDialog dialog;
	
	@Override
	public void onClick(View view)
	{
		if (dialog.listener == null)
		{
			Log.w(ContactEmailDialog.TAG, "no listener");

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
