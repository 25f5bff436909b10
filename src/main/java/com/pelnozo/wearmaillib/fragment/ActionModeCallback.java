/*
 * Provides the contextual action bar used to delete trigger rows that were selected by
 * long-pressing them in DataUsageFragment. It reads and clears the fragment's adapter.selectedIds
 * and its actionMode field, which ItemLongClickListener fills. Choosing the delete item removes
 * each selected row from the provider, shows a toast if any row was removed, then ends the mode.
 * Ending the mode by any route clears the selection and redraws the list.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ContentResolver;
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

class ActionModeCallback implements ActionMode.Callback {
	final DataUsageFragment owner;
	
	ActionModeCallback(DataUsageFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(Resources.Menu.context_history, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clear the owner's reference only when it is this mode, so a different mode stored there
		// is kept; clearing selectedIds and notifying redraws every row unchecked.
		if (owner.actionMode == mode)
			owner.actionMode = null;
		owner.adapter.selectedIds.clear();
		owner.adapter.notifyDataSetChanged();
		Log.i(DataUsageFragment.TAG, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = false;
		if (item.getItemId() == Resources.Id.menu_delete) {
			Log.i(DataUsageFragment.TAG, "delete");
			deleteSelected();
			result = true;
		} else
			mode.finish();
		return result;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		owner.mergeAdapter.notifyDataSetChanged();
		// The merge adapter is refreshed so checked states redraw; returning false reports that
		// the menu itself was not changed.
		return false;
	}

	private void deleteSelected() {

		// One provider delete per selected _id, and a negative count adds nothing; e.g. ids 3 and
		// 7 removing 1 and 0 rows gives result 1, so the toast shows and id 7 is logged.
		Set<Integer> selectedIds = owner.adapter.selectedIds.keySet();
		if (!selectedIds.isEmpty()) {
			int result = 0;
			for (int i : selectedIds) {
				ContentResolver cr = owner.getActivity().getContentResolver();
				int deleted = cr.delete(ProviderUris.dataUri,
						"_id=?",
						new String[] { Integer.toString(i) });
				if (deleted <= 0) {
					Log.e(DataUsageFragment.TAG, "delete failed: " + i);
				}
				result += Math.max(deleted, 0);
			}
			// The toast is shown if any deletion in the loop removed a row.
			if (result > 0)
				ActivityHelper.showToast(owner.getActivity(),
						owner.getString(Resources.String.deleted),
						Toast.LENGTH_SHORT);
			// Finishing calls onDestroyActionMode, which empties the selection.
			owner.actionMode.finish();
		} else
			Log.i(DataUsageFragment.TAG, "nothing selected to delete");

	}

	
}
