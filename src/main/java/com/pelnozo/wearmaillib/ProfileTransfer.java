/*
 * Exports account and profile rows from the app's content provider to an encrypted JSON file, and
 * imports such a file back. Export walks the accounts with their folders, and the profiles with
 * their alerts, each alert carrying its triggers and schedules; every row becomes a JSON object of
 * string values. Import walks the same tree from the top down and inserts each parent first, so
 * the id in the returned Uri can be written into its children. A header with db_version 29 is
 * written on export and checked on import.
 */
package com.pelnozo.wearmaillib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTransfer {
    private static final String TAG = ProfileTransfer.class.getName();

    /**
     * A null projection makes the provider return every column of the row.
     */
    private static final String[] accountProjection = null;
    private static final String[] profileProjection = null;
    private static final String[] alertProjection = null;
    /**
     * Only these columns are exported for triggers and schedules, so their row ids and alert_id
     * stay out of the file; import supplies the new alert id.
     */
    private static final String[] triggerProjection = { "fireOrder", "triggerType", "triggerValue" };
    private static final String[] scheduleProjection = { "endHour", "endMin", "startHour", "startMin"};
    private static final String[] folderProjection = { "name", "scanned"};

    /**
     * Result codes returned by importData.
     */
    public static int resultOk = 0;
    public static int resultParseError = 1;
    public static int resultVersionMismatch = 2;
    public static int resultNoData = 3;

    /**
     * Bit 2 of selectionMask adds accounts and bit 4 adds profiles; other bits are ignored. For
     * example, mask 6 exports both and mask 2 exports only accounts. The header is always written.
     * Returns what writeEncryptedFile returns, or false if building the JSON throws.
     */
    public static boolean exportData(Context context, int selectionMask) {
        JSONObject transfer;
        // The target is always export.ent at the root of external storage, so a new export
        // replaces the previous file.
        String exdir = Environment.getExternalStorageDirectory().getAbsolutePath();	        
        String path = exdir + "/" + "export" + ".ent";

        transfer = new JSONObject();
        try {
            transfer.put("header", buildHeader(context));

            if ((selectionMask & 2) == 2) {
                transfer.put("accounts", loadAccounts(context));
            }

            if ((selectionMask & 4) == 4) {
                transfer.put("profiles", loadProfiles(context));
            }

            return writeEncryptedFile(context, path, transfer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns resultNoData when the file cannot be read, decrypted or parsed, and
     * resultVersionMismatch when the header's db_version is not 29. It returns resultParseError
     * when accounts or profiles is not a JSON array, and resultOk otherwise. A single row that
     * fails inside the import helpers is skipped and does not change the result.
     */
    public static int importData(Context context, String path) {
        JSONArray accounts;
        JSONArray profiles;
        JSONObject object;

        object = readEncryptedJson(context, path);

        if (object == null) {
            AppLog.error(TAG, "Transfer:loadJson object null");
            return resultNoData;
        }

        // With no header, or a header without an int db_version, the check is skipped and the
        // import goes ahead.
        if (object.has("header")) {
            try {
                int version = object.getJSONObject("header").getInt("db_version");
                if (version != 29) {
                    return resultVersionMismatch;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Accounts go in before profiles, so if the profiles array fails to parse, the
            // accounts already inserted stay in place.
            if (object.has("accounts")) {
                accounts = object.getJSONArray("accounts");
                importAccounts(context, accounts);
            }

            if (object.has("profiles")) {
                profiles = object.getJSONArray("profiles");
                importProfiles(context, profiles);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return resultParseError;
        }

        return resultOk;
    }

    /**
     * Only rows with hidden=0 are exported. An exception stops the loop, and the rows collected so
     * far are still returned.
     */
    private static JSONArray loadAccounts(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();
        ContentValues cv = new ContentValues();

        try {
            cursor = cr.query(ProviderUris.accountUri, accountProjection, "hidden=0", null, null);

            int i = 0;
            while (cursor.moveToNext()) {
                // A single ContentValues is reused for every row, so it must be cleared or the
                // previous row's columns would carry over.
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                // The row id is read before removeFolderLocalFields deletes it, because the folder
                // query below needs it.
                String id = cv.getAsString("_id");
                removeFolderLocalFields(cv);
                el = contentValuesToJson(cv);

                JSONArray folders = loadFolders(context, id);
                el.put("folders", folders);
                json.put(i++, el);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }


    /**
     * Same pattern as loadAccounts, over every profile row, with each profile's alerts nested
     * under "alerts".
     */
    private static JSONArray loadProfiles(Context context) {
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();

        ContentValues cv = new ContentValues();
        try {
            cursor = cr.query(ProviderUris.profileUri, profileProjection, null, null, null);

            int i = 0;
            while (cursor.moveToNext()) {
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                String id = cv.getAsString("_id");
                // Drops the profile's own _id; import receives a fresh id from the provider
                // instead.
                removeIdFromAlert(cv);
                el = contentValuesToJson(cv);
                JSONArray alerts = loadAlerts(context, id);
                el.put("alerts", alerts);
                json.put(i++, el);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Collects the alerts whose profile_id matches, each with its triggers and schedules nested
     * inside.
     */
    private static JSONArray loadAlerts(Context context, String profile_id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();
        ContentValues cv = new ContentValues();

        try {
            cursor = cr.query(ProviderUris.alertUri, alertProjection, "profile_id=?", new String[]{profile_id}, null);
            int i = 0;
            while (cursor.moveToNext()) {
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                String alert_id = cv.getAsString("_id");
                // Strips the alert's own _id but keeps its profile_id column; importAlerts later
                // overwrites that column with the new profile id.
                removeIdFromProfile(cv);
                el = contentValuesToJson(cv);
                el.put("triggers", loadTriggers(context, alert_id));
                el.put("schedules", loadSchedules(context, alert_id));
                json.put(i++, el);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Returns the trigger rows of one alert, limited to triggerProjection.
     */
    private static JSONArray loadTriggers(Context context, String alert_id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();
        ContentValues cv = new ContentValues();

        try {
            cursor = cr.query(ProviderUris.triggerUri, triggerProjection, "alert_id=?", new String[]{alert_id}, null);

            int i = 0;
            while (cursor.moveToNext()) {
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                el = contentValuesToJson(cv);
                json.put(i++, el);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Returns the schedule rows of one alert, limited to the four hour and minute columns.
     */
    private static JSONArray loadSchedules(Context context, String alert_id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();
        ContentValues cv = new ContentValues();

        try {
            cursor = cr.query(ProviderUris.scheduleUri, scheduleProjection, "alert_id=?", new String[]{alert_id}, null);

            int i = 0;
            while (cursor.moveToNext()) {
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                el = contentValuesToJson(cv);
                json.put(i++, el);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Only name and scanned are exported, so folder ids, counts and timestamps do not reach the
     * file.
     */
    private static JSONArray loadFolders(Context context, String account_id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        JSONObject el;
        JSONArray json = new JSONArray();
        ContentValues cv = new ContentValues();

        try {
            cursor = cr.query(ProviderUris.folderUri, folderProjection, "account_id=?", new String[]{account_id}, null);

            int i = 0;
            while (cursor.moveToNext()) {
                cv.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                el = contentValuesToJson(cv);
                json.put(i++, el);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    private static void removeIdFromAlert (ContentValues cv) {
        cv.remove("_id");
    }

    private static void removeIdFromProfile(ContentValues cv) {
        cv.remove("_id");
    }

    /**
     * Each profile needs an "alerts" array. If it is missing, getJSONArray throws and that profile
     * is skipped without being inserted, while the loop moves on to the next one.
     */
    private static void importProfiles (Context context, JSONArray jprofiles) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jprofiles.length(); ++i) {
            JSONObject jprofile;
            try {
                jprofile = jprofiles.getJSONObject(i);
                JSONArray jalerts = jprofile.getJSONArray("alerts");
                jprofile.remove("alerts");
                jprofile.remove("_id");
                ContentValues cv = jsonToContentValues(jprofile); 
                // The last path segment of the returned Uri is used as the new profile id for its
                // alerts; a null Uri means the alerts are not imported.
                Uri profile_uri = cr.insert(ProviderUris.profileUri, cv); 

                if (profile_uri != null) {
                    importAlerts(context, profile_uri.getLastPathSegment(), jalerts);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each alert needs both "triggers" and "schedules" arrays; if either is missing, that alert is
     * skipped before its insert.
     */
    private static void importAlerts (Context context, String profile_id, JSONArray jalerts) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jalerts.length(); ++i) {
            JSONObject jalert;
            try {
                jalert = jalerts.getJSONObject(i);
                // Replaces the exported profile_id with the id of the profile just inserted.
                jalert.put("profile_id", profile_id);
                jalert.remove("_id");
                JSONArray jtriggers = jalert.getJSONArray("triggers");
                JSONArray jschedules = jalert.getJSONArray("schedules");
                jalert.remove("triggers");
                jalert.remove("schedules");
                ContentValues cv = jsonToContentValues(jalert);
                Uri alert_uri = cr.insert(ProviderUris.alertUri, cv);
                if (alert_uri == null) {
                    Log.e(TAG, "insert failed: " + cv);
                }
                else {
                    String alert_id = alert_uri.getLastPathSegment();
                    importTriggers(context, alert_id, jtriggers);
                    importSchedules(context, alert_id, jschedules);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts each trigger under the new alert id. A failed insert is logged and the loop
     * continues.
     */
    private static void importTriggers (Context context, String alert_id, JSONArray jtriggers) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jtriggers.length(); ++i) {
            JSONObject jtrigger;
            try {
                jtrigger = jtriggers.getJSONObject(i);
                jtrigger.remove("_id");
                jtrigger.put("alert_id", alert_id);

                ContentValues cv = jsonToContentValues(jtrigger);
                Uri trigger_uri = cr.insert(ProviderUris.triggerUri, cv);
                if (trigger_uri == null) {
                    Log.e(TAG, "insert failed: " + cv);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void importSchedules (Context context, String alert_id, JSONArray jschedules) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jschedules.length(); ++i) {
            JSONObject jschedule;
            try {
                jschedule = jschedules.getJSONObject(i);
                jschedule.remove("_id");
                jschedule.put("alert_id", alert_id);

                ContentValues cv = jsonToContentValues(jschedule); 
                Uri schedule_uri = cr.insert(ProviderUris.scheduleUri, cv);
                if (schedule_uri == null) {
                    Log.e(TAG, "insert failed: " + cv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each account needs a "folders" array, or the account is skipped. Its folders are inserted
     * only when the provider returns a Uri for the account.
     */
    private static void importAccounts (Context context, JSONArray jaccounts) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jaccounts.length(); ++i) {
            JSONObject jaccount;
            try {
                jaccount = jaccounts.getJSONObject(i);
                JSONArray jfolders = jaccount.getJSONArray("folders");
                jaccount.remove("folders");
                jaccount.remove("_id");

                ContentValues cv = jsonToContentValues(jaccount); 
                jaccount.put("hidden", 0);
                Uri account_uri = cr.insert(ProviderUris.accountUri, cv);
                if (account_uri != null) {
                    importFolders(context, account_uri.getLastPathSegment(), jfolders);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Folder objects carry no _id, because only name and scanned were exported. account_id is
     * added after the conversion.
     */
    private static void importFolders (Context context, String account_id, JSONArray jfolders) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < jfolders.length(); ++i) {
            JSONObject jfolder;
            try {
                jfolder = jfolders.getJSONObject(i);
                ContentValues cv = jsonToContentValues(jfolder);
                cv.put("account_id", account_id);
                Uri folder_uri = cr.insert(ProviderUris.folderUri, cv);
                if (folder_uri == null) {
                    Log.e(TAG, "insert failed: " + cv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the scan time, the disconnect counters, the hidden flag and the row id from an
     * account row, so none of them is written to the file.
     */
    private static void removeFolderLocalFields(ContentValues cv) {
        cv.remove("lastScanTime");
        cv.remove("disconnects");
        cv.remove("shownDisconnects");
        cv.remove("hidden");
        cv.remove("_id");
    }
    

	/**
	 * The same seed is used by writeEncryptedFile and readEncryptedJson, so both sides must keep
	 * one value.
	 */
	private static final String seed = "EXPORT_SEED_PLACEHOLDER";

	/**
	 * Deletes any existing file, encrypts the string and writes its bytes in the platform default
	 * charset. Returns false on any exception, including a failure in encryption; a failure after
	 * the stream opens can leave an empty file behind.
	 */
	public static boolean writeEncryptedFile(Context context, String filename, String out) {
		boolean result = true;
		FileOutputStream os = null;

		File file = new File(filename);

		if(file.exists()) {
			file.delete();
		}

		// create a file object for writing the data to disk
		try {
			os = new FileOutputStream(file);									

			// Round-trips the text through default-charset bytes before handing it to
			// SimpleCrypto.encrypt.
			out = SimpleCrypto.encrypt(context, seed, new String(out.getBytes()));
			os.write(out.getBytes());

		} catch (Exception e) {
			result = false;	
		} finally {

			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Returns null on every failure: missing file, read error, decrypt error or bad JSON. Callers
	 * such as importData treat null as no data.
	 */
	public static JSONObject readEncryptedJson(Context context, String filename) {
		FileInputStream is = null;
		String readString; 
		JSONObject jo;

		try {
			File file = new File(filename);
			is = new FileInputStream(file);
			readString = readStream(is);
			readString = SimpleCrypto.decrypt(context, seed, readString);
			jo = new JSONObject(readString);
			// Closing here and again in finally causes no problem, because closing an already
			// closed FileInputStream has no effect.
			is.close();
		} 
		catch (JSONException e) {
			return null;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jo;
	}
	
	/**
	 * Reads one byte at a time until read returns a negative value. Each byte becomes the char
	 * with the same code, for example 0x41 becomes 'A', so multi-byte characters are not combined.
	 * A null stream throws IllegalArgumentException instead of IOException.
	 */
	public static String readStream(InputStream stream) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("was passed a null stream");
		}

		StringBuilder sb = new StringBuilder();

		while (true) {
			int read = stream.read();
			if (read < 0) {
				break;
			}
			sb.append((char) read);
		}

		String resultString = sb.toString();

		return resultString;
	}

    /**
     * Every value is stored through getAsString, so an integer column 5 becomes the string "5". A
     * null column gives a null value, and JSONObject.put with null removes the key, so null
     * columns are left out of the file.
     */
    private static JSONObject contentValuesToJson(ContentValues cv) {
        Set<Map.Entry<String,Object>> s=cv.valueSet();
        JSONObject el = new JSONObject();

        for (Iterator<Map.Entry<String, Object>> iterator = s.iterator(); iterator.hasNext();) {
            Map.Entry<String, Object> type = iterator.next();
            String key = type.getKey();

            try {
                el.put(key, cv.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return el;		
    }

    /**
     * Each value goes back in as a String via getString, which turns non-string JSON values into
     * text; for example, an int 29 would become "29".
     */
    private static ContentValues jsonToContentValues(JSONObject jcv) {
        ContentValues cv = new ContentValues();

        Iterator<String> it = jcv.keys();
        while (it.hasNext()) {
            String name = it.next();
            try {
                cv.put(name, jcv.getString(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cv;		
    }
    
    /**
     * Builds the header object that importData checks; the 29 written here must match the value
     * compared there.
     */
    private static JSONObject buildHeader(Context context) {
        JSONObject transfer = new JSONObject();
        try {
            transfer.put("db_version", 29);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transfer;
    }

}
