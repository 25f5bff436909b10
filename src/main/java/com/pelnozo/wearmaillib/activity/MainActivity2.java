/*
 * Shows the main screen and runs the license flow around it. onCreate runs the version, conflict
 * and server timeout checks, each of which can open a dialog, and builds a pager whose page count
 * follows the action bar's tab count. When AlertUtils.isLiteRestricted holds, it also shows a
 * progress dialog and registers licenseListener with WearMailApplication. On account readiness the
 * listener posts StartLicenseCheckRunnable, which runs LicenseCheckTask to pass licenseCallback to
 * the account. LicenseCallback's methods post runnables that dismiss and clear the shared
 * progressDialog, and the retry button repeats the dialog-and-task steps.
 */
package com.pelnozo.wearmaillib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.ServerTimeoutCache;
import com.pelnozo.wearmaillib.WearMailApplication;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.AlertProfilesFragment;
import com.pelnozo.wearmaillib.fragment.HistoryFragment;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.Locale;

/**
 * Main screen with settings, history and alerts tabs over a ViewPager. It also runs the startup
 * version, server timeout and license checks.
 */
public class MainActivity2 extends BaseActivity {
    private static final String TAG13 = MainActivity2.class.getName();

    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Pager positions are kept as strings and parsed with Integer.parseInt in TabSwitchListener,
     * so each must be a decimal matching a getItem case: 0 settings, 1 history, 2 alert profiles.
     */
    private static String settingsTabIndex = "0", historyTabIndex = "1", alertsTabIndex = "2";
    
    /**
     * Shared with this package's runnables and listeners. It is set by showCheckingLicenseDialog,
     * and it is dismissed and then nulled by onPause, by the three license runnables and by
     * LicenseListener's catch block.
     */
    ProgressDialog progressDialog;
    ActionBar actionBar;

    /**
     * Added to WearMailApplication in onCreate only when lite-restricted, and removed in
     * onDestroy.
     */
    private LicenseListener licenseListener = new LicenseListener();
    /**
     * Handed to the account object by checkLicense; the same instance serves the first check and
     * each retry.
     */
    private LicenseCallback licenseCallback = new LicenseCallback();

    private TabSwitchListener settingsTabListener, historyTabListener, alertsTabListener;

    @Override
    @SuppressLint("DefaultLocale")
    public void onCreate(Bundle savedInstanceState) {
        licenseCheckEnabled = false;
        super.onCreate(savedInstanceState);
        
        setContentView(com.pelnozo.wearmaillib.Resources.Layout.activity_main);
        
        checkLiteConflict();

        // The dialog does not stop onCreate: setup continues, and the activity ends only when OK
        // is pressed.
        if(!checkAppVersion())
      	  //wearMail version not supported
      	  showErrorDialog(this, getString(Resources.String.information), getString(Resources.String.app_too_old));
        
        ServerTimeoutCache serverTimeoutCache = ServerTimeoutCache.getInstance(getApplicationContext());
        serverTimeoutCache.refreshServerTimeoutIfDue();
        
        // Independent of the version check, so both dialogs can be open at once.
        if( !serverTimeoutCache.isServerTimeoutFresh() )
        	//wearMail license expired
        	showExitDialog(this, getString(Resources.String.information), getString(Resources.String.license_expired));
        
        actionBar = getSupportActionBar();
        viewPager = (ViewPager)findViewById(Resources.Id.pgr);
        viewPager.setAdapter(pagerAdapter);
        // All three pages are kept, so the alerts page makes the default profile and alerts at start.
        viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
        // getCount reads the action bar's tab count, so the adapter has zero pages until setupTabs
        // adds tabs.
        pagerAdapter = new MainPagerAdapter( getSupportFragmentManager(), actionBar);
        viewPager.setAdapter(pagerAdapter);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		setupTabs();

        // importing a settings export file
        final Uri u = getIntent().getData();
        final Bundle args = new Bundle();
        // Only a URI containing "export.ent" is passed to TransferActivity as import_file, and only
        // on the first create. The match ignores case under the default locale; any other data is
        // ignored.
        if(savedInstanceState == null && u != null && u.toString().toLowerCase(Locale.getDefault()).contains("export.ent"))
        {
        	// Only the URI path is passed, without scheme or query.
        	args.putString("import_file", u.getPath());
            ActivityHelper.startActivity(this, TransferActivity.class, args);
        }
		Log.i(TAG13, "pinging server");
		// Requested on every create, whether or not a license check follows; an allowed check
		// requests it again.
		AlertUtils.requestServiceStart(getApplicationContext());
		
		if(AlertUtils.isLiteRestricted())
		{
			Logger.info(TAG13, "checking play license");
			showCheckingLicenseDialog();
		    // The non-cancelable progress dialog stays up until a license runnable, onPause or
		    // LicenseListener's catch block dismisses it.
		    WearMailApplication.addListener(licenseListener);
		}
    }

