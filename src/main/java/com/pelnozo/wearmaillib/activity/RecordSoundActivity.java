/*
 * Lets the user record a microphone clip into a temporary file, play it back through the bound
 * player service, and save it under a typed name in the user sound directory; the display name and
 * path go back to the caller. The service is bound in onResume and unbound in onPause. While
 * recording, the service is switched off with setEnabled(false), and it is switched back on when
 * the recorder is released. The state field, IDLE or RECORDING, decides what the record and play
 * buttons do. fileName holds the temporary clip's path and survives re-creation through the saved
 * bundle.
 */
package com.pelnozo.wearmaillib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.obtetra.file.FileHelper;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.service.IPlayer;
import com.pelnozo.wearmaillib.service.WearMailService;
import com.pelnozo.wearmaillib.AlertUtils.StoragePaths;

import java.io.File;
import java.io.IOException;

public class RecordSoundActivity extends BaseActivity {
	
	private static final String TAG = RecordSoundActivity.class.getName();

	/**
	 * Plain ints used as the two values of the state flag; state is only ever assigned one of
	 * these two.
	 */
	private static int RECORDING = 0;
	private static int IDLE = 1;

	private ImageView playButton;
	private ImageView recordButton;

	private MediaRecorder recorder;
	/**
	 * Absolute path of the temporary clip. It is null until startRecording succeeds and is set
	 * back to null if that fails; saveRecording uses it to tell whether anything was recorded.
	 */
	private String fileName;
	private int state = IDLE;

    Dialog dialog;

    /**
     * Player service reached through serviceConnection. Every call on it here is wrapped in
     * try/catch, so a failing call only logs or prints a trace.
     */
    IPlayer service;

    /**
     * Connection to the WearMailService.
     */
    private ServiceConnection serviceConnection = new RecordServiceConnection(this);

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(Resources.Layout.activity_record_sound);
        
        playButton = (ImageView) findViewById(Resources.Id.img_play);
        recordButton = (ImageView) findViewById(Resources.Id.img_record);

		// Keeps the soft keyboard open so the recording name field can be typed into at once.
		this.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
	      
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(Resources.String.record);

		// Only the clip path is restored. state is not saved, so a re-created activity starts
		// IDLE, with the earlier clip still playable and saveable.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

    @Override
    public void onStart() {
		super.onStart();
    }
   
