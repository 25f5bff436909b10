/*
 * Shared base for the app's screens: it sets the action bar title, gates paid builds on a license
 * check, manages ad views in the free build, shows the release-notes and no-accounts dialogs and a
 * certificate trust warning, and cancels alerts when the user interacts. onCreate sets the static
 * notifier and, on a fresh start only, runs the upgrade check. onStart runs the license gate and
 * the ad setup, and onResume shows any pending certificate warning and cancels alerts. The dialog
 * fields are shared state that dismissDialogs closes together. A screen transition is applied
 * after every start, finish and back press.
 */
package com.pelnozo.wearmaillib.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.obtetra.dialog.AppRater;
import com.obtetra.dialog.PagerDialog;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.WearMailApplication;
import com.pelnozo.wearmaillib.activity.PopupActivity;
import com.pelnozo.wearmaillib.activity.ReleaseNotesActivity;
import com.pelnozo.wearmaillib.dialog.ReleaseNotesDialog;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.EmailAlertNotifier;
import com.pelnozo.wearmaillib.service.MusicService;

public abstract class BaseActivity extends SherlockFragmentActivity {
	public static final String TAG = BaseActivity.class.getName();
	/**
	 * Subclasses may set this to false to skip the license check in onStart.
	 */
	protected boolean licenseCheckEnabled = true;
	boolean portraitLocked = true;
	private DialogFragment welcomeDialog;
	private SherlockDialogFragment upgradeDialog = null;
	/**
	 * Set in onCreate when there is no action bar. The screen then skips the resume-time checks,
	 * uses a different entering animation and, in the free build, schedules handler message 1.
	 */
	protected boolean noActionBar = false;
	/**
	 * Receives the delayed messages 1 and 2 posted in onStart; onDestroy clears any that are still
	 * pending.
	 */
	private Handler handler = new ActivityHandler(this);
	/**
	 * Static, so every instance shares it. Each onCreate reassigns it, and it must be set before
	 * cancelAlert runs.
	 */
	private static EmailAlertNotifier repeatScheduler;
	private PagerCallback pagerCallback = new PagerCallback();
	private View defaultAdView;
	private WebView adView;	
	/**
	 * Holds whichever plain alert is showing, either the certificate warning or the no-accounts
	 * prompt. A new alert replaces the reference, and dismissDialogs closes it.
	 */
	AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repeatScheduler = EmailAlertNotifier.getInstance(getApplicationContext());
		
		ActionBar bar = getSupportActionBar();
		if(bar !=null) {
			bar.setTitle(Resources.String.app_name);
		} else {
			noActionBar = true;
		}
		
		// Only a fresh start runs the upgrade check, so a rotation or restore does not show the
		// release notes again or count another app launch.
		if (savedInstanceState == null) { // !restore
			checkUpgrade();
		} else { // restore
			// On restore, a welcome PagerDialog recreated under its tag is linked to this
			// instance's pagerCallback, so its button and dismiss events reach the new activity.
			FragmentManager fm = this.getSupportFragmentManager();
			Fragment dialogFragment = fm.findFragmentByTag(
					"dialog_welcome_tag");
			if (dialogFragment != null) {
				welcomeDialog = (DialogFragment) dialogFragment;
				((PagerDialog) welcomeDialog).setListener(pagerCallback);
			} 
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
	}

