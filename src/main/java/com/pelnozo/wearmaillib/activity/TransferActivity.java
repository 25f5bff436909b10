/*
 * Hosts a data transfer fragment in a frame layout with an Up button in the action bar. The intent
 * extras are passed unchanged as the fragment's arguments. The fragment is added only on first
 * creation; after recreation the fragment manager restores the existing one, and adding it again
 * would stack a second copy in the container. The lifecycle overrides only call through to the
 * superclass.
 */
package com.pelnozo.wearmaillib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.DataTransferFragment;

public class TransferActivity extends BaseActivity {
	public static final String logTag = TransferActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);

		Bundle args = getIntent().getExtras();
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			DataTransferFragment frg = new DataTransferFragment();
			frg.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frg_container, frg);
			transaction.commit();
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

}
