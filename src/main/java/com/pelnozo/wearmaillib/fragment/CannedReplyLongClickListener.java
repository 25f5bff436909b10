/*
 * Toggles a canned reply's selection on long press, using the row id stored in the row's tag, then
 * opens the fragment's action mode if none is open and titles it with the number of selected
 * replies.
 */
package com.pelnozo.wearmaillib.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.Resources;

class CannedReplyLongClickListener implements AdapterView.OnItemLongClickListener {

	final CannedReplyFragment fragment;

	CannedReplyLongClickListener(CannedReplyFragment cannedReplyFragment) {
		fragment = cannedReplyFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View row,
			int position, long arg3) {

		int pos = position - fragment.getListView().getHeaderViewsCount();

		CannedReplyFragment.ReplyTag tag = (CannedReplyFragment.ReplyTag) row
				.getTag();
		// The id comes from the ReplyTag set in bindView rather than from the cursor.
		Integer rowId = tag.rowId;

		if (fragment.adapter.selectedIds.containsKey(rowId) == false) {
			fragment.adapter.selectedIds.put(rowId, 1);
		} else {
			Integer removeId = (Integer) fragment.adapter.selectedIds.remove(rowId);
			Log.i(CannedReplyFragment.tag, "remove value: " + removeId);
		}

		// Rebinding makes every visible row re-read its checked state.
		fragment.adapter.notifyDataSetChanged();

		if (fragment.actionMode == null) { // start new cab
			fragment.actionMode = fragment.getSherlockActivity()
					.startActionMode(fragment.actionModeCallback);
		}

		final String format = fragment
				.getString(Resources.String.num_selected);
		String title = String.format(format, fragment.adapter.selectedIds
				.keySet().size());

		fragment.actionMode.setTitle(title);

		row.refreshDrawableState();

		// Always consumes the long press.
		return true;
	}
}
