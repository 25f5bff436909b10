package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class ExchangeClickListener implements View.OnClickListener
{
	ExchangeClickListener(HostTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	final HostTypeDialog dialog;

	@Override
	public void onClick(View view)
	{
		// Ignored without a listener; 3 must stay distinct from the IMAP button's 1.
		if (dialog.listener != null)
		{
			// host type chosen with the Exchange Web Services button
			dialog.listener.onHostTypeSelected(dialog, 3);
		}

	}
}
