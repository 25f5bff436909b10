/*
 * Click handler that opens the text editor activity for one stored setting. It reads the setting's
 * text from the shared preferences by key and passes it as the "text" extra. It then starts the
 * editor for a result under the given request code, which lets the owning fragment match the
 * reply.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnozo.wearmaillib.activity.EditorActivity;

class EditorLaunchListener implements View.OnClickListener {
	final ConfigureAccessoriesFragment owner;
	private final String key;
	private final int requestCode;

	EditorLaunchListener(ConfigureAccessoriesFragment owner, String k,
			int code) {
		this.owner = owner;
		this.key = k;
		this.requestCode = code;
	}

	@Override
	public void onClick(View v) {
		// A key with no stored value yields an empty string, so the editor always gets a non-null
		// text.
		String text = ConfigureAccessoriesFragment.sharedPrefs.getString(key, "");
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(owner.getActivity(),
				EditorActivity.class));
		intent.putExtras(bundle);
		owner.startActivityForResult(intent, requestCode);
	}
}
