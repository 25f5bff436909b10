/*
 * Hosts the battery alarm editing fragment in the shared frame container, passing it the intent
 * extras and enabling up navigation.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.BatteryAlarmEditFragment;

public class BatteryEditActivity extends BaseActivity {
	/**
	 * Assigned only when the fragment is first added; after recreation it stays null because no
	 * tag lookup is done.
	 */
	private BatteryAlarmEditFragment fragment;
	/**
	 * Fully qualified class name, resolved when the class loads.
	 */
	public static final String CLASS_NAME = 
            BatteryEditActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			
		// The fragment manager restores an added fragment on recreation, so the fragment is added
		// only here.
		if(savedInstanceState == null) {

			fragment = new BatteryAlarmEditFragment();
			Bundle args = getIntent().getExtras();
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment);
			ft.commit();
			
		}
		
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
}
