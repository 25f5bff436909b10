/*
 * Passes code 2 to the AlertTypeDialog listener when the percent button is pressed; with no
 * listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class AlertTypePercentClickListener implements View.OnClickListener
{
	AlertTypePercentClickListener(AlertTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	final AlertTypeDialog dialog;

	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			// alert type chosen with the percent button
			dialog.listener.onTypeSelected(dialog, 2);
		}
	}

}
