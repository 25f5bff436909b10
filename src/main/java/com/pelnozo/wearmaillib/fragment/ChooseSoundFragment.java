/*
 * Lets the user choose an alert sound from one merged list: silent and text-to-speech options,
 * user-recorded or copied files, sounds bundled in the app's assets grouped by folder, and the
 * device's notification ringtones. onCreate fills the Model from the launch arguments or saved
 * state, onActivityCreated adds the fixed option rows and starts LoadSoundsTask, and that task's
 * completion starts LoadRingtonesTask. A click previews a sound through the IPlayer service bound
 * in onResume, marks it as currentSound, copies it into the Model and writes the Model to the
 * content provider. finishWithResult hands the same Model fields back to the calling activity.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.obtetra.text.TextHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.ChooseSoundActivity;
import com.pelnozo.wearmaillib.activity.RecordSoundActivity;
import com.pelnozo.wearmaillib.activity.TtsActivity;
import com.pelnozo.wearmaillib.customviews.SoundRow;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.IPlayer;
import com.pelnozo.wearmaillib.service.WearMailService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ChooseSoundFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	static final String TAG = ChooseSoundActivity.class.getName();
	/**
	 * Bound in onResume and unbound in onPause, so the player is only reached while the fragment
	 * is in the foreground.
	 */
	private ServiceConnection serviceConnection = new SoundServiceConnection(this);
	/**
	 * Player used for previews and text-to-speech; every call on it sits inside a try block, so a
	 * failing call only logs.
	 */
	IPlayer service;
	private View rootView;
	private ActionBar actionBar;
	ActionMode actionMode;
	private ActionMode.Callback actionModeCallback = new ChooseSoundActionModeCallback(this);
	private LoadSoundsTask loadSoundsTask;
	private AsyncTask copyFileTask;
	/* activity request codes */
	int RECORD_REQUEST = 0x0000c001;
	int TTS_REQUEST = 0x0000c002;
	int PICK_FILE_REQUEST = 0x0000c003;
	int VIBRATE_REQUEST = 0x0000c004;
	/**
	 * Backs the custom-sounds section over recordedSounds; new recordings and copied files are
	 * appended to it, and long-press selection lives in its selectedKeys.
	 */
	SoundAdapter customSoundAdapter;
	private SoundAdapter deviceSoundAdapter;
	/**
	 * Single list adapter for every section. Views and adapters are appended in call order, so the
	 * order of the build calls sets the order of the rows on screen.
	 */
	MergeAdapter adapter;
	/**
	 * The sound drawn with a check mark and copied into the Model on save; its title is compared
	 * with model.name to restore a selection.
	 */
	Sound currentSound;
	Sound defaultSound;
	private DialogFragment dialog;

	/**
	 * Alert settings being edited; persisted by saveModel and returned by finishWithResult.
	 */
	Model model = new Model();
	/**
	 * Holds the record and add-file rows first, followed by the files in the user sound folder.
	 */
	final ArrayList recordedSounds = new ArrayList();
	private final ArrayList deviceSounds = new ArrayList();
	private View deviceSoundsHeader;
	private static final int LOADER_ID = VibrationChooserFragment.class.hashCode();
	/**
	 * Latest vibration row delivered by the loader, or null after a reset; playSound reads its
	 * pattern.
	 */
	private Cursor cursor;

	@Override
	public Loader onCreateLoader(int loaderId, Bundle bundle) {
		Log.i(TAG, "onCreateLoader: Loading");
		// Queries the vibration table for the one row whose _ID equals model.vibrateId;
		// restartLoader runs it again after the vibration choice changes.
		return new CursorLoader(getActivity(), ProviderUris.vibrateUri, null, BaseColumns._ID + "=?", new String[]{model.vibrateId}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		onCursorLoaded(cursorLoader, cursor);
	}

	public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
		Log.i(TAG, "onLoadFinished(): Finishing");
		this.cursor = cursor;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		Log.i(TAG, "onLoaderReset(): Cancelled");
		this.cursor = null;
	}

	/**
	 * Copies a file picked by the user into the user sound folder on a background thread, showing
	 * a non-cancelable progress dialog meanwhile, then appends the copy to the custom-sounds
	 * section.
	 */
	class CopyFileTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private String sourcePath;
		private File destFile;
		/**
		 * Set only after copyStream returns, so any failure during the copy leaves it false and
		 * produces the failure toast.
		 */
		private boolean copied;

		CopyFileTask(String path) {
			sourcePath = path;
		}

		@Override
		protected void onPreExecute() {
			// Closes any dialog left open by an earlier run before a new one is created.
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(Resources.String.copying_file);
			progressDialog.setMessage(getActivity().getString(Resources.String.copying_file));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Override this method to perform a computation on a background thread. The specified parameters are the parameters passed to {@link
		 * #execute} by the caller of this task.
		 * <p/>
		 * This method can call {@link #publishProgress} to publish updates on the UI thread.
		 *
		 * @param params The parameters of the task.
		 * @return A result, defined by the subclass of this task.
		 * @see #onPreExecute()
		 * @see #onPostExecute
		 * @see #publishProgress
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				File file = new File(sourcePath);
				// Keeps the source file name, so picking /a/b/MyTone.mp3 writes MyTone.mp3 into
				// the user sound folder and overwrites a file of that name.
				String destinationDir = AlertUtils.StoragePaths.getUserSoundDir(getActivity());
				String fileName = file.getName();
				destFile = new File(destinationDir + "/" + fileName);
				try {
					copyStream(file, destFile);
					copied = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onCopyFinished(aVoid);
		}

		protected void onCopyFinished(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A failed copy shows a toast and adds no row.
				if (!copied) {
					ActivityHelper.showToast(getActivity(), getString(Resources.String.copy_failed), Toast.LENGTH_SHORT);
				} else if (customSoundAdapter != null) {
					// The row title is the source name without its extension, for example
					// MyTone.mp3 gives MyTone before camel-case splitting.
					String fileName = FilenameUtils.removeExtension(new File(sourcePath).getName());
					String title = TextHelper.splitCamelCase(fileName);
					String path = destFile.getPath();
					Sound sound;
					// Custom files use FLAG_AUTO_CANCEL as their type, the same as folder scans in
					// addUserSounds, which lets them be long-pressed for deletion.
					sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
							setTitle(title).
							setPath(path).
							setSelected(false).
							setSoundType(Notification.FLAG_AUTO_CANCEL);
					customSoundAdapter.add(sound);
					customSoundAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadSoundsTask = null;
		}

		/**
		 * Streams the file in 1024-byte chunks until read reports end of stream; the nested
		 * finally blocks close the output and then the input even when a read or write throws.
		 */
		public void copyStream(File source, File dest) throws IOException {
			InputStream input = new FileInputStream(source);
			try {
				OutputStream output = new FileOutputStream(dest);
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = input.read(buf)) > 0) {
						output.write(buf, 0, len);
					}
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A recording result carries its display name and path in the extras; the new row is
		// appended to the custom section without being selected.
		if (requestCode == RECORD_REQUEST) {
			if (data == null) {
				Log.e(TAG, "null data");
			} else {
				/* extract return value */
				Bundle args = data.getExtras();
				if (args == null) {
					Log.e(TAG, "null args");
				} else {
					if (customSoundAdapter != null) {
						String displayName = args.getString("display_name");
						String path = args.getString("path");
						Sound sound = new Sound();
						sound.title = displayName;
						sound.path = path;
						sound.soundType = Notification.FLAG_AUTO_CANCEL;
						customSoundAdapter.add(sound);
						customSoundAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == TTS_REQUEST) {
			// Copies the text-to-speech settings returned by TtsActivity, using the same extra
			// keys launchTtsConfig sent, and saves them at once.
			if (data != null) {
				Bundle args = data.getExtras();
				model.ttsAfter = args.getString("ttsAfter");
				model.ttsPreSender = args.getString("ttsPreSender");
				model.ttsReadSubject = args.getInt("ttsReadSubject");
				model.ttsPreSubject = args.getString("ttsPreSubjecct");
				saveModel();
			}
		} else if (requestCode == PICK_FILE_REQUEST) {
			// A picked file is copied through CopyFileTask; a copy that is still pending is
			// cancelled first so only the newest pick proceeds. A missing URI or empty path shows
			// a generic problem toast.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String path = uri.getPath();
					if (!TextUtils.isEmpty(path)) {
						if (copyFileTask != null && !copyFileTask.isCancelled()) {
							copyFileTask.cancel(true);
						}
						copyFileTask = new CopyFileTask(path).execute();
					} else {
						ActivityHelper.toastGenericProblem(getActivity());
					}
				} else {
					ActivityHelper.toastGenericProblem(getActivity());
				}
			}
		} else if (requestCode == VIBRATE_REQUEST) {
			if (data != null) {
				// An int extra of 1 turns vibrate-on-sound on and any other value, including a
				// missing extra read as 0, turns it off; the loader is restarted so cursor holds
				// the newly chosen pattern.
				model.vibrateId = data.getStringExtra("vibrate_id");
				int onSoundExtra = data.getIntExtra("vibrate_on_sound", 0);
				if (onSoundExtra == 1) {
					model.vibrateOnSound = true;
				} else {
					model.vibrateOnSound = false;
				}
				getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
			}
		}
	}

	@Override
	public void onListItemClick(ListView listView, View selectedView, int position, long id) {
		super.onListItemClick(listView, selectedView, position, id);
		onSoundClicked(selectedView);
		Log.i(TAG, "clicked");
	}

	public void onSoundClicked(View view) {
		// The tag is the Sound set by SoundAdapter.getView. Kind is checked before configurable,
		// so the record and add rows open their activities and the configure-TTS row opens
		// TtsActivity; all other rows are previewed and selected.
		Sound sound = (Sound) view.getTag();
		if (sound.kind == Sound.TYPE_RECORD) {
			launchRecorder();
		} else if (sound.kind == Sound.TYPE_ADD) {
			launchFilePicker();
		} else if (sound.configurable) {
			launchTtsConfig(sound);
		} else {
			playSound(sound);
		}
	}

	/**
	 * Sound types reuse Notification flag constants as codes: ONLY_ALERT_ONCE for asset sounds,
	 * AUTO_CANCEL for custom files and FOREGROUND_SERVICE for ringtones are played by path,
	 * NO_CLEAR speaks a sample, and other types play nothing.
	 */
	private void playSound(Sound sound) {
		try {
			if (sound.soundType == Notification.FLAG_ONLY_ALERT_ONCE) {
				service.play(sound.path, sound.soundType, false);
			} else if (sound.soundType == Notification.FLAG_AUTO_CANCEL) {
				service.play(sound.path, sound.soundType, false);
			} else if (sound.soundType == Notification.FLAG_FOREGROUND_SERVICE) {
				service.play(sound.path, sound.soundType, false);
			} else if (sound.soundType == Notification.FLAG_NO_CLEAR) {
				sendSampleMessage();
			} else {
				/* clear sound for sound type */
				if (sound.soundType == Notification.FLAG_INSISTENT) {
					if (service.isPlaying()) {
						service.stop();
					}
					if (cursor != null) {
						cursor.moveToFirst();
						String pattern = cursor.getString(cursor.getColumnIndex("pattern"));
						int repeatIndex = cursor.getInt(cursor.getColumnIndex("repeat_index"));
						AlertUtils.vibratePattern(getActivity().getApplicationContext(), pattern, repeatIndex);
					}
				}
				Log.i(TAG, "silent option chosen");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* configure UI */
		if (currentSound != null) {
			currentSound.selected = false;
		}
		sound.selected = true;
		currentSound = sound;
		adapter.notifyDataSetChanged();
		/* save sound column */
		syncModelFromSelection();
		saveModel();
	}

	/**
	 * Speaks a sample message for the current alert type
	 */
	private void sendSampleMessage() {
		try {
			// Alert types 0 and 1 use a subject or text sample when ttsReadSubject is 1 and the
			// plain sample otherwise; types 2 and 3 have fixed samples, and any other type speaks
			// nothing.
			if (model.alertType == 0) {
				if (model.ttsReadSubject == 1) {
					service.speak(getString(Resources.String.message_from_john_smith_subject));
				} else {
					service.speak(getString(Resources.String.message_from_john_smith));
				}
			} else if (model.alertType == 1) {
				if (model.ttsReadSubject == 1) {
					service.speak(getString(Resources.String.message_from_john_smith_text));
				} else {
					service.speak(getString(Resources.String.message_from_john_smith));
				}
			} else if (model.alertType == 2) {
				service.speak(getString(Resources.String.battery_example));
			} else if (model.alertType == 3) {
				service.speak(getString(Resources.String.data_example));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends the current text-to-speech fields to TtsActivity; onActivityResult reads back the same
	 * keys, including ttsPreSubjecct.
	 */
	private void launchTtsConfig(Sound sound) {
		Bundle args = new Bundle();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getActivity().getApplicationContext(), TtsActivity.class));
		args.putString("id", model.id);
		args.putInt("alertType", model.alertType);
		args.putString("ttsAfter", model.ttsAfter);
		args.putString("ttsPreSender", model.ttsPreSender);
		args.putString("ttsPreSubjecct", model.ttsPreSubject);
		args.putInt("ttsReadSubject", model.ttsReadSubject);
		intent.putExtras(args);
		startActivityForResult(intent, TTS_REQUEST);
	}

	private void launchRecorder() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getActivity().getApplicationContext(), RecordSoundActivity.class));
		// An empty user sound directory path means no external storage, so the recorder is not
		// started and a toast explains why.
		if (TextUtils.isEmpty(AlertUtils.StoragePaths.getUserSoundDir(getActivity().getApplicationContext()))) {
			ActivityHelper.showToast(getActivity(), getString(Resources.String.no_external_storage), Toast.LENGTH_SHORT);
			Logger.info(TAG, "No external storage -- cannot record");
		} else {
			try {
				startActivityForResult(intent, RECORD_REQUEST);
			} catch (Exception e) {
				Toast.makeText(getActivity(), getString(Resources.String.generic_problem), Toast.LENGTH_SHORT).show();
				Log.e(TAG, e.toString());
			}
		}
	}

	private void launchFilePicker() {
		try {
			// Asks a third-party file picker for a file; if no activity handles that action, a
			// store details page for the picker is opened instead and no result comes back.
			Intent pickIntent = new Intent("com.estrongs.action.PICK_FILE");
			pickIntent.putExtra("com.estrongs.intent.extra.TITLE", "Select File");
			startActivityForResult(pickIntent, PICK_FILE_REQUEST);
		} catch (ActivityNotFoundException e) {
			Intent pickIntent = new Intent(Intent.ACTION_VIEW);
			pickIntent.setData(Uri.parse("market://details?id=com.estrongs.android.pop"));
			startActivity(pickIntent);
		}

	}

	private void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launch arguments are read only on first creation; after recreation the parceled Model
		// and current sound are restored instead, so the arguments cannot overwrite edits.
		if (savedInstanceState == null) {
			Bundle args = getArguments();
			if (args != null) {
				model.id = args.getString("id");
				model.alertType = args.getInt("alert_type");
				model.name = args.getString("name");
				// Missing name and path fall back to the Alarm 1 asset, and a missing type
				// defaults to FLAG_ONLY_ALERT_ONCE, the code for asset sounds.
				if (TextUtils.isEmpty(model.name)) model.name = "Alarm 1";
				model.type = args.getInt("type", Notification.FLAG_ONLY_ALERT_ONCE);
				model.path = args.getString("path");
				if (TextUtils.isEmpty(model.path))
					model.path = "Alerts/Professional/Alert1.mp3";
				model.offerOverrideSilent = args.getBoolean("offer_override_silent", false);
				try {
					model.ttsAfter = (args.getString("tts_after"));
					model.ttsPreSender = (args.getString("tts_pre_sender"));
					model.ttsPreSubject = (args.getString("tts_pre_subject"));
					model.ttsReadSubject = (args.getInt("tts_read_subject"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				model.vibrateId = args.getString("vibrate_id");
				int vibrateOnSoundInt = args.getInt("vibrate_on_sound");
				// The argument stores vibrate-on-sound as an int; only 1 means true.
				model.vibrateOnSound = vibrateOnSoundInt == 1;
			}
		} else {
			restoreState(savedInstanceState);
			initFragmentManager();
		}
		// Created here rather than in onActivityCreated so every later section can append to it.
		adapter = new MergeAdapter();
		setHasOptionsMenu(true);
		// Starts the vibration query on the activity's loader manager using LOADER_ID.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@SuppressWarnings("ConstantConditions")
	private void initFragmentManager() {
		getSherlockActivity().getSupportFragmentManager();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(Resources.Layout.list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.select_sound);
		getListView().setSelector(android.R.color.transparent);
		getListView().setOnItemLongClickListener(new SoundLongClickListener());
		// Fixed option rows are added before the background load so silent and text-to-speech stay
		// at the top of the list.
		buildOptionSections();
		loadSoundsTask = new LoadSoundsTask();
		loadSoundsTask.execute();
	}

	/**
	 * Builds the custom, asset-folder and device sections. Adapter changes are posted through
	 * handler, which is bound to the thread that constructs the task.
	 */
	class LoadSoundsTask extends AsyncTask<Void, Void, Void> {
		/* posts adapter updates to the UI thread */
		private Handler handler = new Handler();

		@Override
		protected Void doInBackground(Void... voids) {
			return loadInBackground(voids);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onSoundsLoaded(aVoid);
		}

		protected Void loadInBackground(Void... params) {
			// Custom sounds are added before asset folders, and both come before the device
			// section, which fixes their order on screen.
			addRecordOptions();
			loadAssetSounds();
			return null;
		}

		protected void onSoundsLoaded(Void result) {
			super.onPostExecute(result);
			// Device ringtones are loaded after this task finishes, so their section fills in
			// last.
			new LoadRingtonesTask().execute();
		}

		/**
		 * Record and add rows use soundType -1, which matches no branch in playSound, and their
		 * kinds route clicks to the recorder and file picker.
		 */
		private void addRecordOptions() {
			/* record and add-file options come first */
			Sound sound;
			sound = new Sound().setSoundKind(Sound.TYPE_RECORD)
					.setTitle(getString(Resources.String.record_my_own))
					.setPath(getString(Resources.String.record_my_own))
					.setSelected(false)
					.setSoundType(-1);
			recordedSounds.add(sound);
			sound = new Sound().setSoundKind(Sound.TYPE_ADD)
					.setTitle(getString(Resources.String.add_my_own))
					.setPath(getString(Resources.String.record_my_own))
					.setSelected(false)
					.setSoundType(-1);
			recordedSounds.add(sound);
			/* load recorded/custom sounds */
			addUserSounds(recordedSounds);
			/* add the custom user recorded sounds */
			adapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.user_custom_sounds));
			customSoundAdapter = new SoundAdapter(getActivity(), recordedSounds);
			adapter.addAdapter(customSoundAdapter);
			// Footer text for deleting custom sounds, which is done by long-pressing their rows.
			View footer = AlertUtils.RowViews.createFooterRow(getActivity(), Resources.String.user_custom_sounds_delete);
			adapter.addView(footer);
			adapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		}

		private void loadAssetSounds() {
			AssetManager am = getActivity().getAssets();
			try {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// A stored sound_ver of 2 reads folders under Sounds; any other value, including
				// the default 1, reads Alerts.
				int version = preferences.getInt("sound_ver", 1);
				/* handles version 2, sounds. older versions use alerts */
				String[] folders = version == 2 ? am.list("Sounds") : am.list("Alerts");
				swapFirstAndLast(folders);
				ArrayList headerViews = new ArrayList();
				// headerViews, adapters and folders share indexes, so the loop counter passed to
				// AddSoundsRunnable pairs each folder's sounds with its own header and adapter.
				List<SoundAdapter> adapters = createFolderViews(folders, headerViews);
				/* add section for sounds on device */
				deviceSoundsHeader = AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.device_sounds);
				// Kept out of the layout until LoadRingtonesTask makes it visible.
				deviceSoundsHeader.setVisibility(View.GONE);
				adapter.addView(deviceSoundsHeader);
				/* adapter for the device sounds */
				deviceSoundAdapter = new SoundAdapter(getActivity(), deviceSounds);
				adapter.addAdapter(deviceSoundAdapter);
				// Posted before the folder contents, so the merged adapter is attached to the list
				// before any folder fills.
				handler.post(new SetAdapterRunnable(ChooseSoundFragment.this));
				int count = 0;
				for (String folder : folders) {
					ArrayList sounds = loadFolderSounds(folder);
					handler.post(new AddSoundsRunnable(this, headerViews, count, adapters, sounds));
					count++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/* swaps the first and the sixth folder */
		private void swapFirstAndLast(String[] list) {
			try {
				// With fewer than six entries, or a null list, the first read throws and the array
				// is left unchanged, because the catch swallows the exception before either write.
				String firstOriginal = list[5];
				String lastOriginal = list[0];
				list[0] = firstOriginal;
				list[5] = lastOriginal;
			} catch (Exception e) {

			}
		}


		/**
		 * Lists every file in the user sound folder as a custom sound titled from its file name; a
		 * missing folder or an unreadable listing adds nothing.
		 */
		private void addUserSounds(ArrayList sounds) {
			String path = AlertUtils.StoragePaths.getUserSoundDir(getActivity().getApplicationContext());

			if (TextUtils.isEmpty(path)) {
				/* external storage not available */
				Logger.info(TAG, "No external storage -- Removing user sound options");
			} else {
				File folder = new File(path);
				File[] files = folder.listFiles();
				if (files != null) {
					for (File file : files) {
						Sound sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
								setTitle(TextHelper.splitCamelCase(file.getName())).
								setPath(file.getAbsolutePath()).
								setSelected(false).
								setSoundType(Notification.FLAG_AUTO_CANCEL);
						/* check if this matches current model */
						if (sound.title.equals(model.name)) {
							sound.selected = true;
							currentSound = sound;
						}
						sounds.add(sound);
					}
				}
			}
		}

		/**
		 * Lists one asset folder; each path is relative to the assets root, for example Alerts
		 * plus Professional plus Alert1.mp3 gives Alerts/Professional/Alert1.mp3, the default
		 * model.path.
		 */
		private ArrayList loadFolderSounds(String folderName) {
			AssetManager am = getActivity().getAssets();
			ArrayList sounds = new ArrayList();
			try {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				int version = preferences.getInt("sound_ver", 1);
				String parent = version == 2 ? "Sounds" : "Alerts";
				String sub = parent + "/" + folderName;
				String[] soundFiles = am.list(sub);
				for (String file : soundFiles) {
					Log.d(TAG, "folder name: " + file);
					// Alert1.mp3 becomes Alert1 before camel-case splitting produces the row
					// title.
					String name = FilenameUtils.removeExtension(file);
					String title = TextHelper.splitCamelCase(name);
					Sound sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
							setTitle(title).
							setPath(sub + "/" + file).
							setSelected(false).
							setSoundType(Notification.FLAG_ONLY_ALERT_ONCE);
					/* check if this matches current model */
					if (sound.title.equals(model.name)) {
						sound.selected = true;
						currentSound = sound;
					}
					/* default is Alarm 1 */
					if (sound.title.equals("Alarm 1")) {
						defaultSound = sound;
					}
					sounds.add(sound);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			return sounds;
		}

		/**
		 * Appends an invisible header and an empty adapter for each folder in order and returns
		 * the adapters in the same order, so rows keep their place while contents arrive later.
		 */
		private List createFolderViews(String[] folderNames, ArrayList headerViews) {
			ArrayList adapters = new ArrayList(folderNames.length);
			for (String name : folderNames) {
				View headerrow = AlertUtils.RowViews.createHeaderRowText(getActivity(), name);
				headerViews.add(headerrow);
				adapter.addView(headerrow);
				/* hidden until the folder's sounds are loaded */
				headerrow.setVisibility(View.INVISIBLE);
				SoundAdapter soundAdapter = new SoundAdapter(getActivity(), new ArrayList());
				adapter.addAdapter(soundAdapter);
				adapters.add(soundAdapter);
			}
			return adapters;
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
			if (!getActivity().bindService(new Intent(getActivity(), WearMailService.class),
					serviceConnection, Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "Cannot bind to service");
			}
		} catch (Exception e) {
			Log.e(TAG, "Cannot bind to service");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Playback is stopped before unbinding so a preview does not outlive the screen.
			if (service != null) {
				if (service.isPlaying()) {
					service.stop();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		try {
			// Paired with bindService in onResume; an unbind when binding failed throws and is
			// only logged.
			getActivity().unbindService(serviceConnection);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closes any open dialog before state is written.
		dismissDialog();
		saveState(outState);
	}

	private void saveState(Bundle outState) {
		// onCreate hands these two entries to restoreState after recreation; the keys must match
		// restoreState.
		outState.putParcelable("model", model);
		outState.putParcelable("curr_sound", currentSound);
	}

	private void restoreState(Bundle savedInstanceState) {
		Parcelable parcelable;
		parcelable = savedInstanceState.getParcelable("model");
		model = (Model) parcelable;
		parcelable = savedInstanceState.getParcelable("curr_sound");
		currentSound = (Sound) parcelable;
	}

	@Override
	public void onDestroy() {
		// Stops the sound-loading task so it does not continue after the fragment is destroyed.
		if (loadSoundsTask != null && !loadSoundsTask.isCancelled()) {
			try {
				loadSoundsTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The home button returns the current choice as the activity result before closing.
		if (item.getItemId() == android.R.id.home) {
			finishWithResult();
			getActivity().finish();
			handled = true;
		}
		return handled;
	}

	/**
	 * Shows Sound rows and keeps a separate long-press selection used by the delete action mode.
	 */
	public class SoundAdapter extends ArrayAdapter {
		/* key = sound title hash code; value = 1 */
		public Hashtable selectedKeys = new Hashtable();

		public SoundAdapter(Context context, ArrayList objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(Resources.Layout.row_sound_layout, parent, false);
			}
			Sound sound = (Sound) getItem(position);
			/* load icon */
			ImageView imgIcon = (ImageView) view.findViewById(Resources.Id.img_icon);
			imgIcon.setImageResource(ProviderUris.getListIconRes(sound.soundType));
			/* load text caption */
			TextView tvText = (TextView) view.findViewById(Resources.Id.txt_text);
			tvText.setText(sound.title);
			/* load check icon */
			ImageView imgCheck = (ImageView) view.findViewById(Resources.Id.img_check);
			/*the selected one is checked */
			if (sound.selected) {
				imgCheck.setVisibility(View.VISIBLE);
				imgCheck.setImageResource(Resources.Drawable.check);
/* the record and add options don't have a check */
			} else if (sound.kind != Sound.TYPE_ADD && sound.kind != Sound.TYPE_RECORD) {
				imgCheck.setVisibility(View.VISIBLE);
				imgCheck.setImageResource(Resources.Drawable.check_off);
			} else {
				/* hide it */
				imgCheck.setVisibility(View.INVISIBLE);
			}
			/* store the sound inside the tag */
			view.setTag(sound);
			/* set background */
			AlertUtils.RowViews.applyListBackground(getCount(), position, view);
			/* highlight selected */
			boolean selected = selectedKeys.containsKey(sound.title.hashCode());
			((SoundRow) view).setChecked(selected);
			view.refreshDrawableState();
			return view;
		}


		/**
		 * Adds the key with value 1 if absent and removes it if present, then redraws the list.
		 */
		public void toggleSelection(int hashCode) {
			if (!selectedKeys.containsKey(hashCode)) {
				selectedKeys.put(hashCode, 1);
			} else {
				selectedKeys.remove(hashCode);
			}
			notifyDataSetChanged();
		}
	}


	/**
	 * One list row: kind routes clicks to record, add or play, configurable opens TtsActivity, and
	 * soundType is a Notification flag code for how the sound is played.
	 */
	static class Sound implements Parcelable {
		static private int TYPE_SILENT = 0;
		static private int TYPE_RECORD = 1;
		static private int TYPE_ADD = 2;

		private int kind;
		private boolean configurable;
		private String title;
		private int soundType;
		String path;
		boolean selected;

		public static final Parcelable.Creator CREATOR = new SoundCreator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeInt(kind);
			parcel.writeInt(configurable ? 1 : 0);
			parcel.writeString(title);
			parcel.writeInt(soundType);
			parcel.writeString(path);
			parcel.writeInt(selected ? 1 : 0);
		}

		public Sound(Parcel parcel) {
			kind = parcel.readInt();
			configurable = parcel.readInt() == 1;
			title = parcel.readString();
			soundType = parcel.readInt();
			path = parcel.readString();
			selected = parcel.readInt() == 1;
		}

		public Sound() {
		}

		/**
		 * Setters return this so rows can be built in one chained expression.
		 */
		public Sound setSoundKind(int kind) {
			this.kind = kind;
			return this;
		}

		public Sound setConfigurable(boolean configurable) {
			this.configurable = configurable;
			return this;
		}

		public Sound setTitle(String title) {
			this.title = title;
			return this;
		}


		public Sound setPath(String path) {
			this.path = path;
			return this;
		}

		public Sound setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}

		public Sound setSoundType(int soundType) {
			this.soundType = soundType;
			return this;
		}
	}

	/**
	 * Alert settings edited on this screen; the Parcel constructor reads the twelve fields in the
	 * same order writeToParcel writes them.
	 */
	public static class Model implements Parcelable {
		public static final Parcelable.Creator CREATOR = new ChooseSoundModelCreator();
		private String id;
		private int alertType;
		private int type;
		private String name;
		private String path;
		private boolean offerOverrideSilent = false;
		private int ttsReadSubject;
		private String ttsPreSender;
		private String ttsPreSubject;
		private String ttsAfter;
		private String vibrateId;
		private boolean vibrateOnSound;

		public Model(Parcel parcel) {
			id = parcel.readString();
			alertType = parcel.readInt();
			type = parcel.readInt();
			name = parcel.readString();
			path = parcel.readString();
			offerOverrideSilent = parcel.readInt() == 1;
			ttsReadSubject = parcel.readInt();
			ttsPreSender = parcel.readString();
			ttsPreSubject = parcel.readString();
			ttsAfter = parcel.readString();
			vibrateId = parcel.readString();
			vibrateOnSound = parcel.readInt() == 1;
		}

		public Model() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(id);
			parcel.writeInt(alertType);
			parcel.writeInt(type);
			parcel.writeString(name);
			parcel.writeString(path);
			parcel.writeInt(offerOverrideSilent ? 1 : 0);
			parcel.writeInt(ttsReadSubject);
			parcel.writeString(ttsPreSender);
			parcel.writeString(ttsPreSubject);
			parcel.writeString(ttsAfter);
			parcel.writeString(vibrateId);
			parcel.writeInt(vibrateOnSound ? 1 : 0);
		}
	}

	/**
	 * Adds a spacer, the silent row and the text-to-speech section, in that order, at the top of
	 * the merged list.
	 */
	private void buildOptionSections() {
		adapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		addSilentOption();
		addTtsOption();
	}

	private void addSilentOption() {
		/* silent option */
		ArrayList silentSounds = new ArrayList();
		Sound sound;
		// Silent uses the FLAG_ONGOING_EVENT code; it starts checked and becomes currentSound when
		// the saved type has that code.
		if (model.type == Notification.FLAG_ONGOING_EVENT) {
			sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
					setTitle(getString(Resources.String.silent)).
					setPath(getString(Resources.String.silent)).
					setSelected(true).
					setSoundType(Notification.FLAG_ONGOING_EVENT);
			currentSound = sound;
		} else {
			sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
					setTitle(getString(Resources.String.silent)).
					setPath(getString(Resources.String.silent)).
					setSelected(false).
					setSoundType(Notification.FLAG_ONGOING_EVENT);
		}

		silentSounds.add(sound);
		adapter.addAdapter(new SoundAdapter(getActivity(), silentSounds));
	}

	private void addTtsOption() {
		ArrayList ttsSounds = new ArrayList();
		adapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		Sound sound;
		// Text-to-speech uses the FLAG_NO_CLEAR code, which playSound answers with a spoken
		// sample.
		if (model.type == Notification.FLAG_NO_CLEAR) {
			sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
					setTitle(getString(Resources.String.text_to_speech)).
					setPath(getString(Resources.String.text_to_speech)).
					setSelected(true).
					setSoundType(Notification.FLAG_NO_CLEAR);
			currentSound = sound;
		} else {
			sound = new Sound().setSoundKind(Sound.TYPE_SILENT).
					setTitle(getString(Resources.String.text_to_speech)).
					setPath(getString(Resources.String.text_to_speech)).
					setSelected(false).
					setSoundType(Notification.FLAG_NO_CLEAR);
		}
		ttsSounds.add(sound);
		// The configure row exists only for alert types 0 and 1, the same types whose
		// text-to-speech fields buildModelValues writes.
		if (model.alertType == 0 || model.alertType == 1) {
			sound = new Sound().setConfigurable(true).
					setTitle(getString(Resources.String.configure_text_to_speech)).
					setPath(getString(Resources.String.configure_text_to_speech)).
					setSelected(false).
					setSoundType(Notification.FLAG_NO_CLEAR);
			ttsSounds.add(sound);
		}
		adapter.addAdapter(new SoundAdapter(getActivity(), ttsSounds));
	}

	/**
	 * Reads the device notification sounds on a background thread and fills the device section
	 * afterwards.
	 */
	private class LoadRingtonesTask extends AsyncTask<Void, Void, Void> {

		private ArrayList ringtones = new ArrayList();

		/**
		 * Override this method to perform a computation on a background thread. The specified parameters are the parameters passed to {@link
		 * #execute} by the caller of this task.
		 * <p/>
		 * This method can call {@link #publishProgress} to publish updates on the UI thread.
		 *
		 * @param voids The parameters of the task.
		 * @return A result, defined by the subclass of this task.
		 * @see #onPreExecute()
		 * @see #onPostExecute
		 * @see #publishProgress
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			return loadRingtones(voids);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onRingtonesLoaded(aVoid);
		}

		/**
		 * Each ringtone's title comes from cursor column 1 and its path from the manager's URI for
		 * that row; an empty or unavailable cursor adds nothing.
		 */
		protected Void loadRingtones(Void... params) {
			RingtoneManager manager = new RingtoneManager(getActivity());
			manager.setType(RingtoneManager.TYPE_NOTIFICATION);
			Cursor cursor = null;
			try {
				cursor = manager.getCursor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor == null || cursor.getCount() == 0) {
				Logger.info(TAG, "device has no alert and ringtone sounds");
			} else {
				/* load the device notification sounds */
				while (cursor.moveToNext()) {
					Sound sound = new Sound();
					sound.title = cursor.getString(1);
					int position = cursor.getPosition();
					sound.path = manager.getRingtoneUri(position).toString();
					// Restores the cursor to the row being read in case getRingtoneUri moved it,
					// so the loop still advances one row at a time.
					cursor.moveToPosition(position);
					sound.selected = false;
					sound.configurable = false;
					sound.soundType = Notification.FLAG_FOREGROUND_SERVICE;
					ringtones.add(sound);
				}
			}
			return null;
		}

		protected void onRingtonesLoaded(Void result) {
			super.onPostExecute(result);
			// Reveals the hidden device header and replaces any previous contents of the section.
			deviceSoundsHeader.setVisibility(View.VISIBLE);
			deviceSoundAdapter.clear();
			for (Sound sound : (ArrayList<Sound>) ringtones) {
				// A ringtone whose title equals the saved name clears the check on the earlier
				// choice and becomes currentSound.
				if (sound.title.equals(model.name)) {
					if (currentSound != null) {
						currentSound.selected = false;
					}
					sound.selected = true;
					currentSound = sound;
				}
				deviceSoundAdapter.add(sound);
			}
		}

	}

	private class SoundLongClickListener implements AdapterView.OnItemLongClickListener {
		/**
		 * Callback method to be invoked when an item in this AdapterView has been clicked and held.
		 * <p/>
		 * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
		 *
		 * @param parent   The AdapterView where the click happened.
		 * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
		 * @param position The position of the view in the list
		 * @param id       The row id of the item that was clicked
		 * @return true if the callback consumed the long click, false otherwise.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Sound sound = (Sound) view.getTag();
			// Only custom sounds, typed FLAG_AUTO_CANCEL, can be long-pressed; each press toggles
			// the sound, starts the action mode once and sets its title from the selection count,
			// for example 2 selected rows give num_selected formatted with 2.
			if (sound.soundType == Notification.FLAG_AUTO_CANCEL) {
				customSoundAdapter.toggleSelection(sound.title.hashCode());
				if (actionMode == null) {
					actionMode = getSherlockActivity().startActionMode(actionModeCallback);
				}
				String title = String.format(getString(Resources.String.num_selected), customSoundAdapter.selectedKeys.keySet().size());
				actionMode.setTitle(title);
			} else {
				Log.i(TAG, "Only custom sound can be long pressed");
			}
			// Returning true consumes every long press, including rejected ones, so no click
			// follows it.
			return true;
		}
	}

	/**
	 * Scans the custom list, record and add rows included, for the first title with the given hash
	 * and returns null when none matches.
	 */
	Sound findSoundByHash(int hash) {
		Sound sound = null;
		for (Object item : recordedSounds) {
			Sound candidate = (Sound) item;
			if (candidate.title.hashCode() == hash) {
				sound = candidate;
				break;
			}
		}
		return sound;
	}

	/**
	 * Copies the chosen sound's type, title and path into the Model; with no choice the Model
	 * keeps its values and an error is logged.
	 */
	private void syncModelFromSelection() {
		if (model != null) {
			if (currentSound != null) {
				model.type = currentSound.soundType;
				model.name = currentSound.title;
				model.path = currentSound.path;
			} else {
				Log.e(TAG, "Current sound should not be null");
			}
		}
	}

	/**
	 * Column values for the alert row; text-to-speech fields are written only for alert types 0
	 * and 1, while vibration fields are always written.
	 */
	private ContentValues buildModelValues() {
		ContentValues values = new ContentValues();
		values.put("soundType", model.type);
		values.put("displayName", model.name);
		values.put("soundFile", model.path);
		if (model.alertType == 0 || model.alertType == 1) {
			values.put("ttsReadSubject", model.ttsReadSubject);
			values.put("ttsPreSender", model.ttsPreSender);
			values.put("ttsPreSubjecct", model.ttsPreSubject);
			values.put("ttsAfter", model.ttsAfter);
		}
		values.put("vibrateId", model.vibrateId);
		values.put("vibrateOnSound", model.vibrateOnSound ? 1 : 0);
		return values;
	}

	private void saveModel() {
		// An alert without an id has no provider row yet, so the choice stays only in memory and
		// reaches the caller through finishWithResult.
		if (TextUtils.isEmpty(model.id)) {
			Log.i(TAG, "not saving yet");
			return;
		}
		/* build values */
		syncModelFromSelection();
		ContentValues values = buildModelValues();
		Uri uri = ProviderUris.getUriForType(model.alertType);
		String where = BaseColumns._ID + "=?";
		String[] args = {model.id};
		// Updates the row whose _ID equals model.id in the table chosen by alert type; any count
		// other than 1 is only logged.
		int count = getActivity().getContentResolver().update(uri, values, where, args);
		if (count != 1) {
			Log.i(TAG, "update error: " + values);
		}
	}

	/**
	 * Keys mirror the launch argument names read in onCreate, so the caller can pass this result
	 * back in unchanged.
	 */
	private Bundle buildResultBundle() {
		Bundle data = new Bundle();
		data.putInt("type", model.type);
		data.putString("name", model.name);
		data.putString("path", model.path);
		data.putInt("tts_read_subject", model.ttsReadSubject);
		data.putString("tts_pre_sender", model.ttsPreSender);
		data.putString("tts_pre_subject", model.ttsPreSubject);
		data.putString("tts_after", model.ttsAfter);
		data.putString("vibrate_id", model.vibrateId);
		data.putInt("vibrate_on_sound", model.vibrateOnSound ? 1 : 0);
		return data;
	}

	public void finishWithResult() {
		// Without a current choice no result is set, so the caller receives the activity's default
		// result.
		if (currentSound != null) {
			/* copy the selection into the model */
			syncModelFromSelection();
			/* return the choice to the caller */
			Bundle data = buildResultBundle();
			Intent intent = new Intent();
			intent.putExtras(data);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		getActivity().finish();
	}
}
