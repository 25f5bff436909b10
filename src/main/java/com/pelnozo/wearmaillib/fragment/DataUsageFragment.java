/*
 * Builds a settings-style list that combines cursor-backed alert trigger rows with fixed rows
 * built from SharedPreferences values: Wi-Fi and cellular usage, percent of plan used, a usage
 * reset, the cellular data limit and the plan reset day. A CursorLoader on the provider feeds
 * TriggerAdapter, and a MergeAdapter joins it with the fixed rows. Dialogs write new values to
 * preferences, and PrefsChangeListener reacts to every preference change by refreshing the
 * matching fixed row on the UI thread. Selection and deletion of trigger rows are handled by
 * ItemLongClickListener and ActionModeCallback, which share the package-private fields adapter,
 * mergeAdapter and actionMode.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.obtetra.file.FileHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.DataEditActivity;
import com.pelnozo.wearmaillib.customviews.CheckedTextRow;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;

public class DataUsageFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks {

	static final String TAG = DataUsageFragment.class.getName();
	/**
	 * Class.hashCode stays the same for the life of the process, so initLoader after the fragment
	 * is recreated reconnects to the existing loader.
	 */
	private static final int LOADER_ID = DataUsageFragment.class.hashCode();

	private View rootView;
	private ActionBar actionBar;
	private SharedPreferences prefs;
	/**
	 * Held in a field because SharedPreferences keeps registered listeners only weakly; without a
	 * strong reference the listener could be collected and stop firing.
	 */
	private PrefsChangeListener prefsListener;
	/**
	 * Holds TriggerAdapter first and then the fixed rows added by buildList, in that order.
	 */
	MergeAdapter mergeAdapter = new MergeAdapter();
	TriggerAdapter adapter; // what manages data from database

	// ///////////////////////////////////////////////
	// TEMP TESTING VALUES //
	// ///////////////////////////////////////////////

	private Handler usageHandler;

	// //////////////////////////////////////////
	// List Items/////////////////////////
	// //////////////////////////////////////////

	private DataLimitListener dataLimitListener = new DataLimitListener();
	private PlanDayListener planDayListener = new PlanDayListener();

	// //////////////////////////////////////////
	// Dialogs////////////////////////////////
	// //////////////////////////////////////////

	private DialogFragment dialog;
	private AlertDialog alertDialog = null;
	/**
	 * Non-null while a contextual mode is open; ItemLongClickListener sets it and
	 * ActionModeCallback clears it.
	 */
	ActionMode actionMode;
	
	
	ActionMode.Callback actionModeCallback = new ActionModeCallback(DataUsageFragment.this);

	// //////////////////////////////////////////
	// Fragment Methods ///////////////////////
	// //////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsListener = new PrefsChangeListener();
		// Paired with the unregister call in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		rootView = inflater.inflate(Resources.Layout.list, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with no cursor; onLoadFinished supplies one.
		adapter = new TriggerAdapter(getActivity(), null);
		// Added before buildList runs, so trigger rows come first in the merge adapter and a merge
		// position below the cursor count equals the cursor position; startEditActivity and
		// ItemLongClickListener rely on this.
		mergeAdapter.addAdapter(adapter);
		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.cellular_data_alerts);
		getListView().setSelector(android.R.color.transparent);
		// This header belongs to the ListView and not to the merge adapter, so list positions are
		// one ahead of adapter positions; onListItemClick subtracts the header count.
		getListView().addHeaderView(
				AlertUtils.RowViews.createSpaceRow(getActivity()), null, false);
		getListView().setOnItemLongClickListener(new ItemLongClickListener(DataUsageFragment.this));
		buildList();
		setListAdapter(mergeAdapter);
		
		usageHandler = new UsageHandler(getActivity().getApplicationContext());
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null,
				this);
		// Only after recreation can a dialog fragment survive; its listener must be set again.
		if (savedInstanceState != null)
			restoreDialogs();
	}

	/**
	 * Dialog fragments recreated by the FragmentManager come back without the listener passed to
	 * TextInputDialog.newInstance, so each is found by the tag used in showInputDialog and given
	 * its listener again. If both exist, dialog ends up pointing at the reset-day one.
	 */
	public void restoreDialogs() {
		FragmentManager manager = getSherlockActivity()
				.getSupportFragmentManager();
		DialogFragment dataLimit = (DialogFragment) manager
				.findFragmentByTag("cellularDataLimit");
		if (dataLimit != null) {
			dialog = dataLimit;
			((TextInputDialog) dialog).setListener(dataLimitListener);
		}
		DialogFragment playDayReset = (DialogFragment) manager
				.findFragmentByTag("playResetsOnDay");
		if (playDayReset != null) {
			dialog = playDayReset;
			((TextInputDialog) dialog).setListener(planDayListener);
		}
	}

	@Override
	public void onResume() {
		// Asks for the service to start each time the screen is resumed.
		AlertUtils.requestServiceStart(getActivity()
				.getApplicationContext());
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dialogs are closed before the fragment goes away, and the preference listener is removed
		// so no updates reach the destroyed views.
		dismissDialogs();
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(Resources.Menu.fragment_data, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// Unhandled ids return false so other handlers can process the item.
		if (id == android.R.id.home)
			// app icon in action bar clicked; close the screen
			closeActivity();
		else if (id == Resources.Id.menu_add)
			openAddEditor();
		else if (id == Resources.Id.menu_refresh) {
			Log.i(TAG, "refresh");
			pingServer();
		} else
			result = false;

		return result;
	}

	private void closeActivity() {
		getActivity().finish();
	}

	private void openAddEditor() {
		ActivityHelper.startActivity(getActivity(),
				DataEditActivity.class);
	}

	private void pingServer() {
		Log.i(TAG, "pinging server");
		AlertUtils.requestServiceStart(getActivity()
				.getApplicationContext());
		// The toast appears no matter whether the start request succeeds.
		ActivityHelper.showToast(getActivity(),
				getString(Resources.String.refreshing_dots),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Rows are appended in display order: spacer, instructions, spacer, three usage rows, spacer,
	 * reset row, spacer, limit and day rows, spacer, footer, spacer.
	 */
	private void buildList() {
		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));
		
		// /////////////////////////////////////
		// INSTRUCTIONS & STATS ROWS/////////
		// /////////////////////////////////////
		mergeAdapter
				.addView(AlertUtils.RowViews.createFooterRow(getActivity(),
						Resources.String.data_instructions));
		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));

		// The top, middle and bottom backgrounds make these three rows look like one group.
		addWifiUsageRow();
		addCellularUsageRow();
		addPlanUsageRow();

		// /////////////////////////////////////
		// RESET USAGE ROW/////
		// /////////////////////////////////////

		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));
		addResetUsageRow();

		// ROW: DATA LIMIT & DAY

		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));
		addDataLimitRow();
		addResetDayRow();

		// /////////////////////////////////////
		// DESCRIPTIVE ROW/////////////////
		// /////////////////////////////////////

		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(
				getActivity(), Resources.String.data_footer));
		mergeAdapter.addView(AlertUtils.RowViews
				.createSpaceRow(getActivity()));
	}

	private void addWifiUsageRow() {

		// /////////////////////////////////////////
		// ROW: Wifi Usage
		// /////////////////////////////////////////

		String usageString = FileHelper.readableSize(prefs.getLong(
				"wifi_usage", 0));
		View view = AlertUtils.RowViews.createTextPreviewRow(getActivity(),
				Resources.String.wifi_usage, usageString);
		// The view id lets updateViews find this row again through mergeAdapter.findViewById.
		view.setId(Resources.Id.wifi_usage);
		view.setBackgroundResource(Resources.Drawable.selector_list_top);
		mergeAdapter.addView(view);
	}

	private void addCellularUsageRow() {

		// /////////////////////////////////////////
		// ROW: Cellular Usage
		// /////////////////////////////////////////

		String usageString = FileHelper.readableSize(prefs.getLong(
				"cellular_usage", 0));
		View view = AlertUtils.RowViews.createTextPreviewRow(getActivity(),
				Resources.String.cellular_usage, usageString);
		view.setId(Resources.Id.cellular_usage);
		view.setBackgroundResource(Resources.Drawable.selector_list_middle);
		mergeAdapter.addView(view);
	}

	private void addPlanUsageRow() {

		// /////////////////////////////////////////
		// ROW: Plan Usage
		// /////////////////////////////////////////

		View view = AlertUtils.RowViews.createTextPreviewRow(getActivity(),
				Resources.String.plan_use, "");
		view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		view.setId(Resources.Id.plan_use);
		mergeAdapter.addView(view);
		// Filled once here; PrefsChangeListener recomputes it when usage or the limit changes.
		updatePlanUsage(view);
	}

	/**
	 * Writes cellular usage as a whole percent of the limit into the row's preview text. Example:
	 * 52428800 bytes used with a 200 MB limit gives 209715200 bytes, 0.25, and "25%"; the cast
	 * truncates, so 99.9 becomes 99.
	 */
	void updatePlanUsage(View row) {

		long usage = prefs.getLong("cellular_usage", 0);
		int limitInM = prefs.getInt("cellular_data_limit", 0);
		int planUsagePercent;
		// The long literal makes the multiply run in long; in int a 2048 MB limit would reach 2^31
		// and overflow.
		long limit = limitInM * 1024L * 1024L;
		// A limit of 0 (unset) shows 0% instead of dividing by zero.
		if (limit != 0)
			planUsagePercent = (int) (((double) usage / limit) * 100);
		else
			planUsagePercent = 0;
		((TextView) row.findViewById(Resources.Id.txt_preview))
				.setText(planUsagePercent + "%");
	}

	private void addResetUsageRow() {

		// /////////////////////////////////////////
		// ROW: Reset Usage 
		// /////////////////////////////////////////

		View view = AlertUtils.RowViews.createTextRow(getActivity(),
				Resources.String.reset_data_usage);
		view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		view.setId(Resources.Id.reset_data_usage);
		// The true flag makes the merge adapter treat this row as enabled and clickable; the usage
		// rows added without it are not.
		mergeAdapter.addView(view, true);
	}

	private void addDataLimitRow() {

		// /////////////////////////////////////////
		// ROW: Data Limit
		// /////////////////////////////////////////

		int limit = prefs.getInt("cellular_data_limit", 0);
		View view = AlertUtils.RowViews
				.createTextPreviewRow(getActivity(),
						Resources.String.cellular_data_limit,
						String.format(getString(Resources.String.mb), limit));
		view.setBackgroundResource(Resources.Drawable.selector_list_top);
		view.setId(Resources.Id.cellular_data_limit);
		mergeAdapter.addView(view, true);
	}

	private void addResetDayRow() {

		// /////////////////////////////////////////
		// ROW: Plan Resets on Day
		// /////////////////////////////////////////

		int dayResets = prefs.getInt("plan_rests_on_day", 0);
		View view = AlertUtils.RowViews.createTextPreviewRow(getActivity(),
				Resources.String.plan_rests_on_day, dayResets + "");
		view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		view.setId(Resources.Id.plan_resets_on_day);
		mergeAdapter.addView(view, true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// After this, position indexes the merge adapter, where trigger rows start at 0.
		position -= getListView().getHeaderViewsCount(); // adjust for header
		// Fixed rows are recognised by their view ids; anything else is taken to be a trigger row.
		long rowId = v.getId();

		if (rowId == Resources.Id.reset_data_usage)
			confirmResetUsage();
		else if (rowId == Resources.Id.cellular_data_limit)
			showDataLimitDialog();
		else if (rowId == Resources.Id.plan_resets_on_day)
			showResetDayDialog();
		else
			startEditActivity(position);
	}

	private void confirmResetUsage() {
		showResetConfirm();
	}

	private void showDataLimitDialog() {
		showInputDialog("cellularDataLimit",
				getString(Resources.String.cellular_data_limit),
				getString(Resources.String.dialog_celluluar_data_limit_message),
				"", "", dataLimitListener);
	}

	private void showResetDayDialog() {
		showInputDialog("playResetsOnDay",
				getString(Resources.String.plan_rests_on_day),
				getString(Resources.String.dialog_plan_resets_on_day_message), "",
				"", planDayListener);
	}

	/**
	 * CursorAdapter.getItem returns the adapter's cursor already moved to position; its _id is
	 * passed to the editor under the key "id".
	 */
	private void startEditActivity(int position) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		cursor.moveToPosition(position);
		int clickedRowId = cursor.getInt(cursor.getColumnIndex("_id"));
		Bundle bundle = new Bundle();
		bundle.putInt("id", clickedRowId);
		ActivityHelper.startActivity(getActivity(),
				DataEditActivity.class, bundle);

	}

	private void showResetConfirm() {
		AlertDialog resetDialog = new AlertDialog.Builder(getActivity())
				.create();
		resetDialog.setTitle(Resources.String.are_you_sure);
		resetDialog.setMessage(getString(Resources.String.dialog_data_rest_message));
		resetDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(android.R.string.yes), new PlanResetListener(DataUsageFragment.this));
		resetDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.no), new NoOpClickListener(DataUsageFragment.this));
		resetDialog.show();
		// Stored so dismissDialogs can close it later.
		alertDialog = resetDialog;
	}

	private class PlanResetListener implements
			DialogInterface.OnClickListener {
		final DataUsageFragment owner;

		PlanResetListener(DataUsageFragment fragment) {
			owner = fragment;
		}

		/**
		 * Zeroes both usage counters; commit notifies PrefsChangeListener, which refreshes the
		 * usage and percent rows, and then triggers of type 2 are re-armed.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("wifi_usage", 0);
			editor.putLong("cellular_usage", 0);
			editor.commit();
			resetTriggers(false);
			dialog.dismiss();
		}
	}

	private class NoOpClickListener implements DialogInterface.OnClickListener {
		final DataUsageFragment owner;

		NoOpClickListener(DataUsageFragment fragment) {
			owner = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// nothing
		}
	}

	/**
	 * Sets triggered to "0" either on every row or, when all is false, only on rows with
	 * triggerType 2, which bindView shows with the percent-of-plan format since their type is not
	 * 1. The update count is only logged.
	 */
	void resetTriggers(boolean all) {
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		int rows = 0;
		if (all) {
			values.put("triggered", "0");
			rows = cr.update(ProviderUris.dataUri, values,
					null, null);
			Log.i(TAG, "reset triggers: " + rows);
		} else {
			values.put("triggered", "0");
			rows = cr.update(ProviderUris.dataUri, values,
					"triggerType=2",
					null);
			Log.i(TAG, "reset triggers: " + rows);
		}

	}

	@SuppressLint("CommitTransaction")
	private void showInputDialog(String tag, String title, String instructions,
			String text, String hint, TextInputDialog.TextInputListener listener) {
		// Only one dialog is shown at a time.
		dismissDialogs();
		FragmentManager manager = getSherlockActivity()
				.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The listener is passed at creation; restoreDialogs sets it again after recreation.
		dialog = TextInputDialog.newInstance(listener);
		try {
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("instructions", instructions);
			args.putString("text", text);
			args.putString("text", text);
			args.putString("hint", hint);
			// Requests a numeric keyboard; the listeners still validate the text.
			args.putInt("type", InputType.TYPE_CLASS_NUMBER);
			dialog.setArguments(args);
			// show with a transaction commits that transaction itself, hence the lint suppression;
			// the tag is what restoreDialogs searches for.
			dialog.show(transaction, tag);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private class DataLimitListener implements
			TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
			fragment.dismiss();
			dialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {

			// Empty or non-digit text shows a toast and returns without dismissing, so the user
			// can correct the value.
			if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
				ActivityHelper.showToast(getActivity(),
						getString(Resources.String.bad_input),
						Toast.LENGTH_SHORT);
				return;
			}

			int m;
			try {
				// Digits can still exceed int range, e.g. "3000000000" throws
				// NumberFormatException and gets the same toast.
				m = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				ActivityHelper.showToast(getActivity(),
						getString(Resources.String.bad_input),
						Toast.LENGTH_SHORT);
				return;
			}
			// Saving the limit notifies PrefsChangeListener, which updates the limit and percent
			// rows; percent triggers are re-armed because their threshold in bytes has changed.
			prefs.edit().putInt("cellular_data_limit", m).commit();
			resetTriggers(false);
			fragment.dismiss();
			dialog = null;
		}
	}

	private class PlanDayListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
			fragment.dismiss();
			dialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {

			// TextUtils.isDigitsOnly accepts an empty string, so empty input reaches parseInt,
			// throws and shows the invalid_number toast instead.
			if (!TextUtils.isDigitsOnly(text)) {
				ActivityHelper.showToast(getActivity(),
						getString(Resources.String.digits_only),
						Toast.LENGTH_SHORT);
				return;
			}

			try {
				int day = Integer.parseInt(text);
				prefs.edit().putInt("plan_rests_on_day", day).commit();
				fragment.dismiss();
				dialog = null;
			} catch (Exception e) {
				ActivityHelper.showToast(getActivity(),
						getString(Resources.String.invalid_number), Toast.LENGTH_SHORT);
				return;
			}

		}
	}

	/**
	 * Exceptions from dismissing are printed and swallowed, and neither field is cleared here.
	 */
	private void dismissDialogs() {
		if (dialog != null)
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		if (alertDialog != null)
			try {
				alertDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// //////////////////////////////////////////
	// Loader Callbacks ///////////////////
	// //////////////////////////////////////////

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Log.i(TAG, "onCreateLoader");
		// Queries every row and column of the data table with no sort order.
		return new CursorLoader(getActivity(), ProviderUris.dataUri,
				null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		loadCursor(loader, (Cursor) cursor);
	}

	public void loadCursor(Loader loader, Cursor cursor) {
		Log.i(TAG, "onCreateLoader");
		// swapCursor leaves the previous cursor open, which is required because the loader owns
		// and closes its cursors.
		adapter.swapCursor(cursor);
		if (cursor != null)
			cursor.getCount();
	}

	@Override
	public void onLoaderReset(Loader arg0) {
		Log.d(TAG, "onLoaderReset");
		if (adapter != null)
			adapter.swapCursor(null);
	}
	
	//////////////////////////////    
	//Adapter////////////////////////
	//////////////////////////////
	
	public class TriggerAdapter extends CursorAdapter {
		private LayoutInflater inflater;
		/**
		 * Keys are selected row _id values; the value 1 only marks presence.
		 */
		public Hashtable<Integer, Integer> selectedIds = new Hashtable<Integer, Integer>();

		public TriggerAdapter(Context context, Cursor cursor) {
			super(context, cursor, 0);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			return inflater.inflate(Resources.Layout.row_text_layout,
					parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Each row needs the columns triggerLevel, displayName, triggerType and _id.
			int trigger = cursor.getInt(cursor
					.getColumnIndex("triggerLevel"));
			String name = cursor.getString(cursor
					.getColumnIndex("displayName"));
			int type = cursor.getInt(cursor
					.getColumnIndex("triggerType"));
			String trigText = null;
			// Type 1 uses the megabytes format; every other type uses the percent format, where
			// "%" is passed as its own argument.
			if (type == 1)
				trigText = String.format(
						getString(Resources.String.format_mb_used_list),
						trigger, name);
			else
				trigText = String.format(
						getString(Resources.String.format_percent_plan_used_list),
						trigger, "%", name);

			((TextView) (view.findViewById(Resources.Id.txt_text)))
					.setText(trigText);
			// Background depends on the row's place among all trigger rows, e.g. first or last of
			// the group.
			int total = getCount();
			int position = cursor.getPosition();
			AlertUtils.RowViews.applyListBackground(total, position,
					view);

			int indexId = cursor.getColumnIndex("_id");
			int id = cursor.getInt(indexId);
			// The checked state is rebuilt from selectedIds on every bind, since views are
			// recycled.
			boolean selected = selectedIds.containsKey(id);
			((CheckedTextRow) view).setChecked(selected);
			view.refreshDrawableState();
			// The tag holds the cursor position for ItemLongClickListener; fixed rows never get a
			// tag.
			view.setTag(position);
		}
		
		/**
		 * Adds the id if absent, otherwise removes it, and redraws so the check mark follows.
		 */
		public void toggleSelection(int id) {
			if (!selectedIds.containsKey(id))
				selectedIds.put(id, 1);
			else
				selectedIds.remove(id);
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Carries one change event to the UI thread, where updateViews runs.
	 */
	class PrefsUpdateRunnable implements Runnable {
		final PrefsChangeListener owner;
		SharedPreferences prefs;
		String key;

		PrefsUpdateRunnable(PrefsChangeListener listener, SharedPreferences prefs,
				String key) {
			owner = listener;
			this.prefs = prefs;
			this.key = key;
		}

		@Override
		public void run() {
			owner.updateViews(prefs, key);
		}
	}

	class PrefsChangeListener implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			// getActivity is null once the fragment is detached; the change is then logged and
			// skipped.
			if (getActivity() == null)
				Log.e(TAG, "activity null");
			else
				getActivity().runOnUiThread(
						new PrefsUpdateRunnable(PrefsChangeListener.this, prefs, key));
		}

		/**
		 * Refreshes the fixed row matching the changed key. Cellular usage and the limit both feed
		 * the percent row, so those two branches also call updatePlanUsage. Other keys are
		 * ignored.
		 */
		final void updateViews(SharedPreferences prefs, String key) {

			if (key.equals("wifi_usage")) {
				View row = mergeAdapter.findViewById(Resources.Id.wifi_usage);
				if (row != null) {
					((TextView) row
							.findViewById(Resources.Id.txt_preview))
							.setText(FileHelper.readableSize(prefs
									.getLong(key, 0)));
				}
			} else if (key.equals("cellular_usage")) {
				View row = mergeAdapter
						.findViewById(Resources.Id.cellular_usage);
				if (row != null) {
					((TextView) row
							.findViewById(Resources.Id.txt_preview))
							.setText(FileHelper.readableSize(prefs
									.getLong(key, 0)));
					View use = mergeAdapter.findViewById(Resources.Id.plan_use);
					updatePlanUsage(use);
				}
			} else if (key.equals("cellular_data_limit")) {
				TextView tv = ((TextView) mergeAdapter
						.findViewById(Resources.Id.cellular_data_limit)
						.findViewById(Resources.Id.txt_preview));
				if (tv != null) {
					tv.setText(String.format(
							getString(Resources.String.mb),
							prefs.getInt(key, 0)));
					View use = mergeAdapter.findViewById(Resources.Id.plan_use);
					updatePlanUsage(use);
				}
			} else if (key.equals("plan_rests_on_day")) {
				TextView tv = ((TextView) mergeAdapter.findViewById(
						Resources.Id.plan_resets_on_day).findViewById(
						Resources.Id.txt_preview));
				if (tv != null) {
					tv.setText(prefs.getInt(key, 0) + "");
				}
			}
		}
	}

	/**
	 * Being static, it holds no reference to the fragment, only preferences from the application
	 * context.
	 */
	private static class UsageHandler extends Handler {

		SharedPreferences prefs;

		UsageHandler(Context context) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// test data: adds fake wifi and cellular usage
			if (msg.what == 32) {

				long data1 = prefs.getLong("cellular_usage", 0);
				long data2 = prefs.getLong("wifi_usage", 0);
				SharedPreferences.Editor editor = prefs.edit();
				// Adds 5 MiB (5242880 bytes) of Wi-Fi and 2 MiB of cellular usage; committing
				// fires PrefsChangeListener, which redraws the rows.
				data2 += 5 * 1024 * 1024;
				data1 += 2 * 1024 * 1024;
				editor.putLong("wifi_usage", data2);
				editor.putLong("cellular_usage", data1);
				editor.commit();

			}
		}
	};
}
