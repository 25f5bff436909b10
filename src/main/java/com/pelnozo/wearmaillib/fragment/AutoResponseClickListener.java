package com.pelnozo.wearmaillib.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnozo.wearmaillib.activity.EditorActivity;

/**
 * Opens EditorActivity with the alert's auto_response text under the key "text". The result
 * returns to adapter.this$0 with request code 512.
 */
class AutoResponseClickListener implements View.OnClickListener {
   final AlertEditFragment.AutoResponseAdapter adapter;

	AutoResponseClickListener(AlertEditFragment.AutoResponseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
	    Bundle bundle = new Bundle();
	    // Reads from whatever row alertCursor is currently positioned on.
	    bundle.putString("text", adapter.this$0.alertCursor.getString(adapter.this$0.alertCursor.getColumnIndex("auto_response")));
	    Intent intent = new Intent();
	    intent.setComponent(new ComponentName(adapter.this$0.getActivity(), EditorActivity.class));
	    intent.putExtras(bundle);
	    adapter.this$0.startActivityForResult(intent, 512);
	}
}
