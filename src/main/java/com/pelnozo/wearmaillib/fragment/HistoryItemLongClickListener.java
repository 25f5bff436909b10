/*
 * Long-press handler for history rows. It toggles the pressed row's _id in the adapter's
 * selection, opens the contextual action mode on the first press, and shows the selected count as
 * the mode's title.
 */
package com.pelnozo.wearmaillib.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.Resources;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HistoryFragment fragment;

	HistoryItemLongClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		int position2 = position - fragment.getListView().getHeaderViewsCount();

		// The tag is the _id that bindView set, so selection follows the database row and not the
		// list position.
		Integer rowId = (Integer) view.getTag();

		if (fragment.adapter.selectedIds.containsKey(rowId)) {

			Integer value = (Integer) fragment.adapter.selectedIds.remove(rowId.intValue());
			Log.i(HistoryFragment.TAG, "remove value: " + value);

		} else {

			fragment.adapter.selectedIds.put(rowId, 1);

		}

		fragment.adapter.notifyDataSetChanged();

		// The first long press starts the mode; later presses reuse it.
		if (fragment.actionMode == null) {

			fragment.actionMode = fragment.getSherlockActivity().startActionMode(fragment.actionModeCallback);

		}

		// For example, after three rows are toggled on, the count formatted into the title is 3.
		String title = String.format(fragment.getString(Resources.String.num_selected),
				fragment.adapter.selectedIds.keySet().size());

		fragment.actionMode.setTitle(title);

		view.refreshDrawableState();
		return true;
	}

}
