/*
 * Long-click handler that logs "called" under AlertEditFragment's tag and returns false, leaving
 * the long click unconsumed for other handlers.
 */
package com.pelnozo.wearmaillib.fragment;

import android.util.Log;
import android.view.View;

class LogLongClickListener implements View.OnLongClickListener {
	final AlertEditFragment.TriggerAdapter adapter;

	LogLongClickListener(AlertEditFragment.TriggerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
      Log.i(AlertEditFragment.TAG, "called");
		return false;
	}
}
