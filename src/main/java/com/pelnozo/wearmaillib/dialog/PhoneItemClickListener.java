/*
 * Turns a tapped row of the phone list into its data1 value, the contacts Phone.NUMBER column, and
 * passes that to the dialog's listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class PhoneItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneNumberDialog dialog;

	PhoneItemClickListener(PhoneNumberDialog owner) {
		this.dialog=owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Does nothing when there is no cursor yet, or after a reset, or when no listener is set.
		Cursor cursor=dialog.adapter.getCursor(); if (cursor==null||dialog.listener==null) return;
		cursor.moveToPosition(position);
		
		String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
		dialog.listener.onPhoneNumberSelected(dialog, phoneNumber);
	}
}
