/*
 * Hosts the settings screen: each creation starts an IabHelper, and a fresh start places a
 * SettingsFragment carrying the intent's extras. Each onStart checks a flag in the default shared
 * preferences to either prompt for account setup or verify accounts. The history menu item opens
 * HistoryActivity.
 */
package com.pelnozo.wearmail.androidwear.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvofen.mailapplib.IabHelper;
import com.pelvofen.mailapplib.base.AccountSetupHelper;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelnozo.wearmail.androidwear.R;
import com.pelnozo.wearmail.androidwear.fragment.SettingsFragment;

public class MainActivity extends BaseActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_frame);
		
        // This runs on every onCreate, including recreations, unlike the fragment setup below.
        final IabHelper iabHelper = new IabHelper(getApplicationContext());
        iabHelper.init();

		// This is the framework ActionBar from getActionBar, not the support one that
		// HistoryActivity uses, and it may be null.
		final ActionBar ab = getActionBar();
		if (savedInstanceState == null) {
			if (ab != null) {
				ab.setSubtitle(R.string.settings);
			}
			final Bundle args = getIntent().getExtras();
			final SettingsFragment frg = new SettingsFragment();
			frg.setArguments(args);
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.a(R.id.frg_container, frg);
			ft.c();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

        final AccountSetupHelper accHelper =
                new AccountSetupHelper(this, false);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // the account setup prompt is shown only once
        if (prefs.getBoolean("setup_accounts_shown", false) == false) {
            accHelper.promptAccountSetup(this);
            // The flag is written after the prompt call returns, and commit writes it
            // synchronously, so any later onStart, such as one after coming back from another
            // activity, takes the verifyAccounts branch.
            prefs.edit().putBoolean("setup_accounts_shown", true).commit();

        } else {
            accHelper.verifyAccounts(this);
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The superclass's return value decides whether the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		// Only the history item is handled here; any other id, including home, goes to the
		// superclass.
		if (id == R.id.menu_history) {
			openHistory();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The explicit intent carries no extras, so HistoryActivity's getIntent().getExtras() is null
	 * and its HistoryFragment gets null arguments.
	 */
	private void openHistory() {
		final ComponentName cn = new ComponentName(getApplicationContext(),
                HistoryActivity.class);
		final Intent histIntent = new Intent();
		histIntent.setComponent(cn);
		startActivity(histIntent);
	}
}
