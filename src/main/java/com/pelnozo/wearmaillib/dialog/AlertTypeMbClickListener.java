/*
 * Passes code 1 to the AlertTypeDialog listener when the megabytes button is pressed; with no
 * listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class AlertTypeMbClickListener  implements View.OnClickListener
{

	AlertTypeMbClickListener(AlertTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	final AlertTypeDialog dialog;

	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			// alert type chosen with the megabytes button
			dialog.listener.onTypeSelected(dialog, 1);
		}
		
	}
	
}
