/*
 * Records a single vibration length and saves it as a named, user-created pattern through a
 * content provider. A touch listener built with this activity is set on the record button. The
 * timing is held in startTime and endTime, which save and play both read. The stored pattern is a
 * zero delay followed by the held duration. Save checks for storage, then for a recording, then
 * for a name, and on success finishes with RESULT_OK.
 */
package com.pelnozo.wearmaillib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.StoragePaths;

public class RecordVibrationActivity extends BaseActivity {
	
	private static final String TAG = RecordVibrationActivity.class.getName();

	private ImageView recordButton;

	/**
	 * Millisecond timestamps. A startTime of zero or less means nothing was recorded; an endTime
	 * of zero or less is taken at save to mean the button is still held.
	 */
	long startTime;
	long endTime;

	private String fileName;

    Dialog dialog;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(Resources.Layout.activity_record_vibration);
        
        recordButton = (ImageView) findViewById(Resources.Id.img_record);

		// Keeps the soft keyboard open so the pattern name can be typed into at once.
		this.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(Resources.String.record);

		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		
		recordButton.setOnTouchListener(new RecordVibrationTouchListener(this));
	}

    @Override
    public void onStart() {
		super.onStart();
    }
   
    @Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		dismissDialog();
		saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
    private void saveState(Bundle outState) {
        outState.putString("mFileName",fileName);
    }

    private void restoreState(Bundle inState) {
        fileName = inState.getString("mFileName");
    }
    
    @Override
    public void onDestroy() {
		dismissDialog();
    	super.onDestroy();
    }

	/**
	 * Inflates the recording menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(Resources.Menu.activity_record, menu);
		return true;
	}

	/**
	 * Called before the menu is about to be opened.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Let the home button close the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retval = true;
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	        closeActivity();
	    } else if (itemId == Resources.Id.menu_save) {
	        saveVibration();
	    } else {
	        retval = false;
	    }
	    return retval;
	}
	
	/**
	 * Closes the activity.
	 */
	private void closeActivity() {
		finish();
	}

	private void saveVibration() {
		// An empty user sound directory path blocks saving with a toast, and the activity stays
		// open.
		if (TextUtils.isEmpty(StoragePaths.getUserSoundDir(getApplicationContext()))) {
			ActivityHelper.showToast(this, getString(Resources.String.no_external_storage),
					Toast.LENGTH_SHORT);
			Logger.info(TAG, "No external storage -- cannot record");
		} else {
			// @see if they gave us a file name
			String fiName = ((EditText) findViewById(Resources.Id.edt_recording_name)).getText().toString();
			// The checks run in order: first a recording, then a name. Either failure shows an OK
			// dialog.
			if(startTime <= 0) {
				showDialog(Resources.String.dlg_no_recording_title, Resources.String.dlg_no_recording_msg);
			} else if (TextUtils.isEmpty(fiName)) {
				showDialog(Resources.String.dlg_missing_file_name_title,
						Resources.String.dlg_missing_file_name_msg);
			} else {

				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();

				// The row holds the user_created flag set to 1, the typed name and the pattern
				// text.
				values.put("user_created", 1);
				values.put("name", fiName);
				// If the press has not ended, the duration is counted up to now.
				if(endTime <= 0) {
					endTime = System.currentTimeMillis();
				}
				// Stored as comma-separated milliseconds; for example, a press from 1000 to 1750
				// gives "0,750": no delay, then 750 ms of vibration.
				values.put("pattern", "0," + (endTime - startTime));
				
				Uri ret = resolver.insert(ProviderUris.vibrateUri, values);
				// A failed insert is logged and the activity stays open so the user can retry.
				if (ret == null) {
					Logger.error(TAG, "Vibration insert failed");
					ActivityHelper.showToast(this, getString(Resources.String.generic_problem), Toast.LENGTH_SHORT);
					return;
				}
				
				// No result data is returned; the caller only learns that a row was added.
				setResult(RESULT_OK, null);
				finish();
			}
		}
	}

    public void onPlay(View v) {
		// Replays the same shape that save stores, a zero delay and then len ms; for example, 750
		// for a press from 1000 to 1750.
		long len = endTime - startTime;
    	AlertUtils.vibrateWaveform(getApplicationContext(), new long[]{0, len}, -1);
	}
    
    private void showDialog(int title, int msg) {
		// Closes any earlier dialog first, so at most one is shown; it is kept so that onDestroy
		// and onSaveInstanceState can close it.
		dismissDialog();
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(this.getString(title));
        ad.setMessage(this.getString(msg));

		ad.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new RecordVibrationDialogClickListener(this));

        ad.show();
		dialog = ad;
    }

	private void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
