/*
 * Contextual action mode for the alert profiles screen. Its menu comes from context_history. On
 * delete it removes the items checked in the fragment's three adapters: profiles through the
 * fragment's deleteProfile, the others by deleting content-provider rows. It then toasts and
 * finishes the mode. Destroying the mode clears all three checked-item maps and redraws the lists.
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

import java.util.Iterator;
import java.util.Set;

class AlertActionCallback implements ActionMode.Callback {
	final AlertProfilesFragment fragment;

	AlertActionCallback(AlertProfilesFragment alertProfilesFragment) {
		fragment = alertProfilesFragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(Resources.Menu.context_history, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clears the fragment's reference only when it still points at this mode, so a reference
		// to a different mode is left alone.
		if (fragment.actionMode == mode) {
			fragment.actionMode = null;
		}
		// Selections are dropped in every adapter, whether or not anything was deleted, and each
		// list is redrawn without checked rows.
		fragment.profileAdapter.checkedItems.clear();
		fragment.smsAdapter.checkedItems.clear();
		fragment.emailAdapter.checkedItems.clear();
		fragment.profileAdapter.notifyDataSetChanged();
		fragment.smsAdapter.notifyDataSetChanged();
		fragment.emailAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == Resources.Id.menu_delete) {
			Log.i(AlertProfilesFragment.TAG, "delete");
			deleteAll();
			return true;

		} else {
			// Any item other than delete closes the mode and reports the click as not handled.
			mode.finish();
		}
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		fragment.profileAdapter.notifyDataSetChanged();
		// Returning false reports that the menu was not changed.
		return false;
	}

	/**
	 * The deletions must run before finish, because finishing the mode calls onDestroyActionMode,
	 * which clears the checked maps they read. actionMode must be non-null here. This toast
	 * appears even when nothing was selected.
	 */
	private void deleteAll() {
		deleteSelectedAccounts();
		deleteSelectedAlerts();
		deleteSelectedSchedules();

		ActivityHelper.showToast(fragment.getActivity(), fragment.getString(Resources.String.deleted), Toast.LENGTH_SHORT);
		fragment.actionMode.finish();
	}

	private void deleteSelectedAccounts() {
		// Keys must be Integer profile ids, or the cast below throws ClassCastException.
		Set keys = fragment.profileAdapter.checkedItems.keySet();

		if (!keys.isEmpty()) {
			Iterator iterator = keys.iterator();
			// Any failed deleteProfile result picks the problem toast.
			boolean allDeleted = true;
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				// The non-short-circuit &= still calls deleteProfile for every key after a
				// failure; results true, false, true leave the flag false.
				allDeleted &= fragment.deleteProfile(key);
			}

			if (allDeleted) {
				ActivityHelper.showToast(fragment.getActivity(), fragment.getString(Resources.String.deleted),
						Toast.LENGTH_SHORT);

			} else {
				ActivityHelper.toastGenericProblem(fragment.getActivity());
			}

		} else {
			Log.i(AlertProfilesFragment.TAG, "nothing selected to delete");
		}
	}

	/**
	 * For each key checked in the sms adapter, deletes the alert row by _id, then its trigger and
	 * schedule rows by alert_id. A missing alert row is logged as an error; zero trigger or
	 * schedule rows only at info level.
	 */
	private void deleteSelectedAlerts() {
		Set keys = fragment.smsAdapter.checkedItems.keySet();

		if (!keys.isEmpty()) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();

				// delete the alert, triggers, and schedules
				int rows = 0;
				ContentResolver resolver = fragment.getActivity().getContentResolver();
				rows = resolver.delete(ProviderUris.alertUri, "_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.e(AlertProfilesFragment.TAG, "delete failed: " + key);
				}

				rows = resolver.delete(ProviderUris.triggerUri, "alert_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.i(AlertProfilesFragment.TAG, "no triggers deleted: " + key);
				}

				rows = resolver.delete(ProviderUris.scheduleUri, "alert_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.i(AlertProfilesFragment.TAG, "no schedules deleted: " + key);
				}
			}
		}
	}

	/**
	 * Runs the same three deletes keyed by the email adapter's checked items, and logs when none
	 * are checked.
	 */
	private void deleteSelectedSchedules() {
		Set keys = fragment.emailAdapter.checkedItems.keySet();

		if (!keys.isEmpty()) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();

				// delete the alert, triggers, and schedules
				int rows = 0;
				ContentResolver resolver = fragment.getActivity().getContentResolver();
				rows = resolver.delete(ProviderUris.alertUri, "_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.e(AlertProfilesFragment.TAG, "delete failed: " + key);
				}

				rows = resolver.delete(ProviderUris.triggerUri, "alert_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.i(AlertProfilesFragment.TAG, "no triggers deleted: " + key);
				}

				rows = resolver.delete(ProviderUris.scheduleUri, "alert_id=?", new String[] { Integer.toString(key) });
				if (rows <= 0) {
					Log.i(AlertProfilesFragment.TAG, "no schedules deleted: " + key);
				}
			}

		} else {
			Log.i(AlertProfilesFragment.TAG, "nothing selected to delete");
		}
	}
}
