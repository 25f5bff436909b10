/*
 * Shows the battery alert fragment in the shared frame container with up navigation and a
 * battery-alerts subtitle, passing on the intent extras.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.BatteryAlertFragment;

public class BatteryActivity extends BaseActivity {
	/**
	 * Fully qualified name of this class, fixed when the class loads.
	 */
	public static final String CLASS_NAME = 
            BatteryActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Skipped on recreation because the fragment manager restores the fragment already added.
		if(savedInstanceState == null) {
			// The subtitle is set only here, in the same first-creation branch that adds the
			// fragment.
			actionBar.setSubtitle(R.string.battery_alerts);
			// Recover arguments
			Bundle args = getIntent().getExtras();
			
			// Create the fragment
			BatteryAlertFragment fragment = new BatteryAlertFragment();
			fragment.setArguments(args);
			
			// Add the fragment
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment);
			ft.commit();
			
		}
		
	}
	
	/**
	 * Lifecycle overrides only delegate to the superclass.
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

}
