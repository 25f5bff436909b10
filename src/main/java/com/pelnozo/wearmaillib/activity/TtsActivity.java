/*
 * Hosts the text-to-speech settings fragment under an Up button and a subtitle. The activity keeps
 * a reference to the fragment so Back can call applyAndFinish before the default back handling. On
 * first creation the fragment is built from the intent extras and added. After recreation the
 * existing fragment is recovered from the container instead of being added again.
 */
package com.pelnozo.wearmaillib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.TtsSettingsFragment;

public class TtsActivity extends BaseActivity {
	public static final String logTag = DataActivity.class.getName();
	private TtsSettingsFragment ttsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setSubtitle(R.string.text_to_speech);

		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();

			// ttsFragment is created here; after recreation it is looked up below.
			ttsFragment = new TtsSettingsFragment();
			ttsFragment.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frg_container, ttsFragment);
			transaction.commit();
		} else {
			// After recreation the fragment manager has already restored the fragment, so it is
			// found by its container id. The result is null if the container holds nothing.
			ttsFragment = (TtsSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.frg_container);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When no fragment is known, Back proceeds without applying settings.
		if (ttsFragment != null)
			ttsFragment.applyAndFinish();
		super.onBackPressed();
	}
}
