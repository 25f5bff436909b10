/*
 * Drives the contextual action mode that HistoryItemLongClickListener starts on a long press.
 * Selected rows live in the adapter's selectedIds table. The delete item removes each selected row
 * through the content resolver, then finishes the mode. Ending the mode, for any reason, clears
 * the selection and redraws the list.
 */
package com.pelnozo.wearmaillib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Set;

class HistoryActionModeCallback implements ActionMode.Callback {
	final HistoryFragment fragment;

	HistoryActionModeCallback(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();

		inflater.inflate(Resources.Menu.context_history, menu);

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

		// The fragment's handle is cleared only if it still points to this mode, so a newer mode
		// is not dropped.
		if (fragment.actionMode == mode) {
			fragment.actionMode = null;
		}

		// Clearing before notifyDataSetChanged matters: bindView reads selectedIds, so the redraw
		// unchecks every row.
		fragment.adapter.selectedIds.clear();
		fragment.adapter.notifyDataSetChanged();

		Log.i(HistoryFragment.TAG, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		boolean retVal = true;

		int id = item.getItemId();

		if (id == Resources.Id.menu_delete) {
			Log.i(HistoryFragment.TAG, "delete");
			deleteSelected();

		} else { // close
			// Any other item, such as close, ends the mode and reports the click as unhandled.
			mode.finish();
			retVal = false;
		}

		return retVal;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		fragment.adapter.notifyDataSetChanged();

		// Returning false tells the framework the menu was not changed; only the rows are redrawn.
		return false;
	}

	private void deleteSelected() {

		Set<Integer> keys = fragment.adapter.selectedIds.keySet();

		if (!keys.isEmpty()) {

			int countDeleted = 0;

			// Runs one delete per selected _id. A row that deletes nothing is logged and adds
			// zero, so the toast appears if at least one delete succeeded.
			for (Integer rowId : keys) {

				int deleted = fragment
						.getActivity()
						.getContentResolver()
						.delete(ProviderUris.historyUri,
								"_id=?",
								new String[] { Integer.toString(rowId) });

				if (deleted <= 0) {
					Log.e(HistoryFragment.TAG, "delete failed: " + rowId);
				}
				countDeleted += deleted;
			}

			if (countDeleted > 0) {
				ActivityHelper.showToast(
						fragment.getActivity(),
						fragment.getString(Resources.String.deleted),
						Toast.LENGTH_SHORT);
			}

			// Finishing the mode calls onDestroyActionMode, which empties the selection.
			fragment.actionMode.finish();

		} else {
			Log.i(HistoryFragment.TAG, "nothing selected to delete");
		}

	}

}
