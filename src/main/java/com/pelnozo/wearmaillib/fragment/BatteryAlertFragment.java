/*
 * Shows battery alert rows from the content provider in a list, loaded through a CursorLoader in
 * the activity's loader manager and bound by the inner adapter. A tap opens the editor for that
 * row's id. A long press, handled by BatteryLongClickListener, toggles the row in the adapter's
 * selectedIds and opens the contextual action mode handled by BatteryActionModeCallback, which
 * deletes the selected rows. Both helpers reach into actionMode and adapter directly, so the
 * adapter must exist before the list is shown. Load results swap the adapter's cursor and switch
 * between the list and the empty text.
 */
package com.pelnozo.wearmaillib.fragment;

import static android.provider.BaseColumns._ID;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.BatteryActivity;
import com.pelnozo.wearmaillib.activity.BatteryEditActivity;
import com.pelnozo.wearmaillib.customviews.CheckedTextRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;

public class BatteryAlertFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {
	/**
	 * When true, onCreate inserts one hundred sample rows every time the fragment is created.
	 */
	private boolean seedSampleData = false;
	public static final String tag = BatteryActivity.class.getName();

	/**
	 * Current contextual action mode, or null when none is open; the long-click listener starts it
	 * and the callback resets it.
	 */
	ActionMode actionMode;

	private ActionBar actionBar;

	private View rootView;

	// id for cursor loader
	private static final int loaderId = BatteryAlertFragment.class.hashCode();

	ActionMode.Callback actionModeCallback = new BatteryActionModeCallback(
			BatteryAlertFragment.this);

	/**
	 * Created in onCreate, so it exists before the list, the loader and the helper classes use it.
	 */
	BatteryAdapter adapter;

	@Override
	public void onLoadFinished(Loader loader, Object results) {
		updateListContent((Loader<Cursor>) loader, (Cursor) results);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts with no cursor; onLoadFinished supplies one.
		adapter = new BatteryAdapter(getActivity(), null);

		setHasOptionsMenu(true);

		if (seedSampleData)
			insertSampleAlerts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Resources.Layout.list, null);

