package com.pelnozo.wearmaillib.fragment;

import com.commonsware.cwac.tlv.TouchListView;

/**
 * Takes a removed row out of the order list. The alert itself is kept; saving renumbers only the
 * rows left in the list.
 */
class ItemRemoveListener implements TouchListView.RemoveListener {
	final AlertOrderFragment fragment;

	ItemRemoveListener(AlertOrderFragment orderFragment) {
		fragment = orderFragment;
	}

	@Override
	public void remove(int which) {
		fragment.adapter.remove(fragment.adapter.getItem(which));
	}
}
