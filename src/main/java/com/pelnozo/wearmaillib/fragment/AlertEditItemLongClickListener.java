/*
 * Handles a long press on trigger and schedule rows in AlertEditFragment. It tells the two apart
 * by the view id and reads the row's cursor position from the view's tag, not from the list
 * position. The matching adapter toggles that row's _id. The shared action mode starts if none is
 * running, and its title shows the total checked in both adapters. It always returns false, so the
 * press is never reported as consumed.
 */
package com.pelnozo.wearmaillib.fragment;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AlertEditItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlertEditFragment fragment;

    AlertEditItemLongClickListener(AlertEditFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        int itemId = -1;
        int count = 0;

        if (view.getId() == com.pelnozo.wearmaillib.Resources.Id.trigger) {
            // The tag must hold the row's Integer cursor position; a null tag would throw on
            // unboxing.
            int viewId = (Integer) view.getTag();
            Log.i(AlertEditFragment.TAG, "long click trigger");
            Cursor cursor = fragment.triggerAdapter.getCursor();

            if ((cursor != null) && cursor.getCount() != 0) {
                count = 1;
                cursor.moveToPosition(viewId);
                itemId = cursor.getInt(cursor.getColumnIndex(android.provider.BaseColumns._ID));

                fragment.triggerAdapter.toggleChecked(itemId);
            }

        }
        else if (view.getId() == com.pelnozo.wearmaillib.Resources.Id.schedule) {
            int viewId = (Integer) view.getTag();
            Log.i(AlertEditFragment.TAG, "long click schedule");
            Cursor cursor = fragment.scheduleAdapter.getCursor();

            if ((cursor != null) && cursor.getCount() != 0) {
                count = 1;
                cursor.moveToPosition(viewId);
                itemId = cursor.getInt(cursor.getColumnIndex(android.provider.BaseColumns._ID));

                fragment.scheduleAdapter.toggleChecked(itemId);
            }
        }

        if (count != 0) {
            if (fragment.actionMode == null) {
                fragment.actionMode = fragment.getSherlockActivity().startActionMode(fragment.actionModeCallback);
            }

            // count first only flags that a row was toggled, then becomes the total; for example,
            // 2 triggers and 1 schedule give 3.
            count = fragment.triggerAdapter.checkedIds.keySet().size() + fragment.scheduleAdapter.checkedIds.keySet().size();
            String title = String.format(fragment.getString(com.pelnozo.wearmaillib.Resources.String.num_selected), count);
            fragment.actionMode.setTitle(title);

        }

        return false;

    }
    
}
