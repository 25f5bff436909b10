/*
 * Contextual action bar for the canned reply list, working like the battery alert one: it inflates
 * the delete menu, removes each selected reply through the content resolver, and on close empties
 * the adapter's selection. It shares fragment.actionMode with the fragment and the long-click
 * listener, resetting it only when the destroyed mode is the stored one.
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

class CannedReplyActionModeCallback implements ActionMode.Callback {
	final CannedReplyFragment fragment;

	CannedReplyActionModeCallback(CannedReplyFragment cannedReplyFragment) {
		fragment = cannedReplyFragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflate = mode.getMenuInflater();
		inflate.inflate(Resources.Menu.context_history, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Comparing instances keeps a newer mode stored in the field from being cleared.
		if (fragment.actionMode == mode)
			fragment.actionMode = null;
		fragment.adapter.selectedIds.clear();
		fragment.adapter.notifyDataSetChanged();
		Log.i(CannedReplyFragment.tag, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();

		if (itemId == Resources.Id.menu_delete) {
			Log.i(CannedReplyFragment.tag, "delete");
			deleteSelected();
		} else {
			mode.finish();
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports no menu change; the call only rebinds rows.
		fragment.adapter.notifyDataSetChanged();
		return false;
	}

	private void deleteSelected() {
		Set<Integer> ids = fragment.adapter.selectedIds.keySet();

		if (!ids.isEmpty()) {
			int result = 0;
			int totalResult = 0;

			// Each id is deleted on its own with an "_id=?" selection; a failed row is logged and
			// the loop continues.
			for (Integer id : ids) {
				result = fragment.getActivity().getContentResolver()
						.delete(ProviderUris.cannedUri, _ID + "=?",
								new String[] { Integer.toString(id) });

				if (result > 0) {
				} else {
					Log.e(CannedReplyFragment.tag, "delete failed: " + id);
				}
				// Summing the counts lets the toast appear if at least one reply was removed.
				totalResult += result;
			}
			if (totalResult > 0)
				ActivityHelper.showToast(fragment.getActivity(),
						fragment.getString(Resources.String.deleted),
						Toast.LENGTH_SHORT);
			// Finishing runs onDestroyActionMode, which clears selectedIds after the loop is done
			// with its key set.
			fragment.actionMode.finish();
		} else {
			Log.i(CannedReplyFragment.tag, "nothing selected to delete");
		}
	}
}
