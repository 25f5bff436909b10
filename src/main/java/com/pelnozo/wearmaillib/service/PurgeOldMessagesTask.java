/*
 * Queries _id and date for every stored notification row and deletes, one at a time by _id, each
 * row dated more than two weeks before now.
 */
package com.pelnozo.wearmaillib.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.pelnozo.wearmaillib.provider.ProviderUris;

class PurgeOldMessagesTask implements Runnable {
	final WearMailService service;
	
	PurgeOldMessagesTask(WearMailService service) {
		this.service = service;
	}

	public void run() {
		String[] projection = { "_id", "date" };
		
		ContentResolver cr = service.getContentResolver();
		String selection = null;
		Cursor cursor = null;
		
		try {
			cursor = service.getContentResolver().query(ProviderUris.notificationUri, 
					projection, selection, null, null);
			
			// The two-week limit is 14*24*60*60*1000 = 1,209,600,000 ms, computed in int
			// arithmetic and below the int maximum.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				
				// older than two weeks
				if ((System.currentTimeMillis() - date) > (14 * 24 * 60 * 60 * 1000)) {
					selection = "_id=?";
					int result = cr.delete(ProviderUris.notificationUri, selection, 
							new String[] { id });
					// A failed delete is only logged, and the loop goes on with the next row.
					if (result != 1) {
						Log.e(WearMailService.TAG, "purge of item failed: " + id);
					}
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
