/*
 * Drives the contextual action mode for AlertEditFragment, where the trigger list and the schedule
 * list share one selection mode. Checked ids live in triggerAdapter.checkedIds and
 * scheduleAdapter.checkedIds. The delete item removes the selected triggers, then the selected
 * schedules, through the ContentResolver. After each successful delete it rewrites the alert row's
 * trigger_count or schedule_count, keyed by fragment.model.alertId.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;

import java.util.Iterator;
import java.util.Set;

class AlertEditActionCallback implements ActionMode.Callback {
    final AlertEditFragment fragment;

    AlertEditActionCallback(AlertEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(com.pelnozo.wearmaillib.Resources.Menu.context_history, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (fragment.actionMode == mode) {
            fragment.actionMode = null;
        }

        // Both sets are cleared because one mode covers the selections in both lists.
        fragment.triggerAdapter.checkedIds.clear();
        fragment.triggerAdapter.notifyDataSetChanged();
        fragment.scheduleAdapter.checkedIds.clear();
        fragment.scheduleAdapter.notifyDataSetChanged();

        Log.i(AlertEditFragment.TAG, "destroyed");
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == com.pelnozo.wearmaillib.Resources.Id.menu_delete) {
            Log.i(AlertEditFragment.TAG, "delete");
            deleteSelectedEntries();
            handled = true;
        }
        else {
            mode.finish();
        }
        return handled;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Refreshes the combined list through mergeAdapter; false tells the framework the menu did
        // not change.
        fragment.mergeAdapter.notifyDataSetChanged();
        return false;
    }

    private void deleteSelectedEntries() {
        // Both deletes read the checked sets, so they must run before the mode finishes and
        // onDestroyActionMode clears them.
        deleteSelectedTriggers();
        deleteSelectedSchedules();
        ActivityHelper.showToast(fragment.getActivity(), fragment.getString(com.pelnozo.wearmaillib.Resources.String.deleted), Toast.LENGTH_SHORT);
        fragment.actionMode.finish();
    }

    private void deleteSelectedTriggers() {
        Set<Integer> selectedKeySet = fragment.triggerAdapter.checkedIds.keySet();

        if (!selectedKeySet.isEmpty()) {
            Iterator<Integer> iterator = selectedKeySet.iterator();
            ContentValues values = new ContentValues();
            // The count starts from the trigger cursor as loaded and drops by one per successful
            // delete. For example, with 4 triggers and 2 deleted, trigger_count is written as 3,
            // then 2.
            int size = fragment.triggerAdapter.getCursor().getCount();

            while (iterator.hasNext()) {
                Integer trigger = iterator.next();
                ContentResolver resolver = fragment.getActivity().getContentResolver();

                int count = resolver.delete(com.pelnozo.wearmaillib.provider.ProviderUris.triggerUri,
                        "_id=?", new String[]{Integer.toString(trigger)});

                // A failed delete leaves size unchanged and writes nothing to the alert.
                if (count <= 0) {
                    Log.e(AlertEditFragment.TAG, "delete failed: " + trigger);
                }
                else {
                    // one trigger fewer left on the alert
                    size--;

                    // update trigger_count
                    values.clear();
                    values.put("trigger_count", size);

                    resolver.update(com.pelnozo.wearmaillib.provider.ProviderUris.alertUri, values,
                            "_id=?", new String[]{Integer.toString(fragment.model.alertId)});

                }
            }
        }
    }

    private void deleteSelectedSchedules() {
        Set<Integer> selectedKeySet = fragment.scheduleAdapter.checkedIds.keySet();

        if (!selectedKeySet.isEmpty()) {
            Iterator<Integer> iterator = selectedKeySet.iterator();
            ContentValues values = new ContentValues();
            // Here the start comes from the adapter count; for example, with 3 schedules and one
            // deleted, schedule_count becomes 2.
            int size = fragment.scheduleAdapter.getCount();

            while (iterator.hasNext()) {
                Integer schedule = iterator.next();
                ContentResolver resolver = fragment.getActivity().getContentResolver();

                int count = resolver.delete(com.pelnozo.wearmaillib.provider.ProviderUris.scheduleUri,
                        "_id=?", new String[]{Integer.toString(schedule)});

                if (count <= 0) {
                    Log.e(AlertEditFragment.TAG, "delete failed: " + schedule);
                }
                else {
                    // one schedule fewer left on the alert
                    size--;

                    // update schedule_count
                    values.clear();
                    values.put("schedule_count", size);

                    resolver.update(com.pelnozo.wearmaillib.provider.ProviderUris.alertUri, values,
                            "_id=?", new String[]{Integer.toString(fragment.model.alertId)});

                }
            }
        }
    }
    
}
