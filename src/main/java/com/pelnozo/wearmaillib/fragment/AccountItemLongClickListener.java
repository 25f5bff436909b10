/*
 * Handles a long press on the account list. It maps the list position past any header views to the
 * adapter row and toggles that account's _id in the adapter's checked set. It starts the action
 * mode through fragment.actionModeCallback if none is running, then titles the mode with the
 * number of checked ids.
 */
package com.pelnozo.wearmaillib.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class AccountItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AccountFragment fragment;

    AccountItemLongClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        int headerCount = fragment.getListView().getHeaderViewsCount();
        // Header views shift positions; for example, with one header, list position 3 becomes
        // adapter row 2.
        position = position - headerCount;
        boolean consume = false;

        Cursor cursor = (Cursor) fragment.adapter.getItem(position);

        if ((cursor != null) && cursor.getCount() != 0) {
            consume = true;
            cursor.moveToPosition(position);
            int itemId = cursor.getInt(cursor.getColumnIndex(android.provider.BaseColumns._ID));
            fragment.adapter.toggleChecked(itemId);

            if (fragment.actionMode == null)
                fragment.actionMode = fragment.getSherlockActivity().startActionMode(fragment.actionModeCallback);

            String title = String.format(fragment.getString(com.pelnozo.wearmaillib.Resources.String.num_selected), fragment.adapter.checkedIds.keySet().size());
            fragment.actionMode.setTitle(title);
        }

        return consume;
    }    
    
}
