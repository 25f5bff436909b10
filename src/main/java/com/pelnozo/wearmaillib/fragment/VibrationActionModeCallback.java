/*
 * Contextual action mode that deletes the user-recorded vibrations selected in the vibration
 * chooser. Selected row ids are the keys of the custom adapter's selectedIds table. Each one is
 * deleted from the vibration content provider by _id. The mode then shows a toast and finishes,
 * and the destroy callback clears the selection and redraws the merged list.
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

class VibrationActionModeCallback implements ActionMode.Callback {
	final VibrationChooserFragment fragment;

	VibrationActionModeCallback(VibrationChooserFragment fragment) {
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
		// The fragment's reference is cleared only if it still names this mode, so a newer mode
		// survives.
		if (this.fragment.actionMode == mode) {
			this.fragment.actionMode = null;
		}
		// Clearing the ids and redrawing removes every selection mark however the mode ended.
		this.fragment.customAdapter.selectedIds.clear();
		this.fragment.mergeAdapter.notifyDataSetChanged();
		Log.i(VibrationChooserFragment.TAG, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled;
		if (item.getItemId() == Resources.Id.menu_delete) {
			Log.i(VibrationChooserFragment.TAG, "delete");
			deleteSelected();
			handled = true;
		}
		else {
			// Other items close the mode and report the click as not handled.
			mode.finish();
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu is left as it is and only the list is refreshed.
		this.fragment.mergeAdapter.notifyDataSetChanged();
		return false;
	}

	private void deleteSelected() {
		Set<Integer> selections = this.fragment.customAdapter.selectedIds
				.keySet();
		if (!selections.isEmpty()) {
			for (Integer id : selections) {
				// There is one provider delete per selected id, matched on the _id column. Its
				// returned row count is not checked.
				fragment.getActivity().getContentResolver().delete(
						ProviderUris.vibrateUri,
						"_id=?",
						new String[]{Integer.toString(id)});
				fragment.customAdapter.notifyDataSetChanged();
			}
			ActivityHelper.showToast(
					this.fragment.getActivity(),
					this.fragment.getString(Resources.String.deleted),
					Toast.LENGTH_SHORT);
			// Finishing triggers onDestroyActionMode, which empties selectedIds.
			this.fragment.actionMode.finish();
		}
		else Log.i(VibrationChooserFragment.TAG, "nothing selected to delete");
	}
}
