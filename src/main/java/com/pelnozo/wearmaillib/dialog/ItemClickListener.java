/*
 * Turns a tap on a row of the AccountDialog list into an onAccountSelected call that carries that
 * row's _id and description columns.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AccountDialog owner;

    ItemClickListener(AccountDialog o) {
        owner = o;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        final Cursor cursor = owner.adapter.getCursor();

        // If the adapter has no cursor or no listener is attached, the tap does nothing.
        if (cursor != null && owner.listener != null) {
            // The cursor is moved to the tapped row first, because the column reads below use the
            // cursor's current row.
            cursor.moveToPosition(position);
            final int accountId = cursor.getInt(cursor.getColumnIndex("_id"));
            final String displayName = cursor.getString(cursor.getColumnIndex("description"));
            owner.listener.onAccountSelected(owner, accountId, displayName);
        }

        
    }
}
