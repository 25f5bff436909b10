/*
 * Passes host type 1 to the HostTypeDialog listener when the IMAP button is pressed; with no
 * listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class ImapClickListener  implements View.OnClickListener
{
	ImapClickListener(HostTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	final HostTypeDialog dialog;

	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			// host type chosen with the IMAP button
			dialog.listener.onHostTypeSelected(dialog, 1);
		}

	}
}
