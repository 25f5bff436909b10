/*
 * Hosts the vibration chooser fragment with up navigation and a choose-vibration subtitle, and on
 * back press asks the fragment to return its result before the default back handling.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.VibrationChooserFragment;

public class ChooseVibrationActivity extends BaseActivity {
	/**
	 * Holds the fragment that was added, or the one found by the "chooseVibrationFragment" tag
	 * after recreation.
	 */
	private VibrationChooserFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Set on every creation, outside the first-start branch, so the subtitle also appears
		// after recreation.
		actionBar.setSubtitle(R.string.choose_vibration);

		if(savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			fragment = new VibrationChooserFragment();
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment, "chooseVibrationFragment");
			ft.commit();
		} else {
			fragment = (VibrationChooserFragment) getSupportFragmentManager().findFragmentByTag("chooseVibrationFragment");
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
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
	
	/**
	 * The null check skips returnResult if the tag lookup found nothing; super still runs, so the
	 * activity still leaves.
	 */
	@Override 
    public void onBackPressed() {
        if (fragment != null)	fragment.returnResult();
		super.onBackPressed();
    }


}
