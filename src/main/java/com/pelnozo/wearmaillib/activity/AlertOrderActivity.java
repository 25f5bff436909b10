/*
 * Places a new alert-order fragment, given the intent extras as arguments, into the shared frame
 * container with up navigation enabled.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.AlertOrderFragment;

public class AlertOrderActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
		// Extras are read on every creation but are used only when the fragment is first added.
		Bundle args = getIntent().getExtras();
		// A restored activity already has its fragment back from the fragment manager; the
		// fragment has no tag, so it is not looked up.
		if(savedInstanceState == null) {
			AlertOrderFragment alertOrderFragment = new AlertOrderFragment();
			alertOrderFragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, alertOrderFragment);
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
