package com.pelnozo.wearmaillib.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.Hashtable;

public class WearMailLibProvider extends ContentProvider implements Handler.Callback {
	private Hashtable pendingUris;
	private String tag = "VerietasContentProvider";
	private DatabaseHelper dbHelper;
	private static UriMatcher uriMatcher;
	private final Handler handler;

	public WearMailLibProvider() {
		handler = new Handler(this);
		pendingUris = new Hashtable();

		AppConfig.detectAppType(null);
		ProviderUris.initUris();

		buildUriMatcher();
	}

	public void buildUriMatcher(){
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"batteryAlert", 1);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"account", 2);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"folder", 3);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"history", 4);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"profile", 5);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"alert", 6);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"trigger", 7);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"schedule", 8);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"message", 9);
		uriMatcher.addURI(AppConfig.providerAuthority,
                "msg", 16);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"ews", 10);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"data", 11);
		uriMatcher.addURI(AppConfig.providerAuthority,
				"popup", 12);
        uriMatcher.addURI(AppConfig.providerAuthority,
                "vibrate", 13);
        uriMatcher.addURI(AppConfig.providerAuthority,
                "autoRespond", 14);
        uriMatcher.addURI(AppConfig.providerAuthority,
                "notification", 15);
        uriMatcher.addURI(AppConfig.providerAuthority,
                "canned", 17);
	}
	
	private synchronized void scheduleNotification(Uri path){
		if ( ! pendingUris.containsKey(path.toString()) ){
			Message m = new Message();		
			m.what = 0;
			Bundle err = new Bundle();
			String pathString = path.toString();
			err.putString("uri", pathString);
			m.setData(err);
			handler.sendMessageDelayed(m, 500);
			pendingUris.put(pathString, path);
		}
	}
	
	private synchronized void notifyUri(Uri path){
		getContext().getApplicationContext().getContentResolver().notifyChange(path, null);
		pendingUris.remove(path.toString());
	}
	


	@Override
	public boolean handleMessage(Message msg) {
		if ( msg != null ){
			Bundle data = msg.getData();
			String pathString = data.getString("uri");
			notifyUri((Uri) pendingUris.get(pathString));
		}
		return true;
	}

	@Override
	public boolean onCreate() {
		// Create helper
		Log.d(tag, "Provider Package = " + getContext().getPackageName());
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}
	
	private void migrateSoundTables(SQLiteDatabase db){
		migrateSoundTable(db, "alert");
		migrateSoundTable(db, "batteryAlert");
		migrateSoundTable(db, "data");
	}
	
	private void migrateSoundTable(SQLiteDatabase db, String table){
		SQLiteQueryBuilder qb;
		qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		Cursor cur = null;
		try {

			cur = qb.query(db, null, null, null, null, null, null);
			while ((cur != null) && (cur.moveToNext())) {
				String id = cur.getString(cur.getColumnIndex("_id"));
				int soundType = cur.getInt(cur.getColumnIndex("soundType"));

				ContentValues values = new ContentValues();
				if ( soundType == 1 )
					values.put("enabled", 0);
				else
					values.put("enabled", 1);
				
				int rowsAffected = db.update(table, values, "_id=?",
						new String[] { id });
				if (rowsAffected != 1)
					Log.e(tag, "database upgrade error: " + values.toString());
			}
		} finally {

			if (cur != null)
				cur.close();
		}
		
		
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int rowsAffected = -1;

		// How the uri is handled is determined by the pattern matcher
		switch (uriMatcher.match(uri)) {
		case 1:
			rowsAffected = dbHelper.getWritableDatabase().delete("batteryAlert",
					selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 2:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"account", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 3:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"folder", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 4:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"history", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 5:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"profile", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 6:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"alert", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 7:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"trigger", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 8:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"schedule", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 9:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"message", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
        case 16:
            rowsAffected = dbHelper.getWritableDatabase().delete(
                    "msg", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            break;
		case 10:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"ews", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 11:
			rowsAffected = dbHelper.getWritableDatabase().delete(
					"data", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
            case 12:
                rowsAffected = dbHelper.getWritableDatabase().delete(
                        "popup", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 13:
                rowsAffected = dbHelper.getWritableDatabase().delete(
                        "vibrate", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 14:
                rowsAffected = dbHelper.getWritableDatabase().delete(
                        "autoRespond", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 15:
                rowsAffected = dbHelper.getWritableDatabase().delete(
                        "notification", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 17:
                rowsAffected = dbHelper.getWritableDatabase().delete(
                        "canned", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
		default:
			Log.i(tag,
					"Error: " + uriMatcher.match(uri));
			rowsAffected = -1;
			break;
		}

		
		return rowsAffected;
	}

	@Override
    public String getType(Uri uri)
    {
        return "vnd.android.cursor.item/wearmaildetails";
    }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = 0;
		Uri result = null;
		SQLiteDatabase wdb = dbHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri)) {
		case 1:
			rowId = wdb.insert("batteryAlert", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.batteryAlertUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 2:
			rowId = wdb.insert(
					"account", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.accountUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 3:
			rowId = wdb.insert("folder", null, values);
			if (rowId > 0) {
				result = ContentUris
						.withAppendedId(ProviderUris.folderUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 4:
			rowId = wdb.insert(
					"history", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.historyUri, rowId);
				scheduleNotification(result);
			}

			else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 5:
			rowId = wdb.insert(
					"profile", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.profileUri, rowId);
				scheduleNotification(result);
			}

			else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 6:
			rowId = wdb.insert(
					"alert", null, values);
			if (rowId > 0) {
				result = ContentUris
						.withAppendedId(ProviderUris.alertUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 7:
			rowId = wdb.insert(
					"trigger", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.triggerUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 8:
			rowId = wdb.insert(
					"schedule", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.scheduleUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 9:
			rowId = wdb
					.insert("message", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(ProviderUris.messageUri,
						rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
        case 16:
            rowId = wdb
                    .insert("msg", null, values);
            if (rowId > 0) {
                result = ContentUris.withAppendedId(ProviderUris.msgUri,
                        rowId);
                scheduleNotification(result);
            } else
                Log.i(tag, "insert failed: " + uri);
            break;
		case 10:
			rowId = wdb.insert(
					"ews", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.ewsUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
		case 11:
			rowId = wdb.insert(
					"data", null, values);
			if (rowId > 0) {
				result = ContentUris.withAppendedId(
						ProviderUris.dataUri, rowId);
				scheduleNotification(result);
			} else
				Log.i(tag, "insert failed: " + uri);
			break;
            case 12:
                rowId = wdb.insert(
                        "popup", null, values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(
                            ProviderUris.popupUri, rowId);
                    scheduleNotification(result);
                } else
                    Log.i(tag, "insert failed: " + uri);
                break;
            case 13:
                rowId = wdb.insert(
                        "vibrate", null, values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(
                            ProviderUris.vibrateUri, rowId);
                    scheduleNotification(result);
                } else
                    Log.i(tag, "insert failed: " + uri);
                break;
            case 14:
                rowId = wdb.insert(
                        "autoRespond", null, values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(
                            ProviderUris.autoRespondUri, rowId);
                    scheduleNotification(result);
                } else
                    Log.i(tag, "insert failed: " + uri);
                break;
            case 15:
                rowId = wdb.insert(
                        "notification", null, values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(
                            ProviderUris.notificationUri, rowId);
                    scheduleNotification(result);
                } else
                    Log.i(tag, "insert failed: " + uri);
                break;
            case 17:
                rowId = wdb.insert(
                        "canned", null, values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(
                            ProviderUris.cannedUri, rowId);
                    scheduleNotification(result);
                } else
                    Log.i(tag, "insert failed: " + uri);
                break;
		default:
			break;
		}

		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("batteryAlert");
			break;
		case 2:
			qb.setTables("account");
			break;
		case 3:
			qb.setTables("folder");
			break;
		case 4:
			qb.setTables("history");
			break;
		case 5:
			qb.setTables("profile");
			break;
		case 6:
			qb.setTables("alert");
			break;
		case 7:
			qb.setTables("trigger");
			break;
		case 8:
			qb.setTables("schedule");
			break;
		case 9:
			qb.setTables("message");
			break;
        case 16:
            qb.setTables("msg");
            break;
		case 10:
			qb.setTables("ews");
			break;
		case 11:
			qb.setTables("data");
			break;
            case 12:
                qb.setTables("popup");
                break;
            case 13:
                qb.setTables("vibrate");
                break;
            case 14:
                qb.setTables("autoRespond");
                break;
            case 15:
                qb.setTables("notification");
                break;
            case 17:
                qb.setTables("canned");
                break;
		default:
			Logger.info(
					tag,
					"Error: No Such Table exists notify support "
							+ uriMatcher.match(uri));

			MatrixCursor mc = new MatrixCursor(new String[] { "_id" });
			return mc;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cursor = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);
		if (cursor == null) {
			cursor = new MatrixCursor(new String[] { "_id" });
		}
		cursor.setNotificationUri(getContext().getApplicationContext().getContentResolver(),
				uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rowsAffected = 0;
		// Open a read / write database
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1:
			rowsAffected = db.update("batteryAlert", values, selection,
					selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");

			break;
		case 2:
			rowsAffected = db.update("account", values, selection,
					selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated: account");
			else
				Log.i(tag, "DB failed");
			break;
		case 3:
			rowsAffected = db.update("folder", values, selection,
					selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 4:
			rowsAffected = db
					.update("history", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 5:
			rowsAffected = db
					.update("profile", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 6:
			rowsAffected = db.update("alert", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 7:
			rowsAffected = db.update("trigger", values, selection,
					selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 8:
			rowsAffected = db
					.update("schedule", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 9:
			rowsAffected = db.update("message", values, selection,
					selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
        case 16:
            rowsAffected = db.update("msg", values, selection,
                    selectionArgs);
            if (rowsAffected > 0)
                Log.i(tag, "DB Updated:" + values.toString());
            else
                Log.i(tag, "DB failed");
            break;
		case 10:
			rowsAffected = db.update("ews", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
		case 11:
			rowsAffected = db.update("data", values, selection, selectionArgs);
			if (rowsAffected > 0)
				Log.i(tag, "DB Updated:" + values.toString());
			else
				Log.i(tag, "DB failed");
			break;
            case 12:
                rowsAffected = db.update("popup", values, selection, selectionArgs);
                if (rowsAffected > 0)
                    Log.i(tag, "DB Updated:" + values.toString());
                else
                    Log.i(tag, "DB failed");
                break;
            case 13:
                rowsAffected = db.update("vibrate", values, selection, selectionArgs);
                if (rowsAffected > 0)
                    Log.i(tag, "DB Updated:" + values.toString());
                else
                    Log.i(tag, "DB failed");
                break;
            case 14:
                rowsAffected = db.update("autoRespond", values, selection, selectionArgs);
                if (rowsAffected > 0)
                    Log.i(tag, "DB Updated:" + values.toString());
                else
                    Log.i(tag, "DB failed");
                break;
            case 15:
                rowsAffected = db.update("notification", values, selection, selectionArgs);
                if (rowsAffected > 0)
                    Log.i(tag, "DB Updated:" + values.toString());
                else
                    Log.i(tag, "DB failed");
                break;
            case 17:
                rowsAffected = db.update("canned", values, selection, selectionArgs);
                if (rowsAffected > 0)
                    Log.i(tag, "DB Updated:" + values.toString());
                else
                    Log.i(tag, "DB failed");
                break;
		default:
			break;
		}

		if (rowsAffected > 0) {
			// Use the current context to access the Content Resolver
			// and notify that a change has been made.

			getContext().getContentResolver().notifyChange(uri, null);

		}
		return rowsAffected;
	}

    private void migrateNotificationFlags(SQLiteDatabase db, String table, String whereClause){
        Cursor cur = null;
        try {

            cur = db.query(table, null, null, null, null, null, null);
            while ((cur != null) && (cur.moveToNext())) {
                String id = cur.getString(cur.getColumnIndex("_id"));
                int soundType = cur.getInt(cur.getColumnIndex("showLocalNotice"));


                if ( soundType == 0 ) {
                    ContentValues values = new ContentValues();
                    values.put("overrideNotifications", true);
                    values.put("showSystemTray", false);
                    values.put("showPopup", false);
                    values.put("showPebble", false);
                    int rowsAffected = db.update(table, values, whereClause,
                            new String[]{id});
                    if (rowsAffected <= 0)
                        Log.i(tag, "upgrade error: " + values);
                }
            }
        } finally {

            if (cur != null)
                cur.close();
        }
    }



	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * create SQLITE Tables
		 */
		private String batteryAlertTable = "CREATE TABLE batteryAlert (_id INTEGER PRIMARY KEY AUTOINCREMENT, overrideSilent INTEGER DEFAULT 0, "
				+ "overrideVolume INTEGER DEFAULT 0, soundFile TEXT, soundType INTEGER DEFAULT 0, displayName TEXT, "
                + "vibrateId TEXT DEFAULT '1', vibrateOnSound INTEGER DEFAULT 1, "
				+ "triggerLevel INTETER DEFAULT 0, active INTETER DEFAULT 0, "
                + "overrideNotifications INTEGER DEFAULT 0, showPopup INTEGER DEFAULT 0, showSystemTray INTEGER DEFAULT 0, "
				+ "showPebble INTEGER DEFAULT 0, showSony INTEGER DEFAULT 0, showLiveView INTEGER DEFAULT 0, "
				+ "showMetaWatch INTEGER DEFAULT 0, showMotoActv INTEGER DEFAULT 0, showAccessory INTEGER DEFAULT 0, enabled INTEGER DEFAULT 1);";

		private String accountTable = "CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, "
				+ "serverType INTEGER DEFAULT 0, description TEXT, domain TEXT, userName TEXT, password TEXT, "
				+ "checkInterval INTEGER DEFAULT 0, serviceUrl TEXT, clientPackageName TEXT, primaryFolderId INTEGER DEFAULT 1, "
				+ "primaryFolderName TEXT, archiveFolderId INTEGER DEFAULT -1, archiveFolderName TEXT, host TEXT, smtp_host TEXT, smtp_port INTEGER, use_tls INTEGER DEFAULT 1, accept_all_certs INTEGER DEFAULT 0, "
				+ "accept_all_certs_warnings INTEGER DEFAULT 0," +
				" hidden INTEGER DEFAULT 0," +
				" lastScanTime INTEGER DEFAULT 0, disconnects INTEGER DEFAULT 0," +
				" shownDisconnects INTEGER DEFAULT 1, wakelock INTEGER DEFAULT -1," +
				" emailAddress TEXT, icon INTEGER DEFAULT -1);";

		private String folderTable = "CREATE TABLE folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "account_id INTETER DEFAULT 0, "
				+ "name TEXT, scanned INTEGER DEFAULT 0, msg_id TEXT, scan_state INTEGER DEFAULT 0, msg_count INTEGER DEFAULT 0);";

		private String historyTable = "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, "
				+ "profile TEXT, date INTEGER DEFAULT 0, sender TEXT, subject TEXT, overrode_silent INTEGER DEFAULT 0);";

		private String profileTable = "CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, active INTEGER DEFAULT 0, count INTEGER DEFAULT 0);";

		private String alertTable = "CREATE TABLE alert (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "profile_id INTEGER DEFAULT 0, showLocalNotice INTEGER DEFAULT 0, overrideSilent INTEGER DEFAULT 0, "
				+ "overrideVolume INTEGER DEFAULT 0, name TEXT, repeat INTEGER DEFAULT 0, repeatCount INTEGER DEFAULT 0, "
                + "repeatInterval INTEGER DEFAULT 0, repeatAccessory INTEGER DEFAULT 0, repeatAccessoryCount INTEGER DEFAULT 0, repeatAccessoryInterval INTEGER DEFAULT 0, " +
				"fireOrder INTEGER DEFAULT 0, soundFile TEXT, soundType INTEGER DEFAULT 0, displayName TEXT, " +
                "vibrateId TEXT DEFAULT '1', vibrateOnSound INTEGER DEFAULT 1, type INTEGER DEFAULT 1, " +
                "trigger_count INTEGER DEFAULT 0, schedule_count INTEGER DEFAULT 0, ttsReadSubject INTEGER DEFAULT 1, ttsPreSender TEXT," +
				" ttsPreSubjecct TEXT, ttsAfter TEXT, messageType INTEGER DEFAULT 0, overrideNotifications INTEGER DEFAULT 0, " +
                "showPopup INTEGER DEFAULT 0, showSystemTray INTEGER DEFAULT 0, " +
				"showPebble INTEGER DEFAULT 0, showSony INTEGER DEFAULT 0, " +
				"showLiveView INTEGER DEFAULT 0, showMetawatch INTEGER DEFAULT 0, " +
				"showMotoActv INTEGER DEFAULT 0, showAccessory INTEGER DEFAULT 0, " +
				"trigger_mode INTEGER DEFAULT 0, auto_respond INTEGER DEFAULT 0, auto_response TEXT, enabled INTEGER DEFAULT 1);";

		private String triggerTable = "CREATE TABLE trigger (_id INTEGER PRIMARY KEY AUTOINCREMENT, alert_id INTEGER, "
				+ "triggerType INTEGER DEFAULT 0, triggerValue TEXT, fireOrder INTEGER DEFAULT 0);";

		private String scheduleTable = "CREATE TABLE schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, alert_id INTEGER, "
				+ "startHour INTEGER DEFAULT 0, startMin INTEGER DEFAULT 0, endHour INTEGER DEFAULT 0, "
                + "endMin INTEGER DEFAULT 0, days INTEGER DEFAULT " + ProviderUris.Schedule.WeekdayFlags.ALL_DAYS + ", fireOrder INTEGER DEFAULT 0);";

		private String messageTable = "CREATE TABLE message (_id TEXT primary key, account_id TEXT, msg_key TEXT);";
		
		private String msgTable = "CREATE TABLE msg (_id TEXT primary key, msg_id TEXT, account_id TEXT);";

		private String ewsTable = "CREATE TABLE ews (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "subscription TEXT, watermark TEXT);";

		private String dataTable = "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "overrideSilent INTEGER DEFAULT 0, overrideVolume INTEGER DEFAULT 0, "
                + "soundFile TEXT, soundType INTEGER DEFAULT 0, displayName TEXT, vibrateId TEXT DEFAULT '1', vibrateOnSound INTEGER DEFAULT 1, " +
                "triggerLevel INTEGER DEFAULT 0, triggerType INTEGER DEFAULT 0, triggered INTEGER DEFAULT 0," +
                "overrideNotifications INTEGER DEFAULT 0, showPopup INTEGER DEFAULT 0, showSystemTray INTEGER DEFAULT 0, " +
				"showPebble INTEGER DEFAULT 0, showSony INTEGER DEFAULT 0, " +
				"showLiveView INTEGER DEFAULT 0, showMetawatch INTEGER DEFAULT 0, " +
				"showMotoActv INTEGER DEFAULT 0, showAccessory INTEGER DEFAULT 0, enabled INTEGER DEFAULT 1);";

        private String popupTable = "CREATE TABLE popup (_id INTEGER PRIMARY KEY AUTOINCREMENT, desc TEXT, " +
                "bg_color_end TEXT, bg_color_start TEXT, bg_file TEXT, bg_file_type INTEGER DEFAULT 0, corners INTEGER DEFAULT 0, " +
                "bg_transparency TEXT, button_color TEXT, " +
                "button_text_color TEXT, count_color INTEGER, overflow_light INTEGER, sender_text_color TEXT, sender_text_size INTEGER DEFAULT 23, " +
                "separator_color TEXT, subject_text_color TEXT, subject_text_size INTEGER DEFAULT 20);";

        private String vibrateTable = "CREATE TABLE vibrate (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pattern TEXT, repeat_count INTEGER, repeat_index INTEGER, user_created INTEGER DEFAULT 0);";

        private String autoRespondTable = "CREATE TABLE autoRespond (_id INTEGER PRIMARY KEY AUTOINCREMENT, alert_id INTEGER DEFAULT 0, " +
                "response_date INTEGER DEFAULT 0, subject TEXT);";

        private String notificationTable = "CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, remoteId TEXT, replyTo TEXT, " +
                "type INTEGER DEFAULT 0, msgId TEXT, folder TEXT, accountId INTEGER DEFAULT 0, data2 TEXT, data4 TEXT, data3 TEXT," +
                " accessoryBody TEXT, data1 TEXT, profileName TEXT, highPriority INTEGER DEFAULT 0, changeKey TEXT, date INTEGER DEFAULT 0);";

		private String cannedTable = "CREATE TABLE canned (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, data1 TEXT, data2 TEXT);";



		DatabaseHelper(Context context) {

			super(context, AppConfig.databaseName, null,
                    29);
		}

		/**
		 * Create Tables
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			if (db.isReadOnly()) {
				Log.e(tag, "read only DB received in onCreate");
			}

			// Create the tables
			db.execSQL(batteryAlertTable);
			db.execSQL(accountTable);
			db.execSQL(folderTable);
			db.execSQL(historyTable);
			db.execSQL(profileTable);
			db.execSQL(alertTable);
			db.execSQL(triggerTable);
			db.execSQL(scheduleTable);
			db.execSQL(messageTable);
			db.execSQL(msgTable);
			db.execSQL(ewsTable);
			db.execSQL(dataTable);
            db.execSQL(popupTable);

			insertDefaultPopupStyles(db);

            db.execSQL(vibrateTable);
            insertDefaultVibratePatterns(db);

            db.execSQL(autoRespondTable);
            db.execSQL(notificationTable);
            db.execSQL(cannedTable);

            insertDefaultCannedReplies(db);
		}

        private void insertDefaultPopupStyles(SQLiteDatabase db){
            ContentValues cv = new ContentValues();
            cv.put("desc", "Default");
            cv.put("bg_file", 0);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xff333333);
            cv.put("button_text_color", -1);
            cv.put("count_color", 1);
            cv.put("separator_color", -13386753);
            cv.put("subject_text_color", -1);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", -1);

            insertPopup(db, cv);
            cv.put("desc", "Abstract Navy");
            cv.put("bg_file", 1);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 192);
            cv.put("button_color", 0xffdddddd);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffdddddd);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Blue Galaxy");
            cv.put("bg_file", 11);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 192);
            cv.put("button_color", 0xffffffff);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffffffff);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Bright Fractal");
            cv.put("bg_file", 2);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 192);
            cv.put("button_color", 0xffccff22);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffccff22);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Broken Glass Dark");
            cv.put("bg_file", 3);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 128);
            cv.put("button_color", 0xffcccccc);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffcccccc);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Broken Glass Light");
            cv.put("bg_file", 4);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 128);
            cv.put("button_color", 0xff9988cc);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xff9988cc);
            cv.put("subject_text_color", 0xff000000);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xff000000);

            insertPopup(db, cv);
            cv.put("desc", "Green Fire Flys");
            cv.put("bg_file", 6);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xffcccccc);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffcccccc);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Gray Flowers");
            cv.put("bg_file", 7);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xff99eeee);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xff99eeee);
            cv.put("subject_text_color", 0xff000000);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xff000000);

            insertPopup(db, cv);
            cv.put("desc", "Mountain Sky");
            cv.put("bg_file", 8);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xff9988cc);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xff9988cc);
            cv.put("subject_text_color", 0xff000000);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xff000000);

            insertPopup(db, cv);
            cv.put("desc", "Pink Ballet");
            cv.put("bg_file", 9);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xffdddddd);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffdddddd);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Red Rain Drops");
            cv.put("bg_file", 10);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xffdddddd);
            cv.put("button_text_color", 0xff000000);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffdddddd);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Silver Cubes");
            cv.put("bg_file", 15);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 128);
            cv.put("button_color", 0xff000000);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xff000000);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Vivid Colors");
            cv.put("bg_file", 12);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xffff88aa);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffff88aa);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Surreal Whisp");
            cv.put("bg_file", 14);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 255);
            cv.put("button_color", 0xffff7700);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffff7700);
            cv.put("subject_text_color", 0xffffffff);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xffffffff);

            insertPopup(db, cv);
            cv.put("desc", "Yellow Sun Flower");
            cv.put("bg_file", 13);
            cv.put("bg_file_type", 1);
            cv.put("bg_transparency", 192);
            cv.put("button_color", 0xffcc99ff);
            cv.put("button_text_color", 0xffffffff);
            cv.put("count_color", 1);
            cv.put("separator_color", 0xffcc99ff);
            cv.put("subject_text_color", 0xff3344cc);
            cv.put("overflow_light", 1);
            cv.put("corners", 10);
            cv.put("sender_text_color", 0xff3344cc);

            insertPopup(db, cv);
        }

        private void insertDefaultVibratePatterns(SQLiteDatabase db){
            ContentValues cv = new ContentValues();
            cv.put("name", "Very Short");
            cv.put("pattern", "0,100");
            cv.put("repeat_index", -1);
            insertVibrate(db, cv);

            cv.put("name", "Short");
            cv.put("pattern", "0,300");
            cv.put("repeat_index", -1);
            insertVibrate(db, cv);

			cv.put("name", "Medium");
			cv.put("pattern", "0,500");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Long");
			cv.put("pattern", "0,1000");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

            cv.put("name", "Very Long");
            cv.put("pattern", "0,2000");
            cv.put("repeat_index", -1);
            insertVibrate(db, cv);

			cv.put("name", "Short Short");
			cv.put("pattern", "0,300,500,300");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Medium Medium");
			cv.put("pattern", "0,500,500,500");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Long Long");
			cv.put("pattern", "0,1000,500,1000");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Very Long Very Long");
			cv.put("pattern", "0,2000,500,2000");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Short Medium");
			cv.put("pattern", "0,300,500,500");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Short Medium Long");
			cv.put("pattern", "0,300,400,500,400,1000");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);

			cv.put("name", "Short Medium Long Very Long");
			cv.put("pattern", "0,300,500,500,500,1000,500,2000");
			cv.put("repeat_index", -1);
			insertVibrate(db, cv);
        }

		private void insertReservedVibrate(SQLiteDatabase db) {

			ContentValues cv = new ContentValues();
			cv.put("name", "Very Short");
			cv.put("pattern", "0,100");
			cv.put("repeat_index", -1);
			cv.put("_id", -1000);

			insertVibrate(db, cv);
		}

        private void insertPopup(SQLiteDatabase db, ContentValues cv) {
            long result = db.insert("popup", "desc", cv);
            if (result <= 0)
                Log.e(tag, "insert error: " + cv.toString());
        }

        private void insertVibrate(SQLiteDatabase db, ContentValues cv) {
            long result = db.insert("vibrate", "name", cv);
            if (result <= 0)
                Log.e(tag, "insert error: " + cv.toString());
        }

		private void insertDefaultCannedReplies(SQLiteDatabase db) {

            ContentValues cv = new ContentValues();
            cv.put("message", getContext().getString(Resources.String.canned_quick_reply_default_1));

            insertCanned(db, cv);
            cv.put("message", getContext().getString(Resources.String.canned_quick_reply_default_2));
            insertCanned(db, cv);
            cv.put("message", getContext().getString(Resources.String.canned_quick_reply_default_3));
            insertCanned(db, cv);
            cv.put("message", getContext().getString(Resources.String.canned_quick_reply_default_4));
            insertCanned(db, cv);
            cv.put("message", getContext().getString(Resources.String.canned_quick_reply_default_5));
            insertCanned(db, cv);
        }


        private void insertCanned(SQLiteDatabase db, ContentValues cv){
			long result = db.insert("canned", "message", cv);
			if (result <= 0)
				Log.e(tag, "insert error: " + cv.toString());

        }

		/**
		 * Handle database upgrades - as if a user is upgrading from an earlier
		 * version
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeFrom(db, oldVersion, newVersion);
			
		}
		
		private int upgradeFrom(SQLiteDatabase db, int oldVersion, int newVersion){
			
			Log.i(tag, "****************** db upgrade *****************");

			// Version 9999 drops and recreates all tables
			if ( newVersion == 9999 || oldVersion == 9999 ) {
				db.execSQL("DROP TABLE IF EXISTS batteryAlert");
				db.execSQL("DROP TABLE IF EXISTS account");
				db.execSQL("DROP TABLE IF EXISTS folder");
				db.execSQL("DROP TABLE IF EXISTS history");
				db.execSQL("DROP TABLE IF EXISTS profile");
				db.execSQL("DROP TABLE IF EXISTS alert");
				db.execSQL("DROP TABLE IF EXISTS trigger");
				db.execSQL("DROP TABLE IF EXISTS schedule");
				db.execSQL("DROP TABLE IF EXISTS message");
                db.execSQL("DROP TABLE IF EXISTS msg");
				db.execSQL("DROP TABLE IF EXISTS ews");
				db.execSQL("DROP TABLE IF EXISTS data");
                db.execSQL("DROP TABLE IF EXISTS popup");
                db.execSQL("DROP TABLE IF EXISTS vibrate");
                db.execSQL("DROP TABLE IF EXISTS autoRespond");
                db.execSQL("DROP TABLE IF EXISTS notification");
				db.execSQL("DROP TABLE IF EXISTS canned");

				onCreate(db);
				oldVersion = newVersion;
				return oldVersion;
			}
			
			
			if ( oldVersion > newVersion )
				throw new RuntimeException(
						"Invalid Upgrade - Old version cannot be greater than new");
			
			if ( oldVersion == newVersion )
				return oldVersion;

			// Each step upgrades by one version, then recurses
			switch(oldVersion){


            case 0:

				// All databases start here
				oldVersion = 1;
				break;

			case 1:

				db.execSQL("ALTER TABLE account ADD COLUMN clientPackageName TEXT");
				oldVersion = 2;
				break;

			case 2:

				try {
						
						db.execSQL("ALTER TABLE account ADD COLUMN emailAddress TEXT");
					
				} catch (Exception except) {
					
					except.printStackTrace();
					Log.i(tag,
							"Make sure user has this field -- error probably okay");
				}
				oldVersion = 3;
				break;

			case 3:

                try{
                db.execSQL("ALTER TABLE alert ADD COLUMN ttsReadSubject INTEGER");
                db.execSQL("ALTER TABLE alert ADD COLUMN ttsAfter TEXT");
                db.execSQL("ALTER TABLE alert ADD COLUMN ttsPreSender TEXT");
                db.execSQL("ALTER TABLE alert ADD COLUMN ttsPreSubjecct TEXT");

                    ContentValues cv = new ContentValues();
                    cv.put("ttsReadSubject", true);
                    cv.put("ttsAfter", "");
                    cv.put("ttsPreSender", "Message From");
                    cv.put("ttsPreSubjecct", "Subject");

                    int rowsAffected = db.update("alert", cv, null,
                            null);
                    if (rowsAffected <= 0) {
                        Log.e(tag, "update error case 3: " + cv.toString());
                    }


                }catch (Exception e ){
							e.printStackTrace();
							Log.i(tag, "Make sure user has this field -- error probably okay");
				}
                try{
                    db.execSQL("ALTER TABLE folder ADD COLUMN scan_state INTEGER DEFAULT 0");
                }catch (Exception e ){
                    e.printStackTrace();
                    Log.i(tag, "Make sure user has this field -- error probably okay");
                }
				oldVersion = 4;
				break;

			case 4:

                try{

                    db.execSQL(popupTable);

                    db.execSQL("ALTER TABLE alert ADD COLUMN messageType INTEGER DEFAULT 0");


                    insertDefaultPopupStyles(db);
                }catch (Exception e ) {
                    e.printStackTrace();
                }

                oldVersion = 5;
                break;

			case 5:

                try{
					db.execSQL("ALTER TABLE message ADD COLUMN account_id TEXT");
                }catch (Exception e ) {
                    e.printStackTrace();
                }

                oldVersion = 6;
                break;

			case 6:

                try{
                    db.execSQL(vibrateTable);
                    insertDefaultVibratePatterns(db);
                }catch (Exception e ) {
                    e.printStackTrace();
                }

                try {
                        db.execSQL("ALTER TABLE alert ADD COLUMN vibrateId TEXT DEFAULT '1'");
                        db.execSQL("ALTER TABLE alert ADD COLUMN vibrateOnSound INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN vibrateId TEXT DEFAULT '1'");
                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN vibrateOnSound INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE data ADD COLUMN vibrateId TEXT DEFAULT '1'");
                        db.execSQL("ALTER TABLE data ADD COLUMN vibrateOnSound INTEGER DEFAULT 1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 7;
                break;

			case 7:
                try {
							db.execSQL("ALTER TABLE account ADD COLUMN wakelock INTEGER DEFAULT -1");
                    } catch (Exception e) {
                        e.printStackTrace();
                }

                oldVersion = 8;
                break;

			case 8:

                try {
                        db.execSQL("ALTER TABLE alert ADD COLUMN overrideNotifications INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE alert ADD COLUMN showPebble INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE alert ADD COLUMN showPopup INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE alert ADD COLUMN showSystemTray INTEGER DEFAULT 0");

                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN overrideNotifications INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showPebble INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showPopup INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showSystemTray INTEGER DEFAULT 0");

                        db.execSQL("ALTER TABLE data ADD COLUMN overrideNotifications INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE data ADD COLUMN showPebble INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE data ADD COLUMN showPopup INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE data ADD COLUMN showSystemTray INTEGER DEFAULT 0");

                        migrateNotificationFlags(db, "alert", "_id=?");
                        migrateNotificationFlags(db, "batteryAlert", "_id=?");
                        migrateNotificationFlags(db, "data", "_id=?");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 9;
                break;

			case 9:

                try {
                    insertReservedVibrate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 10;
                break;

			case 10:

                try {
                    db.execSQL("ALTER TABLE vibrate ADD COLUMN user_created INTEGER DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 11;
                break;

			case 11:

                try {
                    db.execSQL("ALTER TABLE popup ADD COLUMN sender_text_size INTEGER DEFAULT 23");
                    db.execSQL("ALTER TABLE popup ADD COLUMN subject_text_size INTEGER DEFAULT 20");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 12;
                break;

            case 12:

                try {
                    db.execSQL("ALTER TABLE schedule ADD COLUMN days INTEGER DEFAULT " + ProviderUris.Schedule.WeekdayFlags.ALL_DAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                oldVersion = 13;
                break;

            case 13:

                db.execSQL("ALTER TABLE alert ADD COLUMN showSony INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showSony INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE data ADD COLUMN showSony INTEGER DEFAULT 0");

                oldVersion = 14;
                break;

            case 14:

                db.execSQL("ALTER TABLE alert ADD COLUMN showLiveView INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showLiveView INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE data ADD COLUMN showLiveView INTEGER DEFAULT 0");
                oldVersion = 15;
                break;

            case 15:

                db.execSQL("ALTER TABLE alert ADD COLUMN showMetawatch INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showMetaWatch INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE data ADD COLUMN showMetawatch INTEGER DEFAULT 0");
                oldVersion = 16;
                break;

				case 16:

				db.execSQL("ALTER TABLE alert ADD COLUMN trigger_mode INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE alert ADD COLUMN auto_respond INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE alert ADD COLUMN auto_response TEXT");
				db.execSQL("ALTER TABLE account ADD COLUMN smtp_host TEXT");
				db.execSQL("ALTER TABLE account ADD COLUMN smtp_port INTEGER DEFAULT 0");
				oldVersion = 17;

				db.execSQL(autoRespondTable);
				break;

				case 17:

					db.execSQL("ALTER TABLE alert ADD COLUMN showMotoActv INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showMotoActv INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE data ADD COLUMN showMotoActv INTEGER DEFAULT 0");
					oldVersion = 18;
					break;

					case 18:

						db.execSQL("ALTER TABLE alert ADD COLUMN showAccessory INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE batteryAlert ADD COLUMN showAccessory INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE data ADD COLUMN showAccessory INTEGER DEFAULT 0");
						upgradeAccessoryColumns(db);

						db.execSQL("ALTER TABLE alert ADD COLUMN enabled INTEGER DEFAULT 1");
						db.execSQL("ALTER TABLE batteryAlert ADD COLUMN enabled INTEGER DEFAULT 1");
						db.execSQL("ALTER TABLE data ADD COLUMN enabled INTEGER DEFAULT 1");
						migrateSoundTables(db);



						oldVersion = 19;
						break;

					case 19:

						PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("not_icon_id", 12).commit();

						oldVersion = 20;
						break;

					case 20:
						db.execSQL(notificationTable);

						oldVersion = 21;
						break;

					case 21:
						db.execSQL("ALTER TABLE alert ADD COLUMN repeatAccessory INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE alert ADD COLUMN repeatAccessoryCount INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE alert ADD COLUMN repeatAccessoryInterval INTEGER DEFAULT 0");

						oldVersion = 22;
						break;

					case 22:
						db.execSQL(msgTable);

						oldVersion = 23;
						break;
					case 23:
						db.execSQL(cannedTable);
						oldVersion = 24;
						break;


					case 24: {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
						SharedPreferences.Editor prefEditor = prefs.edit();
						prefEditor.putInt("status_command1", 0);
						prefEditor.putInt("status_command2", 1);
						prefEditor.putInt("status_command3", 8);
						prefEditor.commit();

						oldVersion = 25;
						break;
					}

					case 25:
						try { db.execSQL("ALTER TABLE notification ADD COLUMN profileName TEXT"); }catch(SQLiteException e){}

						try { db.execSQL("ALTER TABLE notification ADD COLUMN accessoryBody TEXT"); }catch(SQLiteException e){}

						try { db.execSQL("ALTER TABLE notification ADD COLUMN date INTEGER DEFAULT 0"); }catch(SQLiteException e){}

						oldVersion = 26;
						break;

					case 26:
						db.execSQL("ALTER TABLE account ADD COLUMN icon INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE account ADD COLUMN archiveFolderName TEXT");
						db.execSQL("ALTER TABLE account ADD COLUMN archiveFolderId INTEGER DEFAULT -1");

						oldVersion = 27;
						break;

					case 27:
						db.execSQL("ALTER TABLE notification ADD COLUMN highPriority INTEGER DEFAULT 0");

						oldVersion = 28;
						break;

					case 28:
						db.execSQL("ALTER TABLE notification ADD COLUMN changeKey TEXT");

						oldVersion = 29;
						break;



					default:

                        Logger.error(tag , "Serious DB error -- upgrade sequence not correct");
                        break;
                }

            oldVersion = upgradeFrom(db, oldVersion, newVersion);

            return oldVersion;
		}

		private void upgradeAccessoryColumns(SQLiteDatabase db){
			setAccessoryPreference();
			migrateShowAccessory(db, "alert");
			migrateShowAccessory(db, "batteryAlert");
			migrateShowAccessory(db, "data");

		}

		private void setAccessoryPreference() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			boolean showPebble	= prefs.getBoolean("show_pebble_nofications", false);
			boolean showSony	= prefs.getBoolean("show_sony_nofications",false);
			boolean showLiveView = prefs.getBoolean("show_live_view_nofications",false);
			boolean showMetaWatch = prefs.getBoolean("show_metawatch_nofications",false);
			boolean showMotoActv = prefs.getBoolean("show_motoactv_nofications",false);

			if ( showPebble || showSony || showLiveView || showMetaWatch || showMotoActv ){
				// Set a preference which allows all accessory notifications to be sent by default
				prefs.edit().putBoolean("show_accessory", true).commit();
			}
		}

		private void migrateShowAccessory(SQLiteDatabase db, String table){
			SQLiteQueryBuilder qb;
			qb = new SQLiteQueryBuilder();
			qb.setTables(table);
			Cursor cur = null;
			try {

				cur = qb.query(db, null, null, null, null, null, null);
				while ((cur != null) && (cur.moveToNext())) {
					String id = cur.getString(cur.getColumnIndex("_id"));
					int showSony	= (cur.getInt(cur.getColumnIndex("showSony"))  == 1 ? 1 : 0);
					int showPebble	= (cur.getInt(cur.getColumnIndex("showPebble")) == 1 ? 1 : 0);
					int showLiveView = (cur.getInt(cur.getColumnIndex("showLiveView"))   == 1 ? 1 : 0);
					int showMetawatch, showMotoActv;
					try {
						showMetawatch = (cur.getInt(cur.getColumnIndex("showMetawatch")) == 1 ? 1 : 0);
					} catch(Exception e){
						showMetawatch = (cur.getInt(cur.getColumnIndex("showMetaWatch")) == 1 ? 1 : 0);
					}
					showMotoActv = (cur.getInt(cur.getColumnIndex("showMotoActv"))  == 1 ? 1 : 0);

					// Anything to upgrade?
					if ( showSony == 1 || showPebble == 1 || showLiveView == 1 || showMetawatch == 1 || showMotoActv == 1 ){
						// Yes there is

						ContentValues cv = new ContentValues();
						cv.put("showAccessory", 1);

						int rowsAffected = db.update(table, cv, "_id=?",
								new String[] { id });
						if (rowsAffected != 1)
							Log.e(tag, "database upgrade error: " + cv.toString());
					}
				}
			} finally {

				if (cur != null)
					cur.close();
			}
		}
	}

	
}
