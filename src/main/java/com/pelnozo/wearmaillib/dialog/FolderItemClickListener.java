/*
 * Turns a tap on the FolderDialog list into onFolderSelected with the row's _id and name. The
 * tapped position is also the cursor row, because the adapter draws from that same cursor. With no
 * listener it only logs, and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.obtetra.activity.ActivityHelper;

class FolderItemClickListener implements AdapterView.OnItemClickListener
{
	FolderItemClickListener(FolderDialog dialog)
	{
		this.dialog = dialog;
	}

	final FolderDialog dialog;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (dialog.listener == null)
		{
			Log.w(FolderDialog.TAG, "no listener");
		}
		else
		{
			Cursor cursor = dialog.adapter.getCursor();
			// A missing or empty cursor gets a generic-problem toast instead of a callback, so the
			// listener is never called without a row.
			if (cursor == null || cursor.getCount() == 0)
			{
				Log.e(FolderDialog.TAG, "no data");
				ActivityHelper.toastGenericProblem(dialog.getActivity());
			}
			else
			{
				cursor.moveToPosition(position);
				int folderId = cursor.getInt(cursor.getColumnIndex("_id"));
				String folderPath = cursor.getString(cursor.getColumnIndex("name"));
				dialog.listener.onFolderSelected(dialog, folderId, folderPath);
			}
		}
		
	}
	
}