    @Override
	public void onResume() {
		super.onResume();

		try {
            // BIND_AUTO_CREATE creates the service if needed. A false return or an exception is
            // only logged.
            if(!bindService(new Intent(this, WearMailService.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "Cannot bind to service");
			}
        } catch (Exception ex) {
        	Log.e(TAG, "Cannot bind to service");
        }
	}

    /**
     * The activity is loosing focus, stop any player noise.
     */
    @Override
    public void onPause() {
		super.onPause();
        try {
            // Stops playback only when something is playing, so leaving the screen silences the
            // clip.
            if(service != null) {
        		if(service.isPlaying()) service.stop();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        
        try {
            service.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		dismissDialog();
		saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
    private void saveState(Bundle outState) {
        // The key mFileName is shared with restoreState; the two must change together.
        outState.putString("mFileName",fileName);
    }

    private void restoreState(Bundle inState) {
        fileName = inState.getString("mFileName");
    }
    
    @Override
    public void onDestroy() {
		dismissDialog();
		// A recording still running when the screen goes is ended, so the microphone is freed.
		if (state == RECORDING) {
			stopRecording();
		}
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
	    // Starts true so both handled items report that they were consumed; only unknown items
	    // fall through to false.
	    boolean retval = true;
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	        closeActivity();
	    } else if (itemId == Resources.Id.menu_save) {
	        saveRecording();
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

	private void saveRecording() {
		// An empty sound directory path is taken as missing external storage. Nothing is saved and
		// the activity stays open.
		if (TextUtils.isEmpty(StoragePaths.getUserSoundDir(getApplicationContext()))) {
			ActivityHelper.showToast(this, getString(Resources.String.no_external_storage),
					Toast.LENGTH_SHORT);
			Logger.info(TAG, "No external storage -- cannot record");
		} else {
			// @see if they gave us a file name
			String fiName = ((EditText) findViewById(Resources.Id.edt_recording_name)).getText().toString();
			// The checks run in order: no recorded clip, then an empty name, then a name already
			// taken. Each one shows an OK dialog and leaves the clip where it is.
			if (TextUtils.isEmpty(fileName)) {
				showDialog(Resources.String.dlg_no_recording_title, Resources.String.dlg_no_recording_msg);
			} else if (TextUtils.isEmpty(fiName)) {
				showDialog(Resources.String.dlg_missing_file_name_title,
						Resources.String.dlg_missing_file_name_msg);
			} else {
				// make sure the file doesn't exist yet
				String soundDir = StoragePaths.getUserSoundDir(getApplicationContext());
				// The typed name is used as the file name exactly as typed, with no extension
				// added; for example, "bell" under directory D gives D/bell.
				String path = soundDir + "/" + fiName;
				if (fileExists(path)) {
					showDialog(Resources.String.dlg_file_name_exists_title, Resources.String.dlg_file_name_exists_msg);
				} else {
					// A recording still running is stopped first, so the whole clip is copied.
					if (state == RECORDING) {
						onRecord(recordButton);
					}
					// On a failed copy, moveRecording has already shown a toast, so the activity
					// stays open for another try.
					if (!moveRecording(path)) {
						return;
					}
					// The caller gets display_name and path as extras, together with RESULT_OK.
					Intent intent = new Intent();
					Bundle extras = new Bundle();
					extras.putString("display_name", fiName);
					extras.putString("path", path);
					intent.putExtras(extras);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

    /**
     * Click handler for the record button. Play is shown disabled while recording, and state flips
     * only after the recorder call; a recording that fails to start leaves it IDLE.
     */
    public void onRecord(View v) {
		Log.i(TAG, "onRecord(): called");
		if (state == IDLE) {
			// startRecording returns false when storage is missing or the recorder fails, so the
			// button images are left unchanged.
			if (!startRecording()) {
				return;
			}
			playButton.setImageResource(Resources.Drawable.play_disabled);
			recordButton.setImageResource(Resources.Drawable.stop);
			state = RECORDING;
		} else {
			stopRecording();
			playButton.setImageResource(Resources.Drawable.play);
			recordButton.setImageResource(Resources.Drawable.record);
			state = IDLE;
		}
    }

    public void onPlay(View v) {
		Log.i(TAG, "onPlay(): called");
		if (state == IDLE) {
			try {
				// Play runs only while IDLE. The clip at fileName is handed to the player service
				// with the arguments 16 and true, and any exception is printed.
				service.play(fileName, 16, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "onPlay(): play disabled: recording");
		}
	}

	private boolean startRecording() {
		if (TextUtils.isEmpty(StoragePaths.getUserSoundDir(getApplicationContext()))) {
			ActivityHelper.showToast(this, getString(Resources.String.no_external_storage),
					Toast.LENGTH_SHORT);
			Logger.info(TAG, "No external storage -- cannot record");
		} else {
			// A new MediaRecorder is made for each recording; stopRecording releases it.
			recorder = new MediaRecorder();
            try {
                // The player service is switched off for the length of the recording, and
                // stopRecording switches it back on.
                service.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Source, then format, then encoder: MediaRecorder needs this order, and all three
            // before the output file and prepare. The result is a 3GPP file with AMR narrowband
            // audio.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				// record into a temporary file; it is moved on save
				fileName = File.createTempFile("temp", ".dat").getAbsoluteFile().toString();
				recorder.setOutputFile(fileName);
				recorder.setOnErrorListener(new RecordErrorListener(this));
				recorder.setOnInfoListener(null);
				// prepare must come before start. On a failure the recorder is released, the service
				// enabled again and the empty clip dropped, so onRecord stays IDLE.
				try {
					recorder.prepare();
					recorder.start();
					return true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on any failure, including one from createTempFile.
			stopRecording();
			fileName = null;
		}
		return false;
	}

	private void stopRecording() {
	    if (recorder != null) {
	        // release frees the microphone. Nulling recorder makes a second call skip this block
	        // and only re-enable the service.
	        recorder.release();
	        recorder = null;
	    }
        try {
            service.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Copies the temporary clip to destPath, first creating any missing parent folders (for
	 * example, the user sound directory on its first save). Returns false after a failed copy.
	 */
	private boolean moveRecording(String destPath) {
		File srcFile = new File(fileName);
		File destFile = new File(destPath);
		try {
			File destDir = destFile.getParentFile();
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			FileHelper.copy(srcFile, destFile);
			// The temp file is deleted only after a successful copy; on IOException it stays, a
			// generic toast is shown and false is returned.
			srcFile.delete();
		} catch (IOException e) {
			ActivityHelper.toastGenericProblem(this);
			return false;
		}
		return true;
	}
    
    private boolean fileExists(String path) {
        return new File(path).exists();
    }
    
    private void showDialog(int title, int msg) {
		// Any earlier dialog is closed first, so at most one is shown at a time. The OK button's
		// clicks go to RecordSoundDialogClickListener.
		dismissDialog();
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(this.getString(title));
        ad.setMessage(this.getString(msg));

		ad.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new RecordSoundDialogClickListener(this));

        ad.show();
		// Kept so dismissDialog can close it when state is saved, when the activity is destroyed,
		// or before the next dialog.
		dialog = ad;
    }

	private void dismissDialog() {
		if (dialog != null) {
			try {
				// Errors from dismiss are printed and ignored.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
