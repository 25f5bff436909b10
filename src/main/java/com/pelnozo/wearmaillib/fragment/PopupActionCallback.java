/*
 * Contextual action mode for the popup list. Delete removes the rows for each id in the adapter's
 * selectedIds, toasts, finishes the mode and broadcasts the account-change action. Destroying the
 * mode clears selectedIds and redraws the list.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Iterator;
import java.util.Set;

class PopupActionCallback implements ActionMode.Callback {
	final PopupSelectFragment fragment;

	PopupActionCallback(PopupSelectFragment popupSelectFragment) {
		fragment = popupSelectFragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(Resources.Menu.context_history, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clears the fragment's reference only when it still points at this mode.
		if (fragment.actionMode == mode) {
			fragment.actionMode = null;
		}
		fragment.adapter.selectedIds.clear();
		fragment.adapter.notifyDataSetChanged();
		Log.i(PopupSelectFragment.TAG, "destroyed");
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == Resources.Id.menu_delete) {
			Log.i(PopupSelectFragment.TAG, "delete");
			deleteSelected();
			return true;

		} else {
			// Any item other than delete closes the mode and reports the click as not handled.
			mode.finish();
		}
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		fragment.adapter.notifyDataSetChanged();
		return false;
	}

	/**
	 * For each selected Integer key, deletes the matching account, folder and ews rows. The ews
	 * delete result is not checked. Finish runs only after the loop, because it clears selectedIds
	 * through onDestroyActionMode. The broadcast is sent only when something was selected.
	 */
	private void deleteSelected() {
		Set keys = fragment.adapter.selectedIds.keySet();

		if (!keys.isEmpty()) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();

				// delete the account record and its folders
				ContentResolver resolver = fragment.getActivity().getContentResolver();
				int rows = resolver.delete(ProviderUris.accountUri, "_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.e(PopupSelectFragment.TAG, "delete failed: " + key);
				}
				
				rows = resolver.delete(ProviderUris.folderUri, "account_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.e(PopupSelectFragment.TAG, "delete failed: " + key);
				}
				
				resolver.delete(ProviderUris.ewsUri, "_id=?", new String[] { Integer.toString(key) });
			}

			ActivityHelper.showToast(fragment.getActivity(), fragment.getString(Resources.String.deleted), Toast.LENGTH_SHORT);
			fragment.actionMode.finish();
			
			Intent intent = new Intent();
			intent.setAction(AppConfig.accountChangeAction);
			fragment.getActivity().sendBroadcast(intent);

		} else {
			Log.i(PopupSelectFragment.TAG, "nothing selected to delete");
		}
	}
}