		((TextView) rootView.findViewById(android.R.id.empty))
				.setText(Resources.String.battery_alert_empty);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.battery_alerts);

		// The header is added before the adapter is set, so every list position is one header
		// ahead of its cursor position, which the click handlers subtract. Header and footers are
		// passed as not selectable.
		getListView().addHeaderView(
				RowViews.createSpaceRow(getActivity()), null, false);
		getListView().setAdapter(adapter);
		getListView().addFooterView(
				RowViews.createSpaceRow(getActivity()), null, false);
		getListView().addFooterView(
				RowViews.createFooterRow(getActivity(),
						Resources.String.battery_footer), null, false);
		// A transparent selector hides the press highlight; selection is shown by the checked
		// state set in bindView.
		getListView().setSelector(android.R.color.transparent);
		getListView().setOnItemLongClickListener(
				new BatteryLongClickListener(BatteryAlertFragment.this));

		// Registered with the activity's loader manager under this class's hash code, so
		// initLoader reuses an existing loader with that id in the same activity.
		getActivity().getSupportLoaderManager().initLoader(loaderId, null,
				BatteryAlertFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public Loader onCreateLoader(int arg0, Bundle arg1) {
		Log.i(tag, "onCreateLoader");
		// Queries every column of every battery alert row, with no selection and no sort order.
		return new CursorLoader(getActivity(), ProviderUris.batteryAlertUri,
				null, null, null, null);
	}

	public void updateListContent(Loader<Cursor> loader, Cursor cursor) {
		Log.i(tag, "onCreateLoader");
		// swapCursor does not close the previous cursor; the loader owns it.
		this.adapter.swapCursor(cursor);

		// A null cursor leaves the list and the empty text as they were.
		if (cursor != null) {
			if (cursor.getCount() == 0) { // on empty
				getListView().setVisibility(View.GONE);
				rootView.findViewById(android.R.id.empty).setVisibility(
						View.VISIBLE);
			} else { // on content
				getListView().setVisibility(View.VISIBLE);
				rootView.findViewById(android.R.id.empty).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.d(tag, "onLoaderReset");
		if (adapter != null) {
			this.adapter.swapCursor(null);
		}
	}

	// editor intent
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		// Example: with one header row, a tap at list position 3 reads cursor row 2.
		int pos = position - listView.getHeaderViewsCount();

		// CursorAdapter.getItem returns the adapter's cursor itself; moving it again makes sure
		// the row read is pos.
		Cursor cursor = (Cursor) adapter.getItem(pos);
		cursor.moveToPosition(pos);

		int rowId = cursor.getInt(cursor.getColumnIndex(_ID));

		// start the editor activity, passing the battery alert id in the extras
		Bundle args = new Bundle();
		// The editor receives the row id as an int under "id".
		args.putInt("id", rowId);
		ActivityHelper.startActivity(getActivity(), BatteryEditActivity.class,
				args);
	}

	// menu events
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(Resources.Menu.activity_battery, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// nothing to do
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int itemId = item.getItemId();

		if (itemId == android.R.id.home) { // home/up button
			finishActivity();
		} else if (itemId == Resources.Id.menu_add) {
			openNewBatteryEditor();
		} else { // unknown, not handled here
			handled = false;
		}

		return handled;
	}

	private void finishActivity() {
		getActivity().finish();
	}

	private void openNewBatteryEditor() {
		// Starts the editor with no extras, for a new alert.
		ActivityHelper.startActivity(getActivity(), BatteryEditActivity.class);
	}

	private void insertSampleAlerts() {
		ContentResolver resolver = getActivity().getContentResolver();
		ContentValues values = null;

		// Inserts trigger levels 1 through 100, all with the same name, sound file and sound type.
		for (int i = 1; i <= 100; i++) {
			values = new ContentValues();

			values.put("triggerLevel", i);
			values.put("displayName", "Alarm 1");
			values.put("soundFile",
					"Alerts/Professional/Alert1.mp3");
			values.put("soundType", 8);

			resolver.insert(ProviderUris.batteryAlertUri, values);
		}
	}

	/**
	 * Binds each row as a CheckedTextRow showing trigger level and name, and keeps the
	 * multi-select state in selectedIds.
	 */
	public class BatteryAdapter extends CursorAdapter {
		/**
		 * Example: triggerLevel 20 and displayName "Alarm 1" give "20% - Alarm 1"; %% prints a
		 * literal percent sign.
		 */
		private final String displayFormat = "%s%% - %s";

		private LayoutInflater inflater;

		/**
		 * Keys are row ids boxed as Integer and values are always 1; only the keys are read, by
		 * bindView, the long-click title and deleteSelected.
		 */
		public Hashtable selectedIds = new Hashtable();

		public BatteryAdapter(Context context, Cursor c) {
			super(context, c, 0);

			inflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			String text = String.format(displayFormat, cursor.getString(cursor
					.getColumnIndex("triggerLevel")),
					cursor.getString(cursor
							.getColumnIndex("displayName")));

			((TextView) convertView.findViewById(Resources.Id.txt_text)).setText(text);

			// Passes the total row count and this row's position, so the background can depend on
			// where the row sits in the list.
			RowViews.applyListBackground(getCount(), cursor.getPosition(),
					convertView);

			int rowId = cursor.getInt(cursor.getColumnIndex(_ID));

			// Recycled views are rebound here, so the checked state must be set from selectedIds
			// on every bind rather than kept in the view.
			boolean isChecked = selectedIds.containsKey(rowId);

			((CheckedTextRow) convertView).setChecked(isChecked);

			// Refresh so the drawable reflects the new checked state at once.
			convertView.refreshDrawableState();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(Resources.Layout.row_text_layout, parent, false);
		}

		/**
		 * Adds the id if absent and removes it if present, then rebinds visible rows so their
		 * checkmarks update.
		 */
		public void toggleSelection(int rowId) {
			if (selectedIds.containsKey(rowId) == false) {
				selectedIds.put(rowId, 1);
			} else {
				selectedIds.remove(rowId);
			}

			notifyDataSetChanged();
		}
	}
}
