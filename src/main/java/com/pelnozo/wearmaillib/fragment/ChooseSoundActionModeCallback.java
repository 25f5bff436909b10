/*
 * Contextual action mode that deletes the recorded sounds selected in the sound chooser.
 * Selections are the keys of the custom adapter's selectedKeys map, which are sound hashes
 * resolved back to sounds by findSoundByHash. Deleting a sound removes its file and drops it from
 * the recorded list. If that sound was current, the default sound becomes current. The mode then
 * shows a toast and finishes, and the destroy callback clears the selection and redraws the list.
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

import java.io.File;
import java.util.Set;

class ChooseSoundActionModeCallback implements ActionMode.Callback {
	final ChooseSoundFragment fragment;

	ChooseSoundActionModeCallback(ChooseSoundFragment fragment) {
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
		// The fragment's reference is cleared only if it still points at this mode, so a newer
		// mode is kept.
		if (this.fragment.actionMode == mode) {
			this.fragment.actionMode = null;
		}
		this.fragment.customSoundAdapter.selectedKeys.clear();
		this.fragment.adapter.notifyDataSetChanged();
		Log.i(ChooseSoundFragment.TAG, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled;
		if (item.getItemId() == Resources.Id.menu_delete) {
			Log.i(ChooseSoundFragment.TAG, "delete");
			deleteSelectedSounds();
			handled = true;
		}
		else {
			// Any other item ends the mode and reports the click as not handled.
			mode.finish();
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		this.fragment.adapter.notifyDataSetChanged();
		// Returns false because the menu itself never changes; only the list is redrawn.
		return false;
	}

	private void deleteSelectedSounds() {
		Set<Integer> selections = this.fragment.customSoundAdapter.selectedKeys
				.keySet();
		if (!selections.isEmpty()) {
			for (Integer key : selections) {
				ChooseSoundFragment.Sound sound = this.fragment.findSoundByHash(key);
				// A sound leaves the list only if its file was really removed; a failed delete
				// keeps it and only logs.
				if ((new File(sound.path)).delete()) {
					// Removing the current sound moves the selection to the default sound and
					// marks it as selected.
					if (sound == this.fragment.currentSound) {
						this.fragment.currentSound = this.fragment.defaultSound;
						this.fragment.currentSound.selected = true;
					}
					this.fragment.recordedSounds.remove(sound);
					this.fragment.customSoundAdapter.notifyDataSetChanged();
				}
				else Log.i(ChooseSoundFragment.TAG, "delete failed");
			}
			ActivityHelper.showToast(this.fragment.getActivity(), this.fragment
					.getString(Resources.String.deleted),
					Toast.LENGTH_SHORT);
			// Finishing runs onDestroyActionMode, which empties selectedKeys.
			this.fragment.actionMode.finish();
		}
		else Log.i(ChooseSoundFragment.TAG, "nothing selected to delete");
	}
}
