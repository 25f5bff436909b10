/*
 * Handles the cancel button of DismissCommandDialog: it calls the listener's onCancelled and
 * leaves dismissal to it, or dismisses the dialog itself when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class DismissCancelClickListener  implements View.OnClickListener
{
	DismissCancelClickListener(DismissCommandDialog dialog)
	{
		this.dialog = dialog;
	}

	final DismissCommandDialog dialog;
	
	@Override
	public void onClick(View v)
	{
		if (dialog.listener == null)
		{
			Log.w(DismissCommandDialog.TAG, "no listener");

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
