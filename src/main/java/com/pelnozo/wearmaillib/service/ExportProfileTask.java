/*
 * Imports profile data from export.ent at the external storage root and deletes that file. If this
 * leaves two profiles named Default, it removes the first and makes the second the active profile.
 */
package com.pelnozo.wearmaillib.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnozo.wearmaillib.ProfileTransfer;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.io.File;

class ExportProfileTask implements Runnable {

	final WearMailServiceStarter starter;

	private final Context context;

	ExportProfileTask(WearMailServiceStarter starter, Context context) {
		this.starter = starter;
		this.context = context;
	}

	public void run() {
		String sdRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String exportFile = sdRoot + "/" + "export.ent";
		ProfileTransfer.importData(context, exportFile);
		// The file is removed once importData returns, so each export file is read only once.
		File f = new File(exportFile);
		f.delete();

		ContentResolver cr = context.getContentResolver();
		String selection = "name=?";
		Cursor cursor = null;

		try {
			cursor = cr
					.query(ProviderUris.profileUri, null, selection,
							new String[] { "Default" }, null);
			// two default profiles: drop the first, make the second active
			if (cursor != null && cursor.getCount() == 2) {
				// Only exactly two matches trigger this; one Default row, or three or more, are
				// left alone. The first row's id is deleted and the second row's id becomes
				// active.
				cursor.moveToFirst();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				selection = "_id=?";
				int count = cr.delete(ProviderUris.profileUri, selection,
						new String[] { Integer.toString(id) });
				// A failed delete is only logged; the second row still becomes the active profile.
				if (count != 1) {
					Log.e(WearMailServiceStarter.TAG, "Delete failed: " + id);
				}
				cursor.moveToNext();
				int newDefaultId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// commit writes synchronously, so code that reads active_profile_id after run
				// returns sees the new id.
				prefs.edit()
				.putInt("active_profile_id", newDefaultId)
				.commit();
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
