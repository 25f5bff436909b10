/*
 * Handles long presses on list rows so trigger rows can be selected for the contextual delete
 * mode. The row's tag, set in TriggerAdapter.bindView, gives its cursor position, so the list's
 * header offset does not matter. Each press toggles that row's _id in the adapter's selection,
 * opens the action mode if none is open, and sets its title to the selected count.
 */
package com.pelnozo.wearmaillib.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.Resources;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DataUsageFragment owner;
	
	ItemLongClickListener(DataUsageFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int pos, long id) {
		boolean result = false;
		// Fixed rows carry no tag; they consume the press without effect.
		Integer position = (Integer) view.getTag();
		if (position == null) {
			result = true;
			return result;
		}
		int currentPos = position;
		Cursor cursor = (Cursor) owner.mergeAdapter.getItem(currentPos);
		// Only tags inside the cursor's row count are acted on; TriggerAdapter comes first in the
		// merge adapter, so these positions return its cursor.
		if (currentPos < cursor.getCount()) {
			if (cursor == null || cursor.getCount() == 0)
				return false;
			cursor.moveToPosition(currentPos);
			int id2 = cursor.getInt(cursor
					.getColumnIndex("_id"));
			owner.adapter.toggleSelection(id2);
			// A single mode serves all selections; later presses only update its title.
			if (owner.actionMode == null) {
				owner.actionMode = owner.getSherlockActivity().startActionMode(
						owner.actionModeCallback);
			}
			// e.g. two selected ids give a title formatted with 2.
			String title = String
					.format(owner.getString(Resources.String.num_selected),
							owner.adapter.selectedIds.keySet().size());
			owner.actionMode.setTitle(title);
		}
		// The press is reported as handled so no normal click follows.
		result = true;

		return result;
	}

}
