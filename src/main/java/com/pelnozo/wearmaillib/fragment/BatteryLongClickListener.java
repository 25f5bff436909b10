/*
 * Handles long presses on the battery alert list: it maps the list position to a cursor row,
 * toggles that row's id in the adapter's selection, opens the fragment's action mode if none is
 * open, and titles it with the selected count.
 */
package com.pelnozo.wearmaillib.fragment;

import static android.provider.BaseColumns._ID;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.Resources;

class BatteryLongClickListener implements AdapterView.OnItemLongClickListener {
	final BatteryAlertFragment fragment;

	BatteryLongClickListener(BatteryAlertFragment batteryAlertFragment) {
		this.fragment = batteryAlertFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View row,
			int position, long arg3) {
		boolean handled = false;

		int pos = position - fragment.getListView().getHeaderViewsCount();

		Cursor cursor = (Cursor) fragment.adapter.getItem(pos);

		// No cursor or no rows: return false so the long press is not consumed.
		if (cursor == null || cursor.getCount() == 0) {
			return handled;
		}
		cursor.moveToPosition(pos);

		handled = true;

		int rowId = cursor.getInt(cursor.getColumnIndex(_ID));

		fragment.adapter.toggleSelection(rowId);

		if (fragment.actionMode == null) { // start new cab
			fragment.actionMode = fragment.getSherlockActivity()
					.startActionMode(fragment.actionModeCallback);
		}

		final String format = fragment
				.getString(Resources.String.num_selected);
		// The count is read after the toggle, so it can drop to zero while the mode stays open.
		String title = String.format(format, fragment.adapter.selectedIds
				.keySet().size());

		fragment.actionMode.setTitle(title);

		return handled;
	}
}
