/*
 * Shows the advanced settings fragment with up navigation, and keeps a handle on it across
 * recreation through its "AdvancedFragment" tag.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.AdvancedSettingsFragment;

/**
 * Hosts AdvancedSettingsFragment in the shared frame layout.
 */
public class AdvancedActivity extends BaseActivity {
	private AdvancedSettingsFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Only a fresh start adds the fragment; after recreation the restored instance is looked
		// up by tag instead of adding a second one.
		if(savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			fragment = new AdvancedSettingsFragment();
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment, "AdvancedFragment");
			ft.commit();
		} else {
			fragment = (AdvancedSettingsFragment) getSupportFragmentManager().findFragmentByTag("AdvancedFragment");
		}
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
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
	 * Returning true keeps the options menu displayable, although no items are added here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Also returns true without changing any item, so the menu is shown as it stands.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
}
