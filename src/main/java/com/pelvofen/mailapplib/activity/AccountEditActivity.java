/*
 * Hosts an AccountFragment2 that edits an account, passes the intent extras on as its arguments,
 * and sends the Back key to that fragment. On a fresh start the fragment is created and kept in a
 * field; on recreation the field is refilled from the fragment manager using the same
 * accountFragment string that was given when the fragment was added.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.AccountFragment2;

public class AccountEditActivity extends BaseActivity {
	/**
	 * Set in both branches of onCreate so that onBackPressed can reach the fragment even after the
	 * activity is recreated.
	 */
	private AccountFragment2 accountFragment;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_account_edit);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			accountFragment = new AccountFragment2();
			accountFragment.setArguments(arguments);
			
			FragmentTransaction ft = getSupportFragmentManager().a();
			ft.a(AppResources.id.frg_container, accountFragment, "accountFragment");
			ft.c();
		}
		else {
			accountFragment = (AccountFragment2)getSupportFragmentManager().a("accountFragment");
		}
	}
	
	/**
	 * super.onBackPressed is never called, so when the field is null pressing Back does nothing at
	 * all.
	 */
	@Override
	public void onBackPressed() {
		// The fragment decides how the screen is left
		if (accountFragment != null) {
			accountFragment.handleBackPressed();
		}
	}

}
