/*
 * Drives the contextual action bar for the battery alert list: it inflates the delete menu,
 * deletes each selected alert row through the content resolver, and on close clears the shared
 * selection in the fragment's adapter. The fragment and the long-click listener set and read
 * fragment.actionMode. This callback resets it to null only when the mode being destroyed is the
 * one stored. Finishing the mode after a delete is what triggers the selection reset.
 */
package com.pelnozo.wearmaillib.fragment;

import static android.provider.BaseColumns._ID;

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

class BatteryActionModeCallback implements ActionMode.Callback {
	final BatteryAlertFragment fragment;

	BatteryActionModeCallback(BatteryAlertFragment batteryAlertFragment) {
		fragment = batteryAlertFragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflate = mode.getMenuInflater();
		inflate.inflate(Resources.Menu.context_history, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Only clear the field when it holds this mode, so a newer mode stored by the fragment is
		// not dropped.
		if (fragment.actionMode == mode)
			fragment.actionMode = null;
		// Emptying the selection and rebinding removes the checkmarks from every visible row once
		// the bar closes.
		fragment.adapter.selectedIds.clear();
		fragment.adapter.notifyDataSetChanged();

		Log.i(BatteryAlertFragment.tag, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();

		if (itemId == Resources.Id.menu_delete) {
			Log.i(BatteryAlertFragment.tag, "delete");
			deleteSelected();
		} else {
			mode.finish();
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		fragment.adapter.notifyDataSetChanged();
		// Returning false reports that neither the menu nor the mode changed; the call only
		// rebinds rows.
		return false;
	}

	private void deleteSelected() {
		Set<Integer> ids = fragment.adapter.selectedIds.keySet();

		if (!ids.isEmpty()) {
			int result = 0;
			boolean anyDeleted = false;

			// One delete per selected id with an "_id=?" selection; a zero count means that row
			// was not removed and is logged, but the loop goes on to the rest.
			for (Integer id : ids) {
				result = fragment.getActivity().getContentResolver()
						.delete(ProviderUris.batteryAlertUri, _ID + "=?",
								new String[] { Integer.toString(id) });

				if (result > 0)
					anyDeleted = true;
				else {
					Log.e(BatteryAlertFragment.tag, "delete failed: " + id);
				}
			}
			if (anyDeleted)
				ActivityHelper.showToast(fragment.getActivity(),
						fragment.getString(Resources.String.deleted),
						Toast.LENGTH_SHORT);
			// Finishing here runs onDestroyActionMode, which clears selectedIds only after the
			// loop has finished iterating its key set.
			fragment.actionMode.finish();
		} else {
			Log.i(BatteryAlertFragment.tag, "nothing selected to delete");
		}
	}
}
