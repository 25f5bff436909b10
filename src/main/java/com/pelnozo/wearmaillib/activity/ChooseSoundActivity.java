/*
 * Shows the sound chooser fragment in the shared frame container and, on back press, lets it
 * report its result before the activity closes.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.ChooseSoundFragment;

public class ChooseSoundActivity extends BaseActivity {
	
	/**
	 * Set when the fragment is added, or found by the "chooseSoundFragment" tag after recreation,
	 * so onBackPressed reaches the restored instance.
	 */
	private ChooseSoundFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if(savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			fragment = new ChooseSoundFragment();
			fragment.setArguments(args);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment, "chooseSoundFragment");
			ft.commit();
		} else {
			fragment = (ChooseSoundFragment) getSupportFragmentManager().findFragmentByTag("chooseSoundFragment");
		}

	}
	
	/**
	 * onStart and the other lifecycle overrides only call the superclass.
	 */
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
	 * finishWithResult runs before super, so whatever it records is in place before the default
	 * back handling finishes the activity.
	 */
	@Override 
    public void onBackPressed() {
		fragment.finishWithResult();
		super.onBackPressed();
    }

	
}
