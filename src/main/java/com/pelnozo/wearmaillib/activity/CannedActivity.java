/*
 * Puts a canned reply fragment, with the intent extras as arguments, into the shared frame
 * container on first creation and enables up navigation.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.CannedReplyFragment;

public class CannedActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			
		Bundle args = getIntent().getExtras();
		// Guarded so that recreation, which restores the existing fragment, does not stack a
		// second copy in the container.
		if(savedInstanceState == null) {

			// Added without a tag, so the activity keeps no handle on it after the commit.
			CannedReplyFragment alertOrderFragment = new CannedReplyFragment();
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
