package com.pelnozo.wearmaillib.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnozo.wearmaillib.activity.EditorActivity;

/**
 * Opens EditorActivity with the alert's auto_response text under the key "text". The result
 * returns to the fragment with request code 512.
 */
class AutoResponseClickListener implements View.OnClickListener {
   final AlertEditFragment fragment;

	AutoResponseClickListener(AlertEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
	    Bundle bundle = new Bundle();
	    // Reads from whatever row alertCursor is currently positioned on.
	    bundle.putString("text", fragment.alertCursor.getString(fragment.alertCursor.getColumnIndex("auto_response")));
	    Intent intent = new Intent();
	    intent.setComponent(new ComponentName(fragment.getActivity(), EditorActivity.class));
	    intent.putExtras(bundle);
	    fragment.startActivityForResult(intent, 512);
	}
}