	/**
	 * Called from onCreate and, on retry, from RetryOrBuyListener; setCancelable(false) keeps back
	 * presses from closing it.
	 */
	final void showCheckingLicenseDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(Resources.String.checking_license);
        progressDialog.setMessage(getString(Resources.String.checking_license));
        progressDialog.setCancelable(false);
        progressDialog.show();
	}
	
	/**
	 * Warns without finishing, and only when AppConfig.isFreeVersion and AppConfig.licensed are
	 * both true and the package com.pelnozo.wearmail is installed.
	 */
	private void checkLiteConflict(){
		boolean isLiteUserAnException = AppConfig.isFreeVersion && AppConfig.licensed;
		if(isLiteUserAnException && AlertUtils.isPackageInstalled(this, "com.pelnozo.wearmail"))
			AlertUtils.showInfoDialog(this, getString(Resources.String.disabled), getString(Resources.String.lite_disabled));
	}
	
    private boolean checkAppVersion(){
    	return AlertUtils.Capabilities.isSupported();
    }

    /**
     * Ignores new intents, so the export-file import in onCreate only sees the intent that created
     * the activity.
     */
    @Override
    public void onNewIntent(Intent intent){
    	
    }
    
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
        // The progress dialog is dropped when the activity leaves the foreground; a later license
        // runnable then finds it null, and its own try catches the failed dismiss.
        if(progressDialog != null)
        	try{ progressDialog.dismiss(); progressDialog = null; } catch(Exception ex){}
    }

    @Override
    public void onDestroy() {
    	// Removal runs even if the listener was never added, and any exception is swallowed.
    	try { WearMailApplication.removeListener(licenseListener); } catch(Exception ex){} 
        super.onDestroy();
    }
    
	/**
	 * notifyDataSetChanged follows each addTab because getCount reads the tab count. After the
	 * three calls the pager has 3 pages.
	 */
	private void setupTabs() {
		
		settingsTabListener = new TabSwitchListener(settingsTabIndex, viewPager);
		actionBar.addTab(actionBar.newTab()
				.setIcon(Resources.Drawable.ic_menu_settings).setText(Resources.String.settings).setTabListener(settingsTabListener));
		pagerAdapter.notifyDataSetChanged();
		
		historyTabListener = new TabSwitchListener(historyTabIndex, viewPager);
		actionBar.addTab(actionBar.newTab()
				.setIcon(Resources.Drawable.ic_menu_history).setText(Resources.String.history).setTabListener(historyTabListener));
		pagerAdapter.notifyDataSetChanged();
		
		alertsTabListener = new TabSwitchListener(alertsTabIndex, viewPager);
		actionBar.addTab(actionBar.newTab()
				.setIcon(Resources.Drawable.ic_menu_notifications).setText(Resources.String.alerts).setTabListener(alertsTabListener));
		pagerAdapter.notifyDataSetChanged();
	}
	    
    /**
     * FragmentPagerAdapter asks getItem for each page it needs; the two fields only hold the last
     * settings and alert-profiles fragments built.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
    	ActionBar actionBar;
    	private SettingsFragment settingsFragment = null;
    	private AlertProfilesFragment historyFragment = null;

		public MainPagerAdapter(FragmentManager fm, ActionBar bar) {
			super(fm);
			this.actionBar = bar;
		}

		@Override
		public int getCount() {
			return actionBar.getNavigationItemCount();
		}

		/**
		 * Only positions 0 to 2 produce a fragment. Any higher position returns null, so there
		 * must be no more than three tabs.
		 */
		@Override
		public Fragment getItem(int position) {
			SherlockListFragment fragment = null;
			
			switch (position) {
			case 0:
				fragment = settingsFragment = SettingsFragment.newInstance();
				break;
			case 1:
				fragment = HistoryFragment.newInstance();
				break;	
			case 2:
				fragment = historyFragment = new AlertProfilesFragment();
				break;
			}
			
			return fragment;
		}
    }
    
    /**
     * Moves the pager to its tab's page on selection; leaving or reselecting a tab changes
     * nothing.
     */
    public class TabSwitchListener implements ActionBar.TabListener {
        private ViewPager viewPager;  
    	private final String tabIndex;

    	public TabSwitchListener(String tabIndex, ViewPager viewPager) {
            this.tabIndex = tabIndex;
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Example: the history listener holds "1", so selecting that tab shows page 1, the
            // HistoryFragment.
            this.viewPager.setCurrentItem( Integer.parseInt(tabIndex) );
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // nothing needed here
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            
        }
    }
    
    /**
     * The dialog is built on the activity argument, but its OK button finishes this MainActivity2
     * through ErrorExitListener.
     */
    public AlertDialog showErrorDialog(final Activity activity, final String title, final String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new ErrorExitListener(this));
        dialog.show();
        return dialog;
    }
    
    /**
     * Same layout as showErrorDialog, with LicenseExitListener on OK; both finish this activity.
     */
    public AlertDialog showExitDialog(final Activity activity, final String title, final String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new LicenseExitListener(this));
        dialog.show();
        return dialog;
    }
    
    /**
     * errorReason 1 gives the retry body and Retry button, and any other value gives the buy body
     * and Buy button. The dialog is not cancelable, so the user must press a button to close it.
     */
    public void showLicenseDialog(int errorReason) {
		boolean retry = (errorReason == 1); // 1 = retry, 0 = market
    	
        new AlertDialog.Builder(this)
        	.setTitle(Resources.String.unlicensed_dialog_title)
            .setMessage(retry ? Resources.String.unlicensed_dialog_retry_body : Resources.String.unlicensed_dialog_body)
            .setCancelable(false)
            .setPositiveButton(retry ? Resources.String.retry_button : Resources.String.buy_button, new RetryOrBuyListener(this, retry))
            .setNegativeButton(Resources.String.quit_button, new QuitListener(this))
            .create()
            .show();
    }
    
    /**
     * Framework callback for showDialog(id), with the same id mapping as showLicenseDialog; this
     * dialog stays cancelable and its Quit button uses QuitDialogListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
		final boolean retry = id == 1; // 1 = retry, 0 = market
		
        return new AlertDialog.Builder(this)
        	.setTitle(Resources.String.unlicensed_dialog_title)
            .setMessage(retry ? Resources.String.unlicensed_dialog_retry_body : Resources.String.unlicensed_dialog_body)
            .setPositiveButton(retry ? Resources.String.retry_button : Resources.String.buy_button, new RetryOrBuyListener(this, retry))
            .setNegativeButton(Resources.String.quit_button, new QuitDialogListener(this))
            .create();
    }
    
    /**
     * Does nothing when WearMailApplication.getAccount returns null; otherwise passes
     * licenseCallback to the account's a method.
     */
    final void checkLicense() {
		com.b.a.a.a.e account = WearMailApplication.getAccount();
        if(account != null)
        	account.a(licenseCallback);
    }
    
	/**
	 * Moves checkLicense off the UI thread; doInBackground returns null, and UI work is posted by
	 * LicenseCallback's runnables instead.
	 */
	class LicenseCheckTask extends AsyncTask<Void, Integer, Integer>{

    	LicenseCheckTask(Context context) {}
    	
		@Override
		protected Integer doInBackground(Void... params) {
			checkLicenseIfReady();
			return null;
		}
		
		private void checkLicenseIfReady(){
			com.b.a.a.a.e accountWrapper = WearMailApplication.getAccount();
			if(accountWrapper != null){
				checkLicense();
			}
		}
    }

    /**
     * Each method logs, returns early if the activity is finishing, and otherwise posts a runnable
     * through runOnUiThread, so it can be called from any thread; a also requests the service
     * start.
     */
    class LicenseCallback implements com.b.a.a.a.h {
		// outer activity, used by the runnables posted to the UI thread
		final MainActivity2 mainActivity = MainActivity2.this;

		private LicenseCallback() {}

		// license check allowed access
		@Override public void a(int errorCode) {
	        Logger.info(TAG13,"allow");
	        // When finishing, no runnable is posted, so the progress dialog is not touched here.
	        if (isFinishing())
	            return;
	        runOnUiThread(new DismissProgressRunnable(this));
			AlertUtils.requestServiceStart(getApplicationContext());
	    }

		// license check denied access
		@Override public void b(int errorCode) {
			Logger.info(TAG13,"dontAllow: "+errorCode);
	        if (isFinishing()) 
	            return;
	        runOnUiThread(new DismissAndShowLicenseDialogRunnable(this, errorCode));
	    }

		// license check failed with an application error
		@Override public void c(int errorCode) {
	        Logger.error(TAG13,"applicationError: "+errorCode);
			if (isFinishing()) 
	            return;
			runOnUiThread(new ShowAppErrorToastRunnable(this, errorCode));
	    }
	}

	/**
	 * Bridges WearMailApplication's account-ready event to the UI thread, where
	 * StartLicenseCheckRunnable starts a LicenseCheckTask.
	 */
	public class LicenseListener implements WearMailApplication.AccountListener {
		// outer activity, used by the runnable posted to the UI thread
		final MainActivity2 mainActivity = MainActivity2.this;

		@Override
		public void onAccountReady(com.b.a.a.a.e account) {
			try
			{
				if(MainActivity2.this != null)
				{
					// runOnUiThread runs the runnable at once when already on the UI thread, and
					// otherwise queues it there.
					runOnUiThread( new StartLicenseCheckRunnable(this) );
				}
			}
			catch(Exception e)
			{
				//dismiss the dialog, continue as normal
				try{ progressDialog.dismiss(); progressDialog = null; } catch(Exception ex){}
			}
		}		
	}
}
