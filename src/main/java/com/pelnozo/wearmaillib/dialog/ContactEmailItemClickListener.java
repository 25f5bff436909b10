/*
 * Turns a tap on the ContactEmailDialog list into an onEmailSelected call. The tapped position is
 * also the cursor row, because the adapter draws from that same cursor. The address is read from
 * data1. Nothing happens without a cursor or a listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ContactEmailItemClickListener implements AdapterView.OnItemClickListener
{
	ContactEmailItemClickListener(ContactEmailDialog dialog)
	{
		this.dialog = dialog;
	}

	final ContactEmailDialog dialog;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Cursor cursor = dialog.adapter.getCursor();
		if (cursor != null && dialog.listener != null)
		{
			cursor.moveToPosition(position);
			String email = cursor.getString(cursor.getColumnIndex("data1"));
			
			if (dialog.listener != null)
			{
				dialog.listener.onEmailSelected(dialog, email);
			}
		}
		
	}
	
}
