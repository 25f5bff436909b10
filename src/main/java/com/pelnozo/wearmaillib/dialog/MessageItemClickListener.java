/*
 * Reads the "message" column of the adapter's cursor at the tapped position and passes that string
 * to the listener's onReplySelected. Nothing happens when the cursor or the listener is null, and
 * the cursor is left at the tapped row.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Called when user picks a message.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final ReplyChooserDialogFragment owner;

    MessageItemClickListener(ReplyChooserDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Cursor cursor = this.owner.adapter.getCursor();
        if(cursor != null &&
                this.owner.listener != null) {
            cursor.moveToPosition(position);

            String messageId = cursor.getString(cursor.getColumnIndex("message"));

            this.owner.listener.onReplySelected(this.owner, messageId);
        }
    }
}
