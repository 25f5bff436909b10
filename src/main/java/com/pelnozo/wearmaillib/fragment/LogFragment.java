/*
 * Shows recent log lines in a list: LoadLogTask fetches them from Logger off the UI thread and
 * fills the adapter, then UiLogObserver receives new messages and hands each to UiLogInsertTask,
 * which prepends it on the UI thread. The options menu locks the display against live updates,
 * switches between verbose and debug levels, toggles message details and file logging, edits the
 * maximum log file size through a TextInputDialog, and emails device details with recent lines.
 * The lock flag survives recreation through the saved-state key "mLocked". onCreate must build the
 * adapter before onActivityCreated attaches it and starts the first load.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.device.DeviceHelper;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Display log messages in this scrollable list. Register for log updates
 * for the duration of lifecycle. 
 */

public class LogFragment extends SherlockListFragment {
	
	private final static String TAG = LogFragment.class.getName();
	/**
	 * Package-visible so UiLogInsertTask can insert into it; created in onCreate, before any load
	 * or observer callback can use it.
	 */
	LogAdapter logAdapter;
	private View rootView;
	private ActionBar actionBar;
	/**
	 * The most recent load; onDestroy cancels it if it is still running.
	 */
	private AsyncTask loadTask;
	
	/**
	 * Written by LoadLogTask on a background thread and read by onPostExecute and buildEmailBody;
	 * it stays null until a load has run.
	 */
	private List logLines;
	private DialogFragment dialog;
	/**
	 * When true, onCreate starts SpamHandler, which posts a debug message after 8 seconds and then
	 * every 4 seconds.
	 */
	private boolean demoMode = false; 	// demo rapid logging mode
	private SpamHandler spamHandler = new SpamHandler(); // demo
	/**
	 * While true, LoadLogTask passes no listener to Logger, so the list stops receiving live
	 * lines; toggleLock flips it.
	 */
	private boolean locked = false;
	private DialogCallback dialogCallback = new DialogCallback();
	UiLogObserver uiLogObserver = new UiLogObserver();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lock state is restored before the options menu is built, so onCreateOptionsMenu can
		// show the Unlock title.
		if (savedInstanceState != null) {
			restoreLockState(savedInstanceState);
		}

		// The adapter is backed by an empty Vector; resource 0 is passed because getView inflates
		// its own row layout.
		logAdapter = new LogAdapter(getActivity(), 0, new Vector());

		if(demoMode) {
			spamHandler.sendEmptyMessageDelayed(0, 8 * 1000);
		}
		setHasOptionsMenu(true);
		
