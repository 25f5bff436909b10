/*
 * Turns a tapped profile row into its _id and passes it to the dialog's listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	final ProfileDialog dialog;

	ProfileItemClickListener(ProfileDialog owner) {
		this.dialog=owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is checked before the cursor, and each missing case is only logged.
		if (dialog.listener==null) {
			Log.e(ProfileDialog.TAG,"no listener");
			return;
    	}
		Cursor cursor=dialog.adapter.getCursor(); 
		if (cursor==null) {Log.e(ProfileDialog.TAG, "no data"); return;}
		
		// List positions follow cursor order, so tapping position 2 reads cursor row 2.
		cursor.moveToPosition(position);
		int profileId=cursor.getInt(cursor.getColumnIndex("_id"));
		dialog.listener.onProfileSelected(dialog, profileId);
	}
}
