/*
 * Shows one scrolling list that combines the profiles, the email and SMS alerts of the active
 * profile, and two global rows for battery and data alerts, and lets the user select, add, copy,
 * rename, reorder and multi-select them. Five CursorLoaders feed three CursorAdapters and two
 * preview rows, all joined in one MergeAdapter in a fixed order. The active profile id is kept in
 * default SharedPreferences under "active_profile_id" and mirrored in activeProfileId; changing it
 * restarts the alert loaders so they re-query for that profile. Adding an alert runs through a
 * chain of dialog fragments (choose kind, choose trigger, then text, account, sender or contact
 * dialog), with triggerType carrying the chosen trigger between steps. Only one dialog fragment is
 * tracked at a time in activeDialog, and restoreDialogs reattaches listeners to dialogs recreated
 * under known tags.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.AlertEditActivity;
import com.pelnozo.wearmaillib.activity.AlertOrderActivity;
import com.pelnozo.wearmaillib.activity.BatteryActivity;
import com.pelnozo.wearmaillib.activity.DataActivity;
import com.pelnozo.wearmaillib.adapter.AlertCursorAdapter;
import com.pelnozo.wearmaillib.adapter.RowTag;
import com.pelnozo.wearmaillib.dialog.AccountDialog;
import com.pelnozo.wearmaillib.dialog.AlertDialogFragment;
import com.pelnozo.wearmaillib.dialog.ContactEmailDialog;
import com.pelnozo.wearmaillib.dialog.PhoneNumberDialog;
import com.pelnozo.wearmaillib.dialog.SenderDialog;
import com.pelnozo.wearmaillib.dialog.SmsTriggerDialog;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.dialog.TriggerDialog;
import com.pelnozo.wearmaillib.customviews.ProfileRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;

public class AlertProfilesFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks{
	
	static final String TAG = AlertProfilesFragment.class.getName();
	/**
	 * The loaders run on the activity's LoaderManager (see startLoaders), so these ids share one
	 * id space with any other fragment of that activity; offsets from a class hash keep this
	 * list's ids apart.
	 */
	private static final int PROFILE_LOADER_ID = AlertProfilesFragment.class.hashCode();
	
	private static final int EMAIL_ALERTS_LOADER_ID = AlertProfilesFragment.class.hashCode() + 1;
	private static final int SMS_ALERTS_LOADER_ID = AlertProfilesFragment.class.hashCode() + 2;
	
	/**
	 * The battery and data ids are offset from WearSettingsFragment's class hash, not from this
	 * class's hash as the three ids above are.
	 */
	private static final int BATTERY_LOADER_ID = WearSettingsFragment.class.hashCode() + 3;
	private static final int DATA_LOADER_ID = WearSettingsFragment.class.hashCode() + 4;
	
	private static final String[] PROFILE_PROJECTION = new String[] {"_id", "name"};

	/**
	 * Battery and data rows only show how many rows exist, so the `_id` column alone is enough for
	 * getCount().
	 */
	private final static String [] BATTERY_PROJECTION = 
			new String [] {"_id"};
	
	private static final String [] DATA_PROJECTION = 
			new String [] {"_id"};
	
	
	/**
	 * These listeners are created once per fragment instance so restoreDialogs can hand the same
	 * objects to dialog fragments that the FragmentManager recreated.
	 */
	AddTypeListener addTypeListener = new AddTypeListener();
	ReorderListener reorderListener = new ReorderListener();
	AddProfileListener addProfileListener = new AddProfileListener();
	CopyProfileListener copyProfileListener = new CopyProfileListener();
	RenameProfileListener renameProfileListener = new RenameProfileListener();

	/**
	 * Created in onCreate, while emailAdapter and smsAdapter are only created in addListSections
	 * during onActivityCreated; code that reads their checkedItems or swaps their cursors relies
	 * on that having run.
	 */
	ProfileAdapter profileAdapter;
	AlertCursorAdapter emailAdapter;
	AlertCursorAdapter smsAdapter;
	
    /**
     * Set when the options menu is built before onActivityCreated has fetched the action bar;
     * onActivityCreated then applies the subtitle and clears the flag.
     */
    private boolean subtitlePending;
    
    /**
     * ActionBar containing this tab
     */
    private ActionBar actionBar;

	/**
	 * The one dialog fragment this class currently tracks; every show* method dismisses it before
	 * replacing it, and the listeners set it to null once they dismiss their dialog.
	 */
	private DialogFragment activeDialog;
	private Bundle savedState;
	
	/**
	 * Rows appear in the order views and adapters are added in addListSections; a view added with
	 * `true` is clickable, one added with `false` is not.
	 */
	private MergeAdapter mergeAdapter = new MergeAdapter();

	/**
	 * Read once in onCreate; when true the battery and data rows get a hint text resource,
	 * otherwise -1 is passed for "no hint".
	 */
	private boolean showHints = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it hears profile changes for the
	 * fragment's whole life, unlike prefsChangeListener which is only registered while resumed.
	 */
	private ProfilePrefsListener profilePrefsListener = new ProfilePrefsListener();
	private SharedPreferences prefs;
	/**
	 * Latest loader results, kept only so addBatteryRow and addDataRow can show a count when the
	 * row is built after the data arrived; the loaders own and close them, and onLoaderReset drops
	 * the references.
	 */
	private Cursor batteryCursor;
	private Cursor dataCursor;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // A non-null bundle means the fragment is being recreated: dialogs that were open come
	    // back without their listeners, and triggerType must survive so a half-finished add-alert
	    // chain still knows which trigger was chosen.
	    if (savedInstanceState != null) {
	    	 restoreDialogs(savedInstanceState);
	    	 triggerType = savedInstanceState.getInt("mTrigger");
	    }
	    
		savedState = savedInstanceState;
				
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Registered before activeProfileId is read, so a later change to "active_profile_id"
		// updates the field and restarts the loaders.
		prefs.registerOnSharedPreferenceChangeListener(profilePrefsListener);
		
		showHints = prefs.getBoolean("second_line_hints", false);
		
		setHasOptionsMenu(true);
		
        profileAdapter = new ProfileAdapter(getActivity(), null);
        // Defaults to 1 when no profile was ever chosen; showRenameProfileDialog treats id 1 as
        // the default profile.
        activeProfileId = prefs.getInt("active_profile_id", 1);
	}
	
	/**
	 * Each known tag is looked up in the activity's FragmentManager and, if found, cast to its
	 * dialog class and given this fragment's listener instance; when more than one is found,
	 * activeDialog ends up as the last one checked.
	 */
	private void restoreDialogs(Bundle savedInstanceState) {
		
		FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
		
		// restore add dialog 
		Fragment fragment = manager.findFragmentByTag("dialog_add");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	// The tag "dialog_add" is used both for the add-type and reorder AlertDialogFragment
	    	// and for the new-profile TextInputDialog, so only a TextInputDialog found under it
	    	// gets addProfileListener.
	    	if (activeDialog instanceof TextInputDialog) {
	    		((TextInputDialog) activeDialog).setListener(addProfileListener);
	    	}
	    }

	    // restore rename dialog 
		fragment = manager.findFragmentByTag("dialog_rename");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((TextInputDialog) activeDialog).setListener(renameProfileListener);
	    }
	    
		fragment = manager.findFragmentByTag("account_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((AccountDialog) activeDialog).setListener(accountListener);
	    }
	    
		fragment = manager.findFragmentByTag("trigger_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((TriggerDialog) activeDialog).setListener(triggerListener);
	    }
	    
		fragment = manager.findFragmentByTag("sender_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((SenderDialog) activeDialog).setListener(senderEmailListener);
	    }
	    
		fragment = manager.findFragmentByTag("sms_trigger_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((SmsTriggerDialog) activeDialog).setListener(smsTriggerListener);
	    }
	    
		fragment = manager.findFragmentByTag("tag_phone_number");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((PhoneNumberDialog) activeDialog).setListener(phoneNumberListener);
	    }
	    
		// "TEXT" is the tag showEmailTextDialog uses for the free-text email trigger dialog.
		fragment = manager.findFragmentByTag("TEXT");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((TextInputDialog) activeDialog).setListener(emailTextListener);
	    }
	    
		fragment = manager.findFragmentByTag("email_address_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((ContactEmailDialog) activeDialog).setListener(emailAddressListener);
	    }
	    
		fragment = manager.findFragmentByTag("sms_text_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((TextInputDialog) activeDialog).setListener(smsTextListener);
	    }
	    
		fragment = manager.findFragmentByTag("sender_sms_dialog_tag");
	    if (fragment != null) {
	    	activeDialog = (DialogFragment) fragment;
	    	((SenderDialog) activeDialog).setListener(senderPhoneListener);
	    }
	    
	}
	
	/**
	 * Used as the selection argument of the email and SMS loaders and as the owner of newly
	 * created alerts; kept in sync by selectProfile and ProfilePrefsListener.
	 */
	int activeProfileId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
		ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreateView()");
				
		View v = inflater.inflate(Resources.Layout.fragment_profile, null, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		  super.onActivityCreated(savedInstanceState);
		  
		  // The action bar is only reachable once the host activity exists; the subtitle may have
		  // been deferred by onCreateOptionsMenu.
		  actionBar = getSherlockActivity().getSupportActionBar();
		  
		  if (subtitlePending) {
			  actionBar.setSubtitle(Resources.String.alerts);
			  subtitlePending = false;
		  }

		  // Sections must be built before the adapter is set and before the loaders start, because
		  // handleLoadResult finds the battery and data rows through mergeAdapter and swaps
		  // cursors into the adapters created here.
		  addListSections();
		  // The default list highlight is hidden; profile rows show selection through
		  // ProfileRow.setChecked in bindView.
		  getListView().setSelector(android.R.color.transparent);
 		  getListView().setOnItemLongClickListener(new AlertsLongClickListener(this));
		  setListAdapter(mergeAdapter);

		  startLoaders();
		  
		}

	
	/**
	 * Returns false only when the adapter has no cursor or no rows, so the long press is not
	 * consumed; every other path, including the refusal toast, returns true.
	 */
	boolean toggleProfileSelection(RowTag tag) {
				
		Cursor cursor = (Cursor) profileAdapter.getItem(tag.rowPosition);
		if (cursor == null || cursor.getCount() == 0){
			return false;
		}
		
		// getItem already positions the cursor; moving again makes the following reads use
		// tag.rowPosition explicitly.
		cursor.moveToPosition(tag.rowPosition);
		
		// at least one profile has to stay unselected
		if (!profileAdapter.checkedItems.containsKey(cursor.getInt(cursor.getColumnIndex("_id")))
				&& profileAdapter.checkedItems.keySet().size() == cursor.getCount() - 1){
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_delete_profile), Toast.LENGTH_LONG);
			return true;
		}
		
		int id = cursor.getInt(cursor.getColumnIndex("_id")); 
		
		profileAdapter.toggleSelection(id);
					
		// Selection mode starts lazily on the first toggle and reuses the same ActionMode for
		// later ones until it is finished.
		if (this.actionMode == null) {
			this.actionMode = getSherlockActivity().startActionMode(this.actionModeCallback);
		}
		
		// The title sums the selections of all three adapters, as the alert handlers below do.
		int selected = profileAdapter.checkedItems.keySet().size();
		selected += emailAdapter.checkedItems.keySet().size();
		selected += smsAdapter.checkedItems.keySet().size();
		String title = String.format(getString(Resources.String.num_selected), selected);
		
		actionMode.setTitle(title);
		
		return true;
	}

	/**
	 * Position 0 in the fireOrder-sorted list is treated as the default alert and cannot be
	 * selected; the toast path still returns true so the press counts as handled.
	 */
	boolean toggleEmailAlertSelection(RowTag tag) {
		
		if (tag.rowPosition == 0){
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_delete_default_alert), Toast.LENGTH_LONG);
			return true;
		}
		
		Cursor cursor = (Cursor) emailAdapter.getItem(tag.rowPosition);
		if (cursor == null || cursor.getCount() == 0){
			return false;
		}
		
		cursor.moveToPosition(tag.rowPosition);

		int id = cursor.getInt(cursor.getColumnIndex("_id")); 
		emailAdapter.toggleChecked(id);
					
		if (actionMode == null) {
			actionMode = getSherlockActivity().startActionMode(actionModeCallback);
		}
		
		// Same total across all three adapters as toggleProfileSelection, so the title stays
		// consistent whichever section was toggled last.
		int selected = emailAdapter.checkedItems.keySet().size();
		selected += smsAdapter.checkedItems.keySet().size();
		selected += profileAdapter.checkedItems.keySet().size();
		
		String title = String.format(getString(Resources.String.num_selected), selected);
		actionMode.setTitle(title);
		
		return true;
	}

	/**
	 * Mirror of toggleEmailAlertSelection for the SMS list, with the same position-0 refusal.
	 */
	boolean toggleSmsAlertSelection(RowTag tag) {
		
		if (tag.rowPosition == 0){
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_delete_default_alert), Toast.LENGTH_LONG);
			return true;
		}
		
		Cursor cursor = (Cursor) smsAdapter.getItem(tag.rowPosition);
		if (cursor == null || cursor.getCount() == 0){
			return false;
		}
		
		cursor.moveToPosition(tag.rowPosition);

		int id = cursor.getInt(cursor.getColumnIndex("_id")); 
		smsAdapter.toggleChecked(id);
					
		if (actionMode == null) {
			actionMode = getSherlockActivity().startActionMode(actionModeCallback);
		}
		
		int selected = emailAdapter.checkedItems.keySet().size();
		selected += smsAdapter.checkedItems.keySet().size();
		selected += profileAdapter.checkedItems.keySet().size();
		
		String title = String.format(getString(Resources.String.num_selected), selected);
		actionMode.setTitle(title);
		
		return true;
	}

	
	private void startLoaders() {
		
		// initLoader reuses a loader that already exists under the same id and redelivers its last
		// cursor, so a recreated view gets its data again without a new query.
		LoaderManager lm = getActivity().getSupportLoaderManager();
		lm.initLoader(PROFILE_LOADER_ID, null, this);
		lm.initLoader(EMAIL_ALERTS_LOADER_ID, null, this);
		lm.initLoader(SMS_ALERTS_LOADER_ID, null, this);
		lm.initLoader(BATTERY_LOADER_ID, null, this);
		lm.initLoader(DATA_LOADER_ID, null, this);
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// a contact was picked while this fragment was in the background
		if (pendingContactId > 0){
			if (contactForEmail){
				showEmailAddressDialog(pendingContactId, emailAddressListener);
				pendingContactId = -1;
			}
			else {
				showPhoneNumberDialog(pendingContactId, phoneNumberListener);
				pendingContactId = -1;
			}
		}

		// This listener is active only between onResume and onPause.
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new ProfileChangeListener(this);

	
	@Override
	public void onDestroy() {
		
   		// Both kinds of dialog are closed: the tracked dialog fragment and the plain AlertDialog
   		// from showMessageDialog, which the FragmentManager does not manage.
   		dismissActiveDialog();
   		if (alertDialog != null) {
   			alertDialog.dismiss();
   		}

   		prefs.unregisterOnSharedPreferenceChangeListener(profilePrefsListener);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Read back under the same key in onCreate.
		state.putInt("mTrigger", triggerType);
	}

	/**
	 * Non-null while multi-select mode is on; the toggle methods start it with actionModeCallback,
	 * and setUserVisibleHint finishes it.
	 */
	ActionMode actionMode;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
        // When the fragment is reported as no longer visible to the user, any running selection
        // mode is finished and forgotten so it does not stay on screen.
        if (isVisibleToUser) {
        	Log.i(TAG, "settings fragment visibible" );
        }
        else if (!isVisibleToUser) {
        	if (actionMode != null){
        		actionMode.finish();
        		actionMode = null;
        	}
        	
        	Log.i(TAG, "settings fragment not visibible" );
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

      inflater.inflate(Resources.Menu.fragment_profile, menu);

      // The menu can be built before onActivityCreated has set actionBar; then the subtitle is
      // deferred through subtitlePending.
      if (actionBar != null){
    	  actionBar.setSubtitle(Resources.String.alerts);
      }
      else {
    	  subtitlePending = true;
      }
	}
	
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched item ids return false so the framework can pass the item on to other handlers.
        boolean handled = false;
        int id = item.getItemId();
        
        if (id == android.R.id.home){
        	finishHostActivity();
        	handled = true;
        }
        else if (id == Resources.Id.menu_add) {
        	showAddDialog();
        	handled = true;
        }
        else if (id == Resources.Id.menu_rename) {
        	showRenameProfileDialog();
        	handled = true;
        }

        else if (id == Resources.Id.menu_copy_profile) {
        	showCopyProfileDialog();
        	handled = true;
        }

        else if (id == Resources.Id.menu_reorder) {
        	showReorderDialog();
        	handled = true;
        }
        
        return handled;
    }

	private void finishHostActivity() {
		getActivity().finish();
	}

	
	private void showAddDialog() {
				
		// The int becomes the dialog's "type" argument: 0 here for adding, 1 in showReorderDialog,
		// and the listener passed decides what the chosen option does.
		showAddTypeDialog("dialog_add", getString(Resources.String.add_new), 
				0, addTypeListener);

	}

	private void showReorderDialog() {
		
		showAddTypeDialog("dialog_add", getString(Resources.String.add_new), 
				1, reorderListener);

	}

	private void showCopyProfileDialog() {
				
		// Starts with empty text and hint; on confirm CopyProfileListener copies the active
		// profile under the entered name.
		showTitledTextDialog("dialog_copy_profile", getString(Resources.String.copy_profile), 
				"", "", copyProfileListener);

	}

	private void showNewProfileDialog() {
				
		showTitledTextDialog("dialog_add", getString(Resources.String.new_profile_name), 
				"", getString(Resources.String.name), addProfileListener);

	}
	
	private void showRenameProfileDialog() {
		
		// Profile id 1 cannot be renamed; because 1 is also the default when nothing is stored,
		// rename is refused until another profile is made active.
		int id = prefs.getInt("active_profile_id", 1);
		if (id == 1){
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_rename_default), Toast.LENGTH_SHORT);
			return;
		}
		
		// The current name pre-fills the text field.
		String name = 
				ProviderUris.Profiles.getProfileName(getActivity().getApplicationContext(), (id + ""));
		
		showTitledTextDialog("dialog_rename", getString(Resources.String.new_profile_name), 
				name, getString(Resources.String.name), renameProfileListener);

	}
	

	/**
	 * Inserts a new profile row, takes its id from the last path segment of the returned URI, then
	 * copies each alert of the active profile with its trigger and schedule rows re-pointed to the
	 * copy. Example: active profile 3 has alerts 10 and 11, the new profile gets 7; alert 10 is
	 * inserted again with profile_id 7 and receives, say, id 20, and each trigger and schedule of
	 * alert 10 is inserted with alert_id 20.
	 */
	private void copyProfile(String profileName) {
		
		ContentValues newProfileValues = new ContentValues();
		newProfileValues.put("name", profileName);
				
		final ContentResolver resolver = getActivity().getContentResolver();
		Uri insertedUri = resolver.insert(ProviderUris.profileUri, newProfileValues);
		int id = Integer.parseInt(insertedUri.getLastPathSegment());
		
		int activeProfileId = prefs.getInt("active_profile_id", 0);
		
		Cursor alerts = null;		
		try {
			alerts = resolver.query(ProviderUris.alertUri, null, 
					"profile_id=?", 
						new String [] {Integer.toString(activeProfileId)}, null);
			
			String alertId;
			while (alerts != null && alerts.moveToNext()){
								
				ContentValues newAlertValues = new ContentValues();					
				// Copies every column of the current row, `_id` included; the old id is read first
				// because it is needed to fetch this alert's triggers and schedules, then removed
				// so the provider assigns a new one.
				DatabaseUtils.cursorRowToContentValues(alerts, newAlertValues);

				newAlertValues.put("profile_id", id);
				alertId = newAlertValues.getAsString("_id");
				
				newAlertValues.remove("_id");
				insertedUri = resolver.insert(ProviderUris.alertUri, newAlertValues);
				int newAlertId = Integer.parseInt(insertedUri.getLastPathSegment());
				
				List<ContentValues> triggers = 
						AlertUtils.getAlertRows(getActivity(), alertId + "");
				if (triggers != null){
					for (ContentValues trigger : triggers){
						// Trigger rows with no columns are skipped rather than inserted as empty
						// rows.
						if (trigger.keySet().size() == 0){
							continue;
						}
						// The old row id and owning alert are dropped so the insert creates a new
						// trigger owned by the copied alert.
						trigger.remove("_id");
						trigger.remove("alert_id");
						trigger.put("alert_id", newAlertId);
						
						resolver.insert(ProviderUris.triggerUri, trigger);
					}
				}

				List<ContentValues> schedules = 
						AlertUtils.getAlertItems(getActivity(), alertId + "");				
				
				if (schedules != null && newAlertValues.keySet().size() != 0){
					for (ContentValues schedule : schedules){
						schedule.remove("_id");
						schedule.remove("alert_id");
						schedule.put("alert_id", newAlertId);

						resolver.insert(ProviderUris.scheduleUri, schedule);
					}
				}
				
				
			}
		}
		finally {			
			// Closed in finally so the cursor is released even if an insert or parse throws.
			if (alerts != null){
				alerts.close();
			}
		}
		
	}
		
	/**
	 * Fixed top-to-bottom layout: spacer, profiles, footer, spacer, email alerts, footer, spacer,
	 * SMS alerts, footer, large spacer, global header, battery row, data row, large spacer.
	 */
	private void addListSections() {

		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()), false);

		addProfileSection();
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), 
				Resources.String.long_press_profiles));
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()), false);
		addEmailSection();
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), 
				Resources.String.long_press_email_alerts));
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()), false);
		addSmsSection();
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), 
				Resources.String.long_press_sms_alerts));
		
		mergeAdapter.addView(AlertUtils.RowViews.createBigSpaceRow(getActivity()), false);
		
		mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.global_header), false);
		addBatterySection();
		
		addDataRow();
		
		mergeAdapter.addView(AlertUtils.RowViews.createBigSpaceRow(getActivity()), false);
		
	}

	/**
	 * The trailing "add profile" row gets a RowTag with rowState 1 and rowPosition -1;
	 * onProfileClicked treats rowState 1 as the add action, while rows bound by ProfileAdapter
	 * carry rowState 0 and their cursor position.
	 */
	private void addProfileSection() {
		
		mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.profile_header), false);
		mergeAdapter.addAdapter(profileAdapter);
		
		View v = AlertUtils.RowViews.createTextRow(getActivity(), 
				Resources.String.add_profile);
		// The add row closes the group visually; bindView passes getCount() + 1 to
		// applyListBackground so adapter rows are styled as if this row follows them.
		v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		RowTag tag = new RowTag();
		tag.rowState = 1;
		tag.rowListId = Resources.Id.profile;
		tag.rowPosition = -1;
		v.setTag(tag);
				
		mergeAdapter.addView(v, true);
	}

	private void addEmailSection() {

		mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.email_alerts), false);
		
		// Starts with no cursor; the email loader later supplies data through swapCursor. The id
		// passed marks its rows as belonging to the email list.
		emailAdapter = new AlertCursorAdapter(getActivity(), null, Resources.Id.email_alerts);
		mergeAdapter.addAdapter(emailAdapter);
		
		View v = AlertUtils.RowViews.createTextRow(getActivity(), 
				Resources.String.add_email_alert);
		v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		RowTag tag = new RowTag();
		tag.rowState = 1;
		tag.rowListId = Resources.Id.email_alerts;
		tag.rowPosition = -1;
		v.setTag(tag);
				
		mergeAdapter.addView(v, true);
	}

	private void addSmsSection() {

		mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.sms_alerts), false);
		
		// Same as the email section, but its rows are marked with the SMS list id.
		smsAdapter = new AlertCursorAdapter(getActivity(), null, Resources.Id.sms_alerts);
		mergeAdapter.addAdapter(smsAdapter);

		View v = AlertUtils.RowViews.createTextRow(getActivity(), 
				Resources.String.add_sms_alert);
		v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		RowTag tag = new RowTag();
		tag.rowState = 1;
		tag.rowListId = Resources.Id.sms_alerts;
		tag.rowPosition = -1;
		v.setTag(tag);
				
		mergeAdapter.addView(v, true);
	}

	private void addBatterySection() {

		addBatteryRow();
		
	}
	
	private void addBatteryRow() {
		
		// -1 means the row shows no hint line.
		int res = -1;
		if (showHints) {
			res = Resources.String.hint_battery_alerts;
		}
		
		String second = "";
		// Shows the count at once only if the battery loader has already delivered; otherwise
		// handleLoadResult fills the preview text later.
		if (batteryCursor != null){
			second = formatBatteryCount(batteryCursor.getCount());
		}
		
		View v = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
				 Resources.String.battery_alerts, second, res);
		// Top and bottom backgrounds make the battery and data rows read as one group under the
		// global header.
		v.setBackgroundResource(Resources.Drawable.selector_list_top);
		// The view id lets handleLoadResult find this row inside mergeAdapter to update its
		// preview text.
		v.setId(Resources.Id.battery_alerts);
		mergeAdapter.addView(v, true);
		
		RowTag tag = new RowTag();
		// rowState 0 and no position: onListItemClick only needs rowListId to open the battery
		// screen.
		tag.rowState = 0;
		tag.rowListId = Resources.Id.battery_alerts;
		v.setTag(tag);
	}
	
	private void addDataRow() {
		
		
		int res = -1;
		if (showHints) {
			res = Resources.String.hint_cellular_data_alerts;
		}
		
		String second = "";
		if (dataCursor != null){
			second = formatDataCount(dataCursor.getCount());
		}
		
		View v = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
				 Resources.String.cellular_data_alerts, second, res);
		v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		v.setId(Resources.Id.data_alerts);
		mergeAdapter.addView(v, true);
		
		RowTag tag = new RowTag();
		tag.rowState = 0;
		tag.rowListId = Resources.Id.data_alerts;
		v.setTag(tag);
		
	}

	
	/**
	 * restartLoader discards the old query so onCreateLoader runs again with the current
	 * activeProfileId; the battery and data queries have no profile filter, so restarting them
	 * only refreshes their counts.
	 */
	private void restartAlertLoaders() {

		LoaderManager lm = getActivity().getSupportLoaderManager();
		lm.restartLoader(EMAIL_ALERTS_LOADER_ID, null, this);
		lm.restartLoader(SMS_ALERTS_LOADER_ID, null, this);
		lm.restartLoader(BATTERY_LOADER_ID, null, this);
		lm.restartLoader(DATA_LOADER_ID, null, this);
		
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		
		Log.i(TAG, "onCreateLoader: Loading");
		
		// Returns null for an id that none of the branches matches.
		Loader loader = null;
		if (id == PROFILE_LOADER_ID){
	        loader = new CursorLoader(getActivity(),
	        		ProviderUris.profileUri, PROFILE_PROJECTION, null, null, null);
		}
		
		else if (id == EMAIL_ALERTS_LOADER_ID){
			Log.i(TAG, "onCreateLoader: Loading");
			// Email and SMS alerts share one table, split by messageType 0 and 1 and filtered to
			// the profile current when the loader is created; ascending fireOrder puts the default
			// alert first, which the toggle methods rely on for position 0.
			String selection = "profile_id=? AND messageType=0";
			
			loader = new CursorLoader(getActivity(),
	        		ProviderUris.alertUri, null, selection, 
	        		new String [] {Integer.toString(activeProfileId)},
	        			"fireOrder" + " ASC");	
		}
		else if (id == SMS_ALERTS_LOADER_ID){
			Log.i(TAG, "onCreateLoader: Loading");
			String selection = "profile_id=? AND messageType=1";
			
			loader = new CursorLoader(getActivity(),
	        		ProviderUris.alertUri, null, selection, 
	        		new String [] {Integer.toString(activeProfileId)},
	        			"fireOrder" + " ASC");	
		}
		
		else if (id == BATTERY_LOADER_ID){
	        loader = new CursorLoader(getActivity(),
	        		ProviderUris.batteryAlertUri, BATTERY_PROJECTION, null, null, null);
		}
		else if (id == DATA_LOADER_ID){
	        loader = new CursorLoader(getActivity(),
	        		ProviderUris.dataUri, DATA_PROJECTION, null, null, null);
		}
		
		return loader;
	}

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
      handleLoadResult(loader, (Cursor)cursor);
	}

	/**
	 * Dispatches on the loader id; cursors are handed over with swapCursor, which does not close
	 * the old cursor, since the loader owns it.
	 */
	public void handleLoadResult(Loader cursorLoader, Cursor cursor) {
		
		Log.i(TAG, "onLoadFinished(): Finishing");
		
        final int id = cursorLoader.getId();
        if (id == PROFILE_LOADER_ID){

			// An empty profile table gets a default profile created; the empty cursor is still
			// swapped in.
			if (cursor != null && cursor.getCount() == 0){
				ProviderUris.Profiles.createDefaultProfile(getActivity().getApplicationContext());
			}

			
        	profileAdapter.swapCursor(cursor);
        }
        else if (id == EMAIL_ALERTS_LOADER_ID){
        	emailAdapter.swapCursor(cursor);
        	// An empty alert list for the active profile gets a default alert with messageType 0;
        	// the SMS branch does the same with messageType 1.
        	if (cursor != null && cursor.getCount() == 0){
        		ProviderUris.AlertHelper.createDefaultAlert(getActivity().getApplicationContext(), activeProfileId, 0);
        	}
        }
        else if (id == SMS_ALERTS_LOADER_ID){
        	smsAdapter.swapCursor(cursor);
        	if (cursor != null && cursor.getCount() == 0){
        		ProviderUris.AlertHelper.createDefaultAlert(getActivity().getApplicationContext(), activeProfileId, 1);
        	}

        }
        else if (id == BATTERY_LOADER_ID){
        	
        	batteryCursor = cursor;
			// The row is looked up through mergeAdapter because it is a plain view, not an adapter
			// row; only the count is shown.
			View batteryRow = mergeAdapter.findViewById(Resources.Id.battery_alerts);
			TextView second = (TextView) batteryRow.findViewById(Resources.Id.txt_preview);
			
			if (second != null && cursor != null){
				second.setText(formatBatteryCount(cursor.getCount()));
			}
        }
        else if (id == DATA_LOADER_ID){
        	
        	dataCursor = cursor;
			View dataRow = mergeAdapter.findViewById(Resources.Id.data_alerts);
			TextView second = (TextView) dataRow.findViewById(Resources.Id.txt_preview);
			
			if (second != null && cursor != null){
				second.setText(formatDataCount(cursor.getCount()));
			}
        }
        else {
		 Log.w(TAG, "bad loader ID");
        }
	}

	@Override
	public void onLoaderReset(Loader cursorLoader) {
		
		Log.i(TAG, "onLoadFinished(): reseting");
        final int id = cursorLoader.getId();
               
        // References to cursors the loader is about to close are dropped so nothing reads them
        // afterwards.
        if (id == PROFILE_LOADER_ID && profileAdapter != null){
        	profileAdapter.swapCursor(null);
        }
        else if (id == EMAIL_ALERTS_LOADER_ID){
        	emailAdapter.swapCursor(null);
        }
        else if (id == SMS_ALERTS_LOADER_ID){
        	smsAdapter.swapCursor(null);
        }
        else if (id == BATTERY_LOADER_ID){
			batteryCursor = null;
        }
        else if (id == DATA_LOADER_ID){
			dataCursor = null;
        }
        else {
        	Log.e(TAG, "bad reset");
        }
		
	}
	
	/**
	 * An inner class because bindView reads the fragment's prefs and resources. checkedItems holds
	 * selected profile ids as keys; the stored value 1 is never read, only presence counts.
	 */
	public class ProfileAdapter extends CursorAdapter {

		public Hashtable checkedItems; 
		
		public ProfileAdapter(Context context, Cursor c) {
			super(context, c, 0);
			checkedItems = new Hashtable();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			int profileId = cursor.getInt(cursor.getColumnIndex("_id"));
			boolean isActiveProfile = 
					prefs.getInt("active_profile_id", 0) == profileId;
			RadioButton radio = (RadioButton)view.findViewById(Resources.Id.rbn);
			radio.setChecked(isActiveProfile);
			radio.setTag(Integer.valueOf(profileId));
			radio.setButtonDrawable(Resources.Drawable.radio_light);
			radio.setTextColor(getResources()
					.getColor(Resources.Color.txt_primary_list_row));
	
			TextView txt = (TextView)view.findViewById(Resources.Id.txt);
			String prefix = getString(Resources.String.profile_colon_space);
			txt.setText(prefix + cursor.getString(cursor.getColumnIndex("name")));				
						
	        // getCount() + 1 counts the add-profile row that follows the adapter, so for 2
	        // profiles the backgrounds are chosen as for a group of 3.
	        AlertUtils.RowViews.applyListBackground(getCount() + 1, cursor.getPosition(), view); 
	        
	        boolean activated = checkedItems.containsKey(profileId);
	        ((ProfileRow)view).setChecked(activated);
	        view.refreshDrawableState();
	        
			// A fresh tag per bind maps a click back to this cursor position; rowState 0 marks it
			// as an existing profile rather than the add row.
			RowTag tag = new RowTag();
			tag.rowPosition = cursor.getPosition();
			tag.rowState = 0;
			tag.rowListId = Resources.Id.profile;
			view.setTag(tag);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(Resources.Layout.row_profile_layout, parent, false);
			return v;
		}

		
		/**
		 * Adds the id if absent, removes it if present; notifyDataSetChanged rebinds rows so each
		 * ProfileRow shows its new checked state.
		 */
		public void toggleSelection(int profileId) {
			
			if (!checkedItems.containsKey(profileId)) {
				checkedItems.put(profileId, 1);
			} 
			else {
				checkedItems.remove(Integer.valueOf(profileId));
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Picks the singular string only for exactly 1; 0 or 3 use the plural format with the number,
	 * e.g. 3 gives the battery_alert_count text filled with 3.
	 */
	private String formatBatteryCount(int count) {
		
		String text;
		if (count != 1){
			text = String.format(getString(
					Resources.String.battery_alert_count), count);
		}
		else {
			text = String.format(getString(
					Resources.String.battery_alert_count_singular));
		}
		
		return text;
	}
	
	private String formatDataCount(int count) {
		
		String text;
		if (count != 1){
			text = String.format(getString(
					Resources.String.data_alert_count), count);
		}
		else {
			text = String.format(getString(
					Resources.String.data_alert_count_singular));
		}
		
		return text;
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Every clickable row carries a RowTag set either in bindView or in the section builders;
		// routing is by rowListId only.
		RowTag tag = (RowTag)v.getTag();
		
		if (tag.rowListId == Resources.Id.profile){
			onProfileClicked(v, tag);
		}
		else if (tag.rowListId == Resources.Id.email_alerts){
			onEmailAlertClicked(tag);
		}

		else if (tag.rowListId == Resources.Id.sms_alerts){
			onSmsAlertClicked(tag);
		}
		
		else if (tag.rowListId == Resources.Id.battery_alerts){
			openBatterySettings();
		}
		
		else if (tag.rowListId == Resources.Id.data_alerts){
			openDataSettings();
		}
		
		else {
			// Any other list id fails the JUnit assertion, which throws.
			Assert.assertTrue(false);
		}
	}
	
	/**
	 * rowState 1 is the trailing "add profile" row; other rows are existing profiles.
	 */
	private void onProfileClicked(View v, RowTag tag) {
		
		if (tag.rowState == 1){
			showNewProfileDialog();
		}
		else {
			selectProfile(v, tag);
		}
	}

	/**
	 * Makes the tapped profile active: updates the field first so the restarted loaders query the
	 * new profile, commits the preference (which also notifies ProfilePrefsListener, which
	 * restarts the alert loaders as well), and rebinds profile rows so the radio buttons move.
	 */
	private void selectProfile(View v, RowTag tag) {
		
		Cursor cursor = (Cursor) profileAdapter.getItem(tag.rowPosition);
		cursor.moveToPosition(tag.rowPosition);
		
		int id = cursor.getInt(cursor.getColumnIndex("_id")); 
		activeProfileId = id;
		
		prefs.edit().putInt("active_profile_id", id).commit();
		profileAdapter.notifyDataSetChanged();
		
		LoaderManager lm = getActivity().getSupportLoaderManager();
		
		//restart to trigger re-query with new profile
		lm.restartLoader(EMAIL_ALERTS_LOADER_ID, null, this);
		lm.restartLoader(SMS_ALERTS_LOADER_ID, null, this);
	}


	/**
	 * The add row starts the email trigger dialog chain; an existing alert opens AlertEditActivity
	 * with its ids and types, read from the email cursor at the row's position within that
	 * adapter.
	 */
	private void onEmailAlertClicked(RowTag tag) {
		
		if (tag.rowState == 1){
			showTriggerDialog(getString(Resources.String.new_profile_name), 
					"", triggerListener);
		}
		else {
			Cursor cursor = emailAdapter.getCursor();
			cursor.moveToPosition(tag.rowPosition);
			
			int alertId = cursor.getInt(cursor.getColumnIndex("_id"));
			int profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
			int alertType = cursor.getInt(cursor.getColumnIndex("type"));
			int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
			
			Bundle extras = new Bundle();
			extras.putInt("alert_id", alertId);
			extras.putInt("profile_id", profileId);
			extras.putInt("alert_type", alertType);
			extras.putInt("message_type", messageType);
			
			ActivityHelper.startActivity(getActivity(), AlertEditActivity.class, extras);

		}
	}

	/**
	 * Listener fields are reused when dialogs are reopened and when restoreDialogs reattaches
	 * them.
	 */
	SmsTextListener smsTextListener = new SmsTextListener();
	EmailTextListener emailTextListener = new EmailTextListener();
	AccountDialogListener accountListener = new AccountDialogListener();
	private EmailAddressListener emailAddressListener = new EmailAddressListener();
	private SenderEmailListener senderEmailListener = new SenderEmailListener();
	
	
	/**
	 * Closes the tracked dialog, then shows a new SMS trigger dialog under the fixed tag that
	 * restoreDialogs looks for; a failure in show is only logged.
	 */
	@SuppressLint("CommitTransaction")
	private void showSmsTriggerDialog(String tag, String dialogTitle, 
			SmsTriggerDialog.TriggerListener triggerListener) {

		dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = SmsTriggerDialog.newInstance(triggerListener);
		Bundle args = new Bundle();
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, "sms_trigger_dialog_tag");   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}

	/**
	 * Same routing as onEmailAlertClicked, for the SMS list.
	 */
	private void onSmsAlertClicked(RowTag tag) {

		if (tag.rowState == 1){
			showSmsTriggerDialog(getString(Resources.String.new_profile_name), 
					"", smsTriggerListener);
		}
		else {
			Cursor cursor = smsAdapter.getCursor();
			cursor.moveToPosition(tag.rowPosition);
			
			int alertId = cursor.getInt(cursor.getColumnIndex("_id"));
			int profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
			int alertType = cursor.getInt(cursor.getColumnIndex("type"));			
			int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
			
			Bundle extras = new Bundle();
			extras.putInt("alert_id", alertId);
			extras.putInt("profile_id", profileId);
			extras.putInt("alert_type", alertType);
			extras.putInt("message_type", messageType);
			
			ActivityHelper.startActivity(getActivity(), AlertEditActivity.class, extras);
						
		}
	}

	private void openBatterySettings() {
		ActivityHelper.startActivity(getActivity(), BatteryActivity.class);
	}
	
	private void openDataSettings() {
		ActivityHelper.startActivity(getActivity(), DataActivity.class);
	}

	/**
	 * Passes title, initial text and hint through the arguments bundle so the dialog can rebuild
	 * itself after recreation.
	 */
	@SuppressLint("CommitTransaction")
	private void showTitledTextDialog(String tag, String title,
			String arg, String hint, TextInputDialog.TextInputListener listener) {
		
    	dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = TextInputDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("text", arg);
		args.putString("hint", hint);
		
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, tag);   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}

	/**
	 * If the SMS list is empty it first tries to create the default alert; a failure is only
	 * logged and the new alert is still created. The fifth argument is Math.max(count, 1): 0
	 * existing alerts gives 1, 3 give 3. The last argument 1 matches messageType 1 in the SMS
	 * loader.
	 */
	private void addSmsAlert(int type, String arg) {

		int count = smsAdapter.getCount();
		if (count == 0 && 
				!ProviderUris.AlertHelper.createDefaultAlert(getActivity().getApplicationContext(), 
						activeProfileId, 1)){
			Logger.info(TAG, "Cannot create default alert -- Allowing user to create");			
		}
		
		ProviderUris.AlertHelper.createAlert(getActivity().getApplicationContext(), 
				activeProfileId, type, arg, Math.max(count, 1), 1);
	}
	
	/**
	 * Like showTextDialog but without a "type" argument; used for email text triggers.
	 */
	@SuppressLint("CommitTransaction")
	private void showTextDialogWithHint(String tag, int titleRes,
			int hintRes, TextInputDialog.TextInputListener listener) {
		
    	dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = TextInputDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putString("title", getString(titleRes));
		args.putString("hint", getString(hintRes));
		
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, tag);   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}
	
	@SuppressLint("CommitTransaction")
	private void showTextDialog(String tag, int titleRes,
			int hintRes, int dialogType, TextInputDialog.TextInputListener listener) {
		
    	dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = TextInputDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putString("title", getString(titleRes));
		args.putString("hint", getString(hintRes));
		args.putInt("type", dialogType);
		
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, tag);   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}

	/**
	 * Email counterpart of addSmsAlert, with 0 as the last argument to match messageType 0 in the
	 * email loader.
	 */
	private void addEmailAlert(int type, String arg) {

		int count = emailAdapter.getCount();
		if (count == 0 && 
				!ProviderUris.AlertHelper.createDefaultAlert(getActivity().getApplicationContext(), 
						activeProfileId, 0)){
			Logger.info(TAG, "Cannot create default alert -- Allowing user to create");			
		}
		
		ProviderUris.AlertHelper.createAlert(getActivity().getApplicationContext(), 
				activeProfileId, type, arg, Math.max(count, 1), 0);
	}

	/**
	 * The int parameter named title is stored as the dialog's "type" argument.
	 */
	@SuppressLint("CommitTransaction")
	private void showAddTypeDialog(String tag, String dialogTitle, int title,
			AlertDialogFragment.AlertListener listener) {
		
    	dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = AlertDialogFragment.newInstance(listener);
		Bundle args = new Bundle();
		args.putString("title", dialogTitle);
		args.putInt("type", title);
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, tag);   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}
	
	/**
	 * Any exception from dismiss is printed and ignored so the caller can still go on to show its
	 * next dialog; activeDialog is left for the caller to overwrite.
	 */
	private void dismissActiveDialog() {
   		if (activeDialog != null){
    		try {
				activeDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		
	}

	AlertDialog alertDialog;
	/**
	 * Handles the action mode started by the toggle methods; it receives this fragment.
	 */
	private ActionMode.Callback actionModeCallback = new AlertActionCallback(this);
	
	/**
	 * Walks the profile cursor from before the first row and makes the first profile whose id
	 * differs from oldId active; with profiles 1, 4, 5 and oldId 1 it picks 4. With no other
	 * profile nothing is written.
	 */
	private void switchToOtherProfile(int oldId) {

		Cursor profiles = profileAdapter.getCursor();
		profiles.moveToPosition(-1);
		
		int id;
		while (profiles.moveToNext()){
			id = profiles.getInt(profiles.getColumnIndex("_id"));
			if (id != oldId){
				prefs.edit().putInt("active_profile_id", id).commit();
				profileAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	}
	
	/**
	 * Returns true if any row was deleted; the active profile is only moved when exactly one row
	 * was deleted and it was the active one.
	 */
	boolean deleteProfile(int id) {
		
		int deleted = 
				getActivity().getContentResolver()
					.delete(ProviderUris.profileUri, 
							"_id=?", new String [] {Integer.toString(id)});
		
		if (deleted == 1){
			Log.i(TAG, "successful delete: " + id);
			int activeId = prefs.getInt("active_profile_id", 0);
			if (activeId == id){
				prefs.edit().putInt("active_profile_id", 0);
				switchToOtherProfile(id);
			}
		}
		else {
			Log.i(TAG, "delete failed: " + id);
		}
		
		return (deleted > 0); 
		
	}
	
	@SuppressLint("CommitTransaction")
	private void showTriggerDialog(String tag, String dialogTitle, 
			TriggerDialog.TriggerListener triggerListener) {

		dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = TriggerDialog.newInstance(triggerListener);
		Bundle args = new Bundle();
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, "trigger_dialog_tag");   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}
	
	/**
	 * Routes the chosen option of the add dialog: profile opens the name dialog, email or SMS
	 * opens the matching trigger dialog; other ids only close the dialog.
	 */
	class AddTypeListener implements AlertDialogFragment.AlertListener {

		@Override
		public void onOptionSelected(DialogFragment fragment, int optionId) {
			fragment.dismiss();
			// Cleared before the next dialog opens so dismissActiveDialog does not target the
			// fragment just dismissed.
			activeDialog = null;

			if (optionId == Resources.Id.profile){
				showNewProfileDialog();
			}
			else if (optionId == Resources.Id.email_alerts){
				showTriggerDialog(getString(
						Resources.String.new_profile_name), "", triggerListener);
			}
			
			else if (optionId == Resources.Id.sms_alerts){
				showSmsTriggerDialog(getString(
						Resources.String.new_profile_name), "", smsTriggerListener);
			}
			
		}

		@Override
		public void onCancel(DialogFragment fragment) {
			fragment.dismiss();
			activeDialog = null;

		}
		
	}
	
	/**
	 * Routes the chosen option of the reorder dialog to the email or SMS order screen.
	 */
	class ReorderListener implements AlertDialogFragment.AlertListener {

		@Override
		public void onOptionSelected(DialogFragment fragment, int optionId) {

			fragment.dismiss();
			activeDialog = null;

			if (optionId == Resources.Id.email_alerts){
				openEmailAlertReorder();
			}
			
			else if (optionId == Resources.Id.sms_alerts){
				openSmsAlertReorder();
			}
			
		}

		@Override
		public void onCancel(DialogFragment fragment) {
			fragment.dismiss();
			activeDialog = null;

		}
		
		private void openEmailAlertReorder() {

			Cursor cursor = emailAdapter.getCursor();			
			// With no cursor yet or two or fewer alerts a message dialog is shown instead; with 3
			// alerts the order screen opens.
			if (cursor == null || cursor.getCount() <= 2){
				
				showMessageDialog(Resources.String.reorder_alerts, 
						Resources.String.dialog_no_reorder_message);
				
				return;
			}
			
			Bundle extras = new Bundle();
			// The profile id is passed as a String here, while AlertEditActivity receives it as an
			// int.
			extras.putString("profile_id", activeProfileId + "");
			extras.putInt("message_type", 0);
			
			ActivityHelper.startActivity(getActivity(), AlertOrderActivity.class, extras);

		}

		private void openSmsAlertReorder() {

			Cursor cursor = smsAdapter.getCursor();			
			if (cursor == null || cursor.getCount() <= 2){
				
				showMessageDialog(Resources.String.reorder_alerts, 
						Resources.String.dialog_no_reorder_message);
				
				return;
			}
			
			Bundle extras = new Bundle();
			extras.putString("profile_id", activeProfileId + "");
			extras.putInt("message_type", 1);
			
			ActivityHelper.startActivity(getActivity(), AlertOrderActivity.class, extras);

		}

	}
	
	/**
	 * Uses a plain AlertDialog kept in alertDialog rather than activeDialog; it is not recreated
	 * after a configuration change and onDestroy dismisses it.
	 */
	private void showMessageDialog(int title, int message) {
    	
		dismissActiveDialog();
		alertDialog = new AlertDialog.Builder(getActivity()).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(getString(message));

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
        	getString(android.R.string.ok), new AlertDismissListener(this));
     
        alertDialog.show();
	}
	
	@SuppressLint("CommitTransaction")
	private void showAccountDialog(AccountDialog.AccountListener accountListener) {
		
    	dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = AccountDialog.newInstance(accountListener);
		Bundle args = new Bundle();
		
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, "account_dialog_tag");   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}
	
	/**
	 * An empty name shows a toast and leaves the dialog open; otherwise it inserts the profile and
	 * a default email alert for it. The new profile does not become active.
	 */
	private class AddProfileListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
			try {
				fragment.dismiss();
			} catch (Exception eyes) {}

			activeDialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {

			ContentResolver resolver = getActivity().getContentResolver();
			
			if (TextUtils.isEmpty(text)) {
				ActivityHelper.showToast(getActivity(), 
						getString(Resources.String.enter_profile_name), Toast.LENGTH_SHORT);
			} 
			else {

				ContentValues values = new ContentValues();
				values.put("name", text);
				Uri insertedUri = resolver.insert(ProviderUris.profileUri, values);

				int id = Integer.parseInt(insertedUri.getLastPathSegment());
				
				// create default alert
				ProviderUris.AlertHelper.createDefaultAlert(getActivity().getApplicationContext(), id, 0);
				
				try {
					fragment.dismiss();
				} catch (Exception eyes) {}

				activeDialog = null;
			}
		}
	}
	
	/**
	 * Same empty-name handling as adding; a non-empty name runs copyProfile before the dialog
	 * closes.
	 */
	private class CopyProfileListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
			try {
				fragment.dismiss();
			} catch (Exception eyes) {}

			activeDialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {

			if (TextUtils.isEmpty(text)) {
				ActivityHelper.showToast(getActivity(), 
						getString(Resources.String.enter_profile_name), Toast.LENGTH_SHORT);
			} 
			
			else {

				copyProfile(text);

				try {
					fragment.dismiss();
				} catch (Exception eyes) {}

				activeDialog = null;
			}
		}
	}

	/**
	 * Renames whichever profile is stored as active; an update count other than 1 is only logged
	 * and the dialog still closes.
	 */
	private class RenameProfileListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
			try {
				fragment.dismiss();
			} catch (Exception eyes) {}

			activeDialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {

			ContentResolver resolver = getActivity().getContentResolver();
			
			if (TextUtils.isEmpty(text)) {
				ActivityHelper.showToast(getActivity(), 
						getString(Resources.String.enter_profile_name), Toast.LENGTH_SHORT);
			} 
			else {
				ContentValues values = new ContentValues();
				values.put("name", text);
				int id = prefs.getInt("active_profile_id", 0);
				
				int updated = 
						resolver.update(ProviderUris.profileUri, values, 
								"_id=?", new String [] {id + ""});

				if (updated != 1){
					Log.e(TAG, "update failed");
				}
				
				try {
					fragment.dismiss();
				} catch (Exception eyes) {}

				activeDialog = null;
			}			
		}
	}
	
	/**
	 * Keeps activeProfileId in step with the preference however it was changed, for example by
	 * switchToOtherProfile, and restarts the alert loaders so the lists show the new profile.
	 */
	class ProfilePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if (key.equals("active_profile_id")){
					activeProfileId = prefs.getInt("active_profile_id", 1);
					restartAlertLoaders();
			}
		}
	}
	
	/**
	 * The selected account name becomes the argument of a new email alert whose trigger is the one
	 * stored earlier in triggerType.
	 */
	private class AccountDialogListener implements AccountDialog.AccountListener {

		@Override
		public void onAccountSelected(DialogFragment fragment, int reason,
				String accountName) {
			
			addEmailAlert(triggerType, accountName);
			
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}

		@Override
		public void onCancelled(DialogFragment fragment) {
			
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}
		
	}
	
	/**
	 * Set by the trigger dialogs and read by the later text, account and sender steps; saved under
	 * "mTrigger" across recreation.
	 */
	private int triggerType;
	
	private class SmsTextListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {
    		// The dialog is closed before the alert is added, so the alert is created even though
    		// the dialog is already gone.
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;

        	addSmsAlert(triggerType, text);
		}
	}
	
	private class EmailTextListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment fragment) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}

		@Override
		public void onConfirm(DialogFragment fragment, String text) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;

        	addEmailAlert(triggerType, text);
		}
	}

	private class TriggerDialogListener implements TriggerDialog.TriggerListener {

		@Override
		public void onDialogCancel(DialogFragment fragment) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
    		
		}

		/**
		 * Remembers the option as triggerType, then opens the next step: 1 opens the account
		 * picker, 2 the sender chooser, and other options open a text dialog whose title and hint
		 * depend on the option, e.g. 3 asks for a subject keyword and 4 for a recipient address.
		 */
		@Override
		public void onDialogOption(DialogFragment fragment, int dialogOption) {
			
			triggerType = dialogOption;
			
			int dialogTitle = 0;
			int hint = 0;
			
			if (dialogOption == 1){
				showAccountDialog(accountListener);
			}
			else if (dialogOption == 2){
				showSenderDialog("sender_dialog_tag", 
						senderEmailListener);
			}
			else {
				switch (dialogOption) {
				case 3:
					dialogTitle = Resources.String.subject_keyword_or_phrase;
					hint = Resources.String.keyword_or_phrase;
					break;
					
				case 4:
					dialogTitle = Resources.String.recipient_email_address;
					hint = Resources.String.email_address;
					break;
					
				case 10:
					dialogTitle = Resources.String.email_body;
					hint = Resources.String.email_body;
					break;
					
				case 0:
					dialogTitle = Resources.String.email_domain;
					hint = Resources.String.email_domain;
					break;

				case 5:
				case 6:
				case 9:
				case 11:
					dialogTitle = Resources.String.new_alert_name;
					hint = Resources.String.name;					
					break;

				default:
					break;
				}
				
				showEmailTextDialog(dialogOption, dialogTitle, hint);
			}
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		// The show* call above replaced activeDialog with the next dialog, so it is cleared
    		// only if it still refers to this trigger dialog; clearing it unconditionally would
    		// lose track of the new one.
    		if (activeDialog == fragment) {
    			activeDialog = null;
    		}
			
		}
		
	}
	
	private class SmsTriggerListener implements SmsTriggerDialog.TriggerListener {

		@Override
		public void onCancel(DialogFragment fragment) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}

		@Override
		public void onSelect(DialogFragment fragment, int optionId) {
						
			// Remembers the option as triggerType; 7 opens the sender chooser, other options open
			// a text dialog with the title, hint and input type set below.
			triggerType = optionId;
			int dialogTitle = 0;
			int hint = 0;
			int type = 0;
			if (optionId == 7){
				showSenderDialog("sender_sms_dialog_tag", senderPhoneListener);
			}
			else {
				switch (optionId) {
				case 7:
					dialogTitle = Resources.String.sender_phone_number;
					hint = Resources.String.email_address;					
					type = 2;
					break;
					
				case 8:
					dialogTitle = Resources.String.message_text;
					hint = Resources.String.message_text;					
					break;
					
				case 9:
					dialogTitle = Resources.String.new_alert_name;
					hint = Resources.String.name;					
					break;
					
				case 11:
					dialogTitle = Resources.String.new_alert_name;
					hint = Resources.String.name;					
					break;
					
				default:
					break;
				}
				
				showSmsTextDialog(optionId, dialogTitle, hint, type);
			}
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		// Same check as in TriggerDialogListener, so the newly shown dialog stays tracked.
    		if (activeDialog == fragment) {
    			activeDialog = null;
    		}
			
		}
		
	}
	
	private TriggerDialogListener triggerListener = new TriggerDialogListener();
	private SmsTriggerListener smsTriggerListener = new SmsTriggerListener();
	private PhoneNumberSelectedListener phoneNumberListener = new PhoneNumberSelectedListener();
	
	private void showEmailTextDialog(int triggerType, int title, int hint) {
		
		// Uses the tag "TEXT" so restoreDialogs can reattach emailTextListener.
		showTextDialogWithHint("TEXT", title, hint, emailTextListener);
		
	}
	
	private void showSmsTextDialog(int triggerType, int title, int hint,
			int type) {
		
		showTextDialog("sms_text_tag", title, hint, type, smsTextListener);
		
	}
	
	@SuppressLint("CommitTransaction")
	private void showEmailAddressDialog(int contactId, ContactEmailDialog.ContactEmailListener listener) {
		
    	dismissActiveDialog();
    	// Marks that a contact-based dialog is open; the email and phone listeners only add an
    	// alert while it is set. The field is static, so it is shared by every instance of this
    	// fragment class.
    	contactPending = true;
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = ContactEmailDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putInt("contact_id", contactId);
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, "email_address_dialog_tag");   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}
	
	@SuppressLint("CommitTransaction")
	private void showSenderDialog(String tag, SenderDialog.SenderListener listener) {

		dismissActiveDialog();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = SenderDialog.newInstance(listener);
		Bundle args = new Bundle();
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, tag);   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   
	   switch (requestCode){
	   // Only the contact picker result is handled; a result without data is ignored, and the
	   // follow-up dialog is opened later in onResume.
	   case ACTIVITY_REQUEST_CODE_CONTACT:
		   if (data != null){
		   		loadContactId(data.getData());
		   }
		break;
	   }
	}
	
    /**
     * Reads the contact `_ID` from the first row of the returned URI into pendingContactId; if
     * there is no row nothing is stored. The cursor is closed in finally.
     */
    private void loadContactId(Uri data) {
    	
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(data, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
            	int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            	pendingContactId = id;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //
    // PHONE NUMBER DIALOGS
    /////////////////////////////////////////////////////////////

	@SuppressLint("CommitTransaction")
	private void showPhoneNumberDialog(int contactId, PhoneNumberDialog.PhoneNumberListener listener) {
		
    	// Same flow as showEmailAddressDialog, but looks up the contact's phone numbers.
    	dismissActiveDialog();
    	
    	contactPending = true;
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = PhoneNumberDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putInt("contact_id", contactId);
		activeDialog.setArguments(args);
		
		try {
			activeDialog.show(fragmentTransaction, "tag_phone_number");   
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
	}


    private SenderPhoneListener senderPhoneListener = new SenderPhoneListener();
    private int pendingContactId = -1;
    private boolean contactForEmail;

	private static boolean contactPending = false;
	/**
	 * Sender option 1 lets the user type the address in a text dialog; option 2 opens the system
	 * contact picker and sets contactForEmail so onResume opens the email address dialog.
	 */
	private class SenderEmailListener implements SenderDialog.SenderListener {
		
		@Override
		public void onSelect(DialogFragment fragment, int sender) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;

    		switch(sender){
    		case 1:
    			showEmailTextDialog(
    					triggerType, Resources.String.sender_email_address, 
    					Resources.String.sender_email_address);
    			break;
    			
    		case 2:
    			Intent contactSelect = 
    					new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    			contactForEmail = true;
    			startActivityForResult(contactSelect, ACTIVITY_REQUEST_CODE_CONTACT);
    			break;
    		}
		}

		@Override
		public void onCancel(DialogFragment fragment) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}
		
	}
	
	/**
	 * Phone counterpart of SenderEmailListener: option 1 opens a text dialog with input type 2,
	 * option 2 opens the contact picker for a phone number.
	 */
	private class SenderPhoneListener implements SenderDialog.SenderListener {
		
		@Override
		public void onSelect(DialogFragment fragment, int sender) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;

    		switch(sender){
    		case 1:
    			showSmsTextDialog(
    					triggerType, Resources.String.sender_phone_number, 
    					Resources.String.sender_phone_number, 2);
    			break;
    			
    		case 2:
    			Intent contactSelect = 
    					new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    			contactForEmail = false;
    			startActivityForResult(contactSelect, ACTIVITY_REQUEST_CODE_CONTACT);
    			break;
    		}
		}

		@Override
		public void onCancel(DialogFragment fragment) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}
		
	}
	
	/**
	 * Request code sent with the contact picker intent and matched in onActivityResult.
	 */
	static final int ACTIVITY_REQUEST_CODE_CONTACT = 0xc000;

	private class EmailAddressListener implements ContactEmailDialog.ContactEmailListener {

		@Override
		public void onEmailSelected(DialogFragment fragment, String email) {
    		try {
				fragment.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		activeDialog = null;
    		
    		// Adds an email alert with trigger 2, the same value TriggerDialogListener uses to
    		// open the sender chooser, and only while contactPending is set; resetting it means
    		// one pick adds at most one alert.
    		if (email != null && contactPending){
    			addEmailAlert(2, email);
    			contactPending = false;
    		}
			
		}

		@Override
		public void onCancelled(DialogFragment fragment) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
		}
		
	}

	private class PhoneNumberSelectedListener implements PhoneNumberDialog.PhoneNumberListener {

		@Override
		public void onPhoneNumberSelected(DialogFragment fragment, String phoneNumber) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;
    		
    		// Adds an SMS alert with trigger 7, the same option that opens the SMS sender chooser,
    		// and resets contactPending so one pick adds at most one alert.
    		if (phoneNumber != null && contactPending){
    			addSmsAlert(7, phoneNumber);
    			contactPending = false;
    		}
			
		}

		@Override
		public void onCancelled(DialogFragment fragment) {

    		try {
				fragment.dismiss();
			} catch (Exception e) {}
    		
    		activeDialog = null;

		}
		
	}
	
}
