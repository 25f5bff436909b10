/*
 * Hosts the account-editing fragment in the activity_account_edit container with the intent extras
 * as its arguments, and gives that fragment control of the back key.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.AccountEditFragment;

public class AccountEditActivity extends BaseActivity {
	
	/**
	 * Set when the fragment is first added, or found again by its "accountFragment" tag after
	 * recreation.
	 */
	private AccountEditFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_edit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// first creation to avoid a duplicate.
		if(savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			fragment = new AccountEditFragment();
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.frg_container, fragment, "accountFragment");
			ft.commit();
		} else {
			fragment = (AccountEditFragment) getSupportFragmentManager().findFragmentByTag("accountFragment");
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
	
	/**
	 * super is not called, so leaving the screen depends on goBack; with a null fragment the back
	 * key does nothing.
	 */
	@Override 
    public void onBackPressed() {
		if (fragment != null)     fragment.goBack() ;
    }

}
