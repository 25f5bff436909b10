/*
 * Runs the contextual action mode for selected accounts in AccountFragment. Selection lives in
 * fragment.adapter.checkedIds, which AccountItemLongClickListener fills, and fragment.actionMode
 * holds the running mode. The delete item removes each checked account through the
 * ContentResolver, finishes the mode and broadcasts AppConfig.accountChangeAction. Ending the mode
 * clears the selection and resets fragment.actionMode to null.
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

import java.util.Iterator;
import java.util.Set;

class AccountActionCallback implements ActionMode.Callback {
    final AccountFragment fragment;

    AccountActionCallback(AccountFragment fragment) {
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
        // The shared field is cleared only while it still refers to this mode, so a newer mode
        // stored there is kept.
        if (fragment.actionMode == mode) {
            fragment.actionMode = null;
        }
        
        // Clearing the keys and refreshing lets rows drop their checked look, so the next mode
        // does not start with the old selection.
        fragment.adapter.checkedIds.clear();
        fragment.adapter.notifyDataSetChanged();

        Log.i(AccountFragment.logTag, "destroyed");
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == com.pelnozo.wearmaillib.Resources.Id.menu_delete) {
            Log.i(AccountFragment.logTag, "delete");
            deleteSelected();
            handled = true;
        }
        else {
            // Any other item ends the mode and is reported as unhandled.
            mode.finish();
        }
        return handled;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        fragment.adapter.notifyDataSetChanged();
        // False tells ActionBarSherlock the menu did not change; the call is used only to refresh
        // the list.
        return false;
    }
    
    /**
     * For each checked id this deletes the account row, its folder rows matched by account_id, and
     * the ews row with the same _id. A zero count is only logged, and the loop goes on to the next
     * id.
     */
    private void deleteSelected() {
        Set<Integer> selectedKeySet = fragment.adapter.checkedIds.keySet();

        if (!selectedKeySet.isEmpty()) {
            Iterator<Integer> iterator = selectedKeySet.iterator();

            while (iterator.hasNext()) {
                Integer accountId = iterator.next();
                ContentResolver resolver = fragment.getActivity().getContentResolver();

                int count = resolver.delete(com.pelnozo.wearmaillib.provider.ProviderUris.accountUri,
                        "_id=?", new String[]{Integer.toString(accountId)});

                if (count <= 0) {
                    Log.e(AccountFragment.logTag, "delete failed: " + accountId);
                }
                
                count = resolver.delete(com.pelnozo.wearmaillib.provider.ProviderUris.folderUri, "account_id=?", new String[]{Integer.toString(accountId)});
                if (count <= 0) {
                    Log.e(AccountFragment.logTag, "delete failed: " + accountId);
                }
                resolver.delete(com.pelnozo.wearmaillib.provider.ProviderUris.ewsUri, "_id=?", new String[]{Integer.toString(accountId)});

            }
            
            ActivityHelper.showToast(fragment.getActivity(), fragment.getString(com.pelnozo.wearmaillib.Resources.String.deleted), Toast.LENGTH_SHORT);
            // Finishing the mode runs onDestroyActionMode, which empties checkedIds, so it must
            // come after the loop.
            fragment.actionMode.finish();
            Intent intent = new Intent();
            intent.setAction(AppConfig.accountChangeAction);
            fragment.getActivity().sendBroadcast(intent);
        }
        else {
            Log.i(AccountFragment.logTag, "nothing selected to delete");
        }
    }

}
