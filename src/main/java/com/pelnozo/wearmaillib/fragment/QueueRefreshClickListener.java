/*
 * Click handler that calls notifyDataSetChanged on the trigger adapter it holds, so the bound list
 * redraws on each click.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.View;

class QueueRefreshClickListener implements View.OnClickListener {
	final AlertEditFragment.TriggerAdapter adapter;

	QueueRefreshClickListener(AlertEditFragment.TriggerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.notifyDataSetChanged();
	}
}