		Logger.debug(TAG, "create logger view: Verbose on");
	}
	
	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override public void onStop() {
		super.onStop();
	}

	@Override public void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);

		saveLockState(icicle);
	}

	private void saveLockState(Bundle icicle) {
		icicle.putBoolean("mLocked", locked);
	}

	private void restoreLockState(Bundle icicle) {
		locked = icicle.getBoolean("mLocked", false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending load and detaches the observer, so neither touches this fragment after
		// it is destroyed.
		if(loadTask != null && loadTask.isCancelled() == false) {
			loadTask.cancel(true);	
		}
		Logger.removeListener(getActivity(), uiLogObserver);
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflator, ViewGroup container, Bundle savedInstance) {
		
		Log.i(TAG, "onCreateView()");
		rootView = layoutInflator.inflate(Resources.Layout.list, null);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.view_log);

		// The spacer header is passed isSelectable false, so it cannot be clicked.
		getListView().addHeaderView(RowViews.createSpaceRow(getActivity()), null, false);

		setListAdapter(logAdapter);
		getListView().setSelector(android.R.color.transparent);

		// The load starts only after the adapter is attached, so onPostExecute fills the list that
		// is on screen.
		loadTask = new LoadLogTask().execute();

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(Resources.Menu.activity_log, menu);
		// toggleLock chooses its direction by comparing this title text, so the title must match
		// the restored lock state.
		if(locked == true) {
			menu.findItem(Resources.Id.menu_lock).setTitle(Resources.String.menu_unlock);
		}

	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Re-syncs the check marks with Logger and the preferences each time the menu is about to
		// be shown.
		updateVerboseMenu(menu);
		updateDetailsMenu(menu);
		updateLogToFileMenu(menu);
	}

	private void updateVerboseMenu(Menu menu) {
		int level = Logger.getLevel(getActivity());
		MenuItem menuItem = menu.findItem(Resources.Id.menu_verbose);
		if (level == Logger.LEVEL_VERBOSE) {
			menuItem.setChecked(true);
		} else {
			menuItem.setChecked(false);
		}
	}

	private void updateDetailsMenu(Menu menu) {
		boolean logDetails = Logger.isLogDetails();
		MenuItem menuItem = menu.findItem(Resources.Id.menu_log_msg_details);
		if (logDetails == true) {
			menuItem.setChecked(true);
		} else {
			menuItem.setChecked(false);
		}
	}

	private void updateLogToFileMenu(Menu menu) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The file-logging flag defaults to false when the preference has never been written.
		boolean logToFile = prefs.getBoolean("log_file", false);

		MenuItem menuItem = menu.findItem(Resources.Id.menu_log_to_file);
		
		menuItem.setChecked(logToFile);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returns true for home, email, lock, verbose and details; the remaining items run their
		// action and return false.
		boolean handled = true;

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finishActivity();
			return handled;
		}

		if (id == Resources.Id.menu_email) {
			sendEmail();
			return handled;
		}

		if (id == Resources.Id.menu_lock) {
			toggleLock(item);
			return handled;
		}

		if (id == Resources.Id.menu_verbose) {
			toggleVerbose(item);
			return handled;
		}

		if (id == Resources.Id.menu_log_msg_details) {
			toggleLogMsgDetails(item);
			return handled;
		}

		handled = false;
		
		if (id == Resources.Id.menu_delete_log_file) {
			deleteLogFile();
			return handled;
		}
		
		if (id == Resources.Id.menu_log_to_file) {
			toggleLogToFile(item);
			return handled;
		}
		
		if (id == Resources.Id.menu_max_file_size) {
			showMaxFileSizeDialog();
			return handled;
		}
		
		return handled;
	}

	private void finishActivity() {
		getActivity().finish();
	}
	
	private void sendEmail() {
		final Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
		mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(Resources.String.log_email_subject));
		// The body carries the device id, app and device versions and up to 75 log lines.
		mailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());
		mailIntent.setType("text/plain");
		
		final String logFilePath = Logger.getLogFilePath();
		if(TextUtils.isEmpty(logFilePath)) {
			Log.i(TAG, "log file name not available");
		} else {
			final File file = new File(logFilePath);
			if(file.exists() == false) {
				Logger.warning(TAG, "Warning log file does not exist");
			} else {
				mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logFilePath));
			}
		}
		
		startActivity(Intent.createChooser(mailIntent, "Send Email"));
	}
	
	private void toggleLock(MenuItem item) {
		// The direction comes from the item's current title rather than from the locked field.
		if (item.getTitle().equals(getString(Resources.String.menu_lock))) {
			locked = true;
			item.setTitle(Resources.String.menu_unlock);
			
			// stop updating the display
			Logger.removeListener(getActivity(), uiLogObserver);
			
		} else {
			locked = false;
			item.setTitle(Resources.String.menu_lock);
			
			// reload the latest log lines into the display
			Logger.removeListener(getActivity(), uiLogObserver);
			loadTask = new LoadLogTask().execute();
		}
	}
	
	private void toggleVerbose(MenuItem item) {
		// The check mark is flipped first, and the branch acts on the new state; turning verbose
		// off sets LEVEL_DEBUG.
		item.setChecked(!item.isChecked());
		if (item.isChecked()) {
			Logger.setLevel(getActivity(), Logger.LEVEL_VERBOSE);
			Logger.debug(TAG, "Verbose on");
		} else {
			Logger.setLevel(getActivity(), Logger.LEVEL_DEBUG);
			Logger.warning(TAG, "Verbose off");
		}
	}
	
	private void toggleLogMsgDetails(MenuItem item) {
		// The new state is computed once and used for both the check mark and the Logger setting.
		final boolean check = !item.isChecked();
		item.setChecked(check);
		if(check == true) {
			Logger.setLogDetails(getActivity(), check);
			Logger.debug(TAG, "Log msg details ON");
		} else {
			Logger.setLogDetails(getActivity(), check);
			Logger.warning(TAG, "Log msg details OFF");
		}
	}

	private void deleteLogFile() {
		Logger.warning(TAG, "Deleting Log File");
		final boolean deleted = Logger.deleteLogFile();
		if(deleted == true) {
			Log.i(TAG, "Delete Successful");			
		}
	}
	
	private void toggleLogToFile(MenuItem item) {
		Logger.warning(TAG, "Log To File");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		item.setChecked(!item.isChecked());
		if (item.isChecked()) {
			// commit() writes the preference synchronously before the method returns.
			prefs.edit().putBoolean("log_file", true).commit();
			Logger.debug(TAG, "Verbose on");
		} else {
			prefs.edit().putBoolean("log_file", false).commit();
			Logger.warning(TAG, "Verbose off");
		}
	}
	
	private void showMaxFileSizeDialog() {
		Logger.warning(TAG, "Log To File");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		final int r = Resources.String.max_file_size_mb;
		final String title = getString(r);
		// The dialog is prefilled with the stored size in MB, or 10 when none is saved;
		// DialogCallback writes the edited value back.
		final String msg = String.valueOf(prefs.getInt("log_file_max_size", 10));
		final String tip = "";
		final int inputType = InputType.TYPE_CLASS_NUMBER;
		showInputDialog("max_file_size_dialog", title, msg, tip, inputType, dialogCallback);
	}

	
	@SuppressLint("StringFormatMatches")
	private String buildEmailBody() {

		// Caps the lines sent: with 40 loaded lines the loop sends 40, and with 200 it sends the
		// first 75.
		int sendLines = 75;
		
		StringBuilder body = new StringBuilder("");
		String uuid = DeviceHelper.getOrSetUid(getActivity().getApplicationContext());
		String uuidStr = String.format(getString(Resources.String.device_uuid), uuid);
		body.append(uuidStr);

		String versionBlock = "";
		// If the package info lookup fails, versionBlock stays empty and the body simply omits it.
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String version = pInfo.versionName;
			String appVersion = String.format(getString(Resources.String.version), getString(Resources.String.app_name), version);
		    versionBlock = "\n\n" + appVersion;
		} catch(Exception e) {
			Log.v(TAG, e.getMessage());
		}

		String deviceVersion = "\n\nDevice: " + android.os.Build.DEVICE
				+ ", Model: " + android.os.Build.MODEL + ", SDK: " + android.os.Build.VERSION.SDK_INT
				+ "\n\n";

		body.append(versionBlock);
		body.append(deviceVersion);
	
		String logPrompt = getString(Resources.String.log);
		body.append(logPrompt + ":" + "\n\n");
		// Before the first load has run, logLines is null and the body ends after the log heading.
		if (logLines != null) {
			if(logLines.size() < sendLines) {
				sendLines = logLines.size();
			}
			for(int i = 0; i < sendLines; i++) {
				body.append((String) logLines.get(i));
				body.append("\n");
			}
		}
		return body.toString();
	}
	
	@SuppressLint("CommitTransaction")
	private void showInputDialog(
			String fragName, String title, String msg, String tip, int inputType, TextInputDialog.TextInputListener dialogCallback) {

		// Dismisses any previous dialog first, so at most one input dialog is tracked in the
		// dialog field.
		dismissDialog();

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		dialog = TextInputDialog.newInstance(dialogCallback);

		// TextInputDialog reads its title, prefilled text, hint and input type from these argument
		// keys.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("text", msg);	
		bundle.putString("hint", tip);
		bundle.putInt("type", inputType);

		dialog.setArguments(bundle);
		
		// A failure to show the dialog is only logged; dialog still refers to the new instance.
		try {
			dialog.show(ft, fragName);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	
	private void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
				// The reference is cleared only when dismiss does not throw.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class DialogCallback implements TextInputDialog.TextInputListener {

		public void onConfirm(DialogFragment dialog2, String text) {

			// Only non-empty, all-digit text is saved; parseInt can still fail on values beyond
			// int range, such as "99999999999", and then the stored size is left unchanged.
			if(TextUtils.isEmpty(text) == false 
					&& TextUtils.isDigitsOnly(text) == true) {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				try {
					prefs.edit().putInt("log_file_max_size", Integer.parseInt(text)).commit();
				} catch (NumberFormatException e) {
					Log.w(TAG, e.toString());
				}
			}
			
			try {
				dialog2.dismiss();
			} catch (Exception e) {
			}

			// Clears the outer fragment's reference, so dismissDialog has nothing left to dismiss.
			dialog = null;
		}

		public void onCancel(DialogFragment dialog2) {
			try {
				dialog2.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}

	/**
	 * Static, so it holds no reference to the fragment; each message it handles schedules the next
	 * one 4 seconds later.
	 */
	private static class SpamHandler extends Handler {
		
		@Override public void handleMessage(Message msg) {
			// spam some text to screen
			Logger.debug("LogActivity", "this is some pretty long text that I'm logging.\r\n" +
					"Let's see what happens");
			
			// keep spamming some text to screen
			sendEmptyMessageDelayed(0, 4 * 1000);
		}
		
	}
	
	class LoadLogTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// When locked, Logger is given a null listener, so only a one-off snapshot of the
			// lines is taken.
			if(locked == false)
			{
				final Context context = getActivity().getApplicationContext();
				logLines = Logger.getRecentLogs(context, uiLogObserver);
				// If the task was cancelled during the fetch, the observer just handed to Logger
				// is removed again.
				if(isCancelled()) {
					Logger.removeListener(context, uiLogObserver);
				}
			}
			else
			{
				logLines = Logger.getRecentLogs(getActivity().getApplicationContext(), null);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Clearing first makes the snapshot replace any lines the observer inserted before it
			// arrived.
			logAdapter.clear();
			for (String msg : (List<String>) logLines) {
				logAdapter.add(msg);
			}

			super.onPostExecute(result);
		}
	}
	
	class UiLogObserver implements Logger.LogListener {

		/**
		 * Exposes the enclosing fragment so UiLogInsertTask can reach its adapter.
		 */
		final LogFragment fragment = LogFragment.this;

		@Override
		public void onMessage(String msg) {
			// Adapter changes are posted to the UI thread, with each message wrapped in its own
			// task.
			getActivity().runOnUiThread(new UiLogInsertTask(this, msg));
		}
		
	}
	
	class LogAdapter extends ArrayAdapter {

		public LogAdapter(Context context, int resource, List objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is supplied.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						Resources.Layout.row_log_text,
						parent, false);
			}

			TextView text = (TextView) convertView.findViewById(Resources.Id.txt_text);

			String item = (String) getItem(position);
			// Long entries are cut off at five lines.
			text.setMaxLines(5);
			text.setText(item);
			
			// The row background depends on the row's position within the total count.
			RowViews.applyListBackground(getCount(), position, convertView);

			return convertView;
		}
	}
}