	@Override
	public void onStart() {
		super.onStart();
				
		// check license for the paid version
		if(AppConfig.isFreeVersion == false) {
			if(AppConfig.enabled == true) {
				if(licenseCheckEnabled == true) {
					com.b.a.a.a.e account = WearMailApplication.getAccount();
					if(account != null) {
						if(account.a() == false) {
							Logger.error(TAG, "Cannot obtain license from Googleplay");
							ActivityHelper.showToast(BaseActivity.this, "Cannot validate license", 0);
							finish();
							return;
						}
					}
				}
			}
		}

		try {
			// The default ad is shown at once and the web ad is hidden while it loads. The outer
			// try keeps a missing or failing view from breaking onStart.
			if(AppConfig.isFreeVersion) {
				showDefaultAd();
				adView = (WebView) findViewById(Resources.Id.wbv_ad);
				if(adView != null) { 
					try {				
						adView.setVisibility(View.GONE);
						AdWebLoader.load(adView);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}	
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		if(noActionBar && AppConfig.isFreeVersion) {
			// Delays are in milliseconds. Message 1 comes after 90 seconds, only for free builds
			// without an action bar; message 2 comes after 3 seconds for every free build.
			handler.sendEmptyMessageDelayed(1, 90000);
		}
		
		// show & hide web ad
		if(AppConfig.isFreeVersion) {
			handler.sendEmptyMessageDelayed(2, 3000);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screens without an action bar skip the certificate prompt and the alert cancelling on
		// resume.
		if(noActionBar == false) {
			checkCertTrust();
			cancelAlert();
			cancelRepeatNotification();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Destroys and drops the web ad and falls back to the default ad view. A later showWebAd then
	 * does nothing until onStart finds a new web view.
	 */
	void hideWebAd() {
		if(AppConfig.isFreeVersion) {
			try {
				if(adView != null) { 
					adView.setVisibility(View.GONE);
					adView.destroy();
					adView = null;
				}
	
				defaultAdView.setVisibility(View.VISIBLE);	
				
			} catch(Exception e) { 
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swaps in the web ad only while one is held; otherwise the default ad stays visible.
	 */
	void showWebAd() {
		if(AppConfig.isFreeVersion) {
			try {
				if(adView != null) {
					defaultAdView.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
				}
			} catch(Exception e) { 
				e.printStackTrace();
			}	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every handler callback and message keeps the delayed ad messages from arriving
		// after destruction.
		try {
			if(adView != null) adView.destroy();
			dismissDialogs();
			handler.removeCallbacksAndMessages(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The preference flag_trust holds an account _id, with -1 meaning none is flagged. The warning
	 * shows only while the row's accept_all_certs is not 1 and its warning count is below 3, so
	 * counts 0, 1 and 2 show it and a count of 3 never does. The flag is reset to -1 afterwards,
	 * even when the query threw.
	 */
	private void checkCertTrust() {
		// check to see whether we need to show alert for accepting
		// any and all certificates
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int id = prefs.getInt("flag_trust", -1);

		// if an account id is flagged, show the alert to the user
		if(id != -1) {
			Cursor c = null;
			try {
				c = getContentResolver().query(ProviderUris.accountUri, null,
						"_id=?",  new String[] { Integer.toString(id) }, null);
				// If the query gives a null cursor or no row, the reads below fail into the catch,
				// no warning is shown, and the flag is still cleared.
				c.moveToFirst();
				boolean acceptAllFlag = c.getInt(c.getColumnIndex("accept_all_certs"))==1;
				int warningCount = c.getInt(c.getColumnIndex("accept_all_certs_warnings"));

				if (acceptAllFlag == false && warningCount < 3) { 
					String desc = prefs.getString("flag_trust_description", "");
					// The message format takes one argument, the stored flag_trust_description,
					// which defaults to an empty string.
					String warning = String.format(getString(
							Resources.String.dialog_cert_warning_message), desc);
					showCertWarning(warning, id, warningCount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c!=null) c.close();		
			}
			prefs.edit().putInt("flag_trust", -1).commit();
		}
	}

	/**
	 * Yes records acceptance through CertAcceptListener, and No only raises the warning count
	 * through CertWarningListener. Both get the count read before the dialog was shown, so either
	 * answer stores that count plus one.
	 */
	private void showCertWarning(String warning, int id, int warningCount) {
		alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
		alertDialog.setTitle(Resources.String.dialog_cert_warning_title);
		alertDialog.setMessage(warning);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
				getString(android.R.string.yes), new CertAcceptListener(BaseActivity.this, warningCount, id));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.no), new CertWarningListener(BaseActivity.this, warningCount, id));
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		applyTransition();
	}

	/**
	 * With an action bar, the entering screen slides in from the left; without one, it uses the
	 * nowt animation. In both cases the leaving screen slides out to the right.
	 */
	private void applyTransition() {
		if(noActionBar == false) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			overridePendingTransition(Resources.Anim.nowt, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Applying the transition after every start, finish and back press gives subclasses the same
	 * animation without extra calls.
	 */
	@Override 
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		applyTransition();
	}

	@Override
	public void finish() {
		super.finish();
		applyTransition();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving the app or touching the screen cancels a playing alert, except while the popup
		// counts as active.
		if(isPopupActive() == false) {
			cancelAlert();
		}
	}

	@Override
	public void onUserInteraction() {
		if(isPopupActive() == false) {
			cancelAlert();
		}
	}

	/**
	 * True when popup notifications are enabled and PopupActivity.openedAt is 0, or when openedAt
	 * was set within the last 100 ms. Example: with the preference off and openedAt at 0, now
	 * minus 0 is far above 100, so the result is false.
	 */
	private boolean isPopupActive() {
		return (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"show_popup_nofications", false)
				&& PopupActivity.openedAt == 0)
				|| System.currentTimeMillis() - PopupActivity.openedAt <= 100;
	}

	/**
	 * Broadcasts the sync action only when alert music is playing or repeats are pending, so
	 * nothing is sent when all is quiet.
	 */
	protected void cancelAlert() {
		if(MusicService.getInstance(getApplicationContext()).isPlaying() 
				|| repeatScheduler.hasRepeats()) {
			Logger.info(TAG, "cancelling alert");
			AlertUtils.broadcastSyncAction(this);
		}
	}

	/**
	 * Fetches the notifier itself and uses hasRepeatsSafely, unlike cancelAlert, which uses the
	 * static field. A pending repeat triggers the update broadcast.
	 */
	protected void cancelRepeatNotification() {
		EmailAlertNotifier scheduler = EmailAlertNotifier.getInstance(
				getApplicationContext());
		if(scheduler.hasRepeatsSafely()) {
			Logger.info(TAG, "cancelling repeat notification");
			AlertUtils.broadcastUpdateAction(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "Ignoring configuration changes -- initial version locked to portrait");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(Resources.Menu.framework, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false so that other handlers can take their own items; handled ids
		// return true.
		int id = item.getItemId();
		if(id == Resources.Id.menu_share_app) {
			shareApp();
		} else if(id == Resources.Id.menu_release_notes) {
			openReleaseNotes();
		} else if(id == Resources.Id.menu_contact_support) {
			ActivityHelper.openEmail(BaseActivity.this, "support@mailapp.example", 
					getString(Resources.String.wearmail_support));
		} else if(id == Resources.Id.menu_check_now) {
			checkNow();
		} else { 
			return false;
		}
		return true;
	}
	
	/**
	 * Requests an immediate check by broadcasting the account-change action with no extras, then
	 * shows a short toast.
	 */
	private void checkNow() {
		Intent intent = new Intent();
		intent.setAction(AppConfig.accountChangeAction);
		sendBroadcast(intent);
		ActivityHelper.showToast(BaseActivity.this, getString(Resources.String.checking), 0);
	}

	private void shareApp() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain"); 
			i.putExtra(Intent.EXTRA_SUBJECT, getString(Resources.String.share_subject));
			// The share message takes the store URL as its single format argument; any failure is
			// only logged.
			String body = String.format(getString(Resources.String.share_message),
					AppConfig.getPlayStoreUrl());
			i.putExtra(Intent.EXTRA_TEXT, body); 
			startActivity(Intent.createChooser(i, getString(Resources.String.choose_app)));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drives the welcome PagerDialog: it fills the pages, opens the market link from the button,
	 * and after dismissal may prompt for account setup.
	 */
	private  class PagerCallback implements PagerDialog.PagerDialogCallback {
		@Override
		public void onSelected(PagerDialog dialog, View view) {
			Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppConfig.getMarketUrl()));
			startActivity(i);
			dialog.dismiss();
			// Clearing the field keeps dismissDialogs from dismissing this dialog a second time.
			welcomeDialog = null;
		}
		@Override
		public void onPopulate(PagerDialog dialog) {
			// The free build's first page gets a button label. The paid build passes 0 for that
			// argument, as every other page does.
			if (AppConfig.isFreeVersion) {
				dialog.addPage(Resources.String.dlg_lite_title, 
						Resources.String.dlg_lite_msg, Resources.String.dlg_lite_button);
			} else {
				dialog.addPage(Resources.String.dlg_lite_title, 
						Resources.String.dlg_lite_msg, 0);
			}
			dialog.addPage(Resources.String.dlg_getting_started_title, 
					Resources.String.dlg_getting_started_msg, 0);
			dialog.addPage(Resources.String.dlg_tip_private_title, 
					Resources.String.dlg_tip_private_msg, 0);
			dialog.addPage(Resources.String.dlg_tip_service_title, 
					Resources.String.dlg_tip_service_msg, 0);
			dialog.addPage(Resources.String.dlg_enterprise_title, 
					Resources.String.dlg_enterprise_msg, 0);
			dialog.addPage(Resources.String.dlg_tip_vibration_title, 
					Resources.String.dlg_tip_vibration_msg, 0);
		}
		@Override
		public void onDismiss() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext());
			// check to see whether we should ask if user wants to 
			// add a mail account

			if(prefs.getBoolean("setup_accounts_shown", false) == false) {
				ContentResolver r = getContentResolver();
				Cursor c = null;
				try {
					c = r.query(ProviderUris.accountUri, null, "hidden=0", null, null);
					if(c == null || c.getCount() <= 0) {
						dismissDialogs();
						showNoAccountsDialog();
						prefs.edit().putBoolean("setup_accounts_shown", true).commit();
					} 
				} finally {
					if(c != null) c.close();
				}
			} 			
		}
	};

	/**
	 * On first launch the current versionCode is stored at once, so a new install sees no release
	 * notes. Example: with 10 stored and 11 installed, 11 > 10, so 11 is stored and the dialog is
	 * shown. The next launch finds 11 > 11 false and calls AppRater instead.
	 */
	private void checkUpgrade() { 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}

		if(prefs.getBoolean("show_welcome",  true)) {
			prefs.edit().putBoolean("show_welcome", false).commit();
			prefs.edit().putInt("show_upgrade", packageInfo.versionCode).commit();
		}
		
		int oldversion = prefs.getInt("show_upgrade", 0);
		boolean showUpgrade = packageInfo.versionCode > oldversion;
		
		if(showUpgrade) {
			prefs.edit().putInt("show_upgrade", 
					packageInfo.versionCode).commit();
			showUpgradeDialog();
		} 

		if(showUpgrade == false) {			
			AppRater.appLaunched(this, AppConfig.appName, AppConfig.packageName, AppConfig.getMarketUrl());
		}
	}

	@SuppressLint("CommitTransaction")
	private void showUpgradeDialog() {
		// Open dialogs are closed first so that only the release notes show. A failed show is
		// logged, and the field still holds the instance.
		dismissDialogs();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		upgradeDialog = ReleaseNotesDialog.newInstance();
		try {
			upgradeDialog.show(transaction, "dialog_upgrade_tag");
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void openReleaseNotes() {
		ActivityHelper.startActivity(BaseActivity.this, ReleaseNotesActivity.class);
	}

	/**
	 * Yes opens account type selection through AccountSetupListener; No only closes the dialog.
	 */
	private void showNoAccountsDialog() {
		dismissDialogs();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(Resources.String.no_accounts_title);
		alertDialog.setMessage(getString(Resources.String.no_accounts_message));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
				getString(android.R.string.yes), new AccountSetupListener(BaseActivity.this));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.no), new DismissListener(BaseActivity.this));
		alertDialog.show();
	}

	/**
	 * Each dialog is dismissed in its own try, so one failure does not stop the rest. A field is
	 * cleared only after its dismiss succeeds.
	 */
	private void dismissDialogs() {
		if(welcomeDialog != null) {
			try {
				welcomeDialog.dismiss();
				welcomeDialog = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(upgradeDialog != null) {
			try {
				upgradeDialog.dismiss();
				upgradeDialog = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(alertDialog != null) {
			try {
				alertDialog.dismiss();
				alertDialog = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up the default ad view once and caches it. A layout without that view leaves the field
	 * null, and nothing is shown.
	 */
	private void showDefaultAd() {
		if(defaultAdView == null) {
			defaultAdView = findViewById(Resources.Id.ad_default);
		}
		if(defaultAdView != null) { 
			defaultAdView.setVisibility(View.VISIBLE);
		}
	}

}
