/*
 * Edits one stored alert as a single scrolling list. The alert id, profile id, alert type and
 * message type come from the fragment arguments into Model, and three loaders then query the alert
 * row and its trigger and schedule rows by that id. Each alert load rebuilds a MergeAdapter of
 * fixed rows and sub-adapters, while trigger and schedule loads only swap the cursors of adapters
 * already placed in it. Row clicks are routed by view id either to toggles that update the row and
 * write the column at once through the ContentResolver, or to dialog fragments and chooser
 * activities whose listeners and results write the new values back. One dialog is tracked in
 * activeDialog at a time, and after recreation restoreDialogs finds open dialogs by tag and
 * reattaches the matching listener.
 */
package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.commonsware.cwac.richedit.RichEditText;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.ChooseSoundActivity;
import com.pelnozo.wearmaillib.activity.ChooseVibrationActivity;
import com.pelnozo.wearmaillib.activity.EditorActivity;
import com.pelnozo.wearmaillib.adapter.NotificationOptionsAdapter;
import com.pelnozo.wearmaillib.adapter.OverrideVolumeAdapter;
import com.pelnozo.wearmaillib.customviews.CheckedSecondaryTextRow;
import com.pelnozo.wearmaillib.customviews.CheckedTextRow2;
import com.pelnozo.wearmaillib.dialog.AccountDialog;
import com.pelnozo.wearmaillib.dialog.AlertStateDialog;
import com.pelnozo.wearmaillib.dialog.ContactEmailDialog;
import com.pelnozo.wearmaillib.dialog.CopyMoveDialog;
import com.pelnozo.wearmaillib.dialog.PhoneNumberDialog;
import com.pelnozo.wearmaillib.dialog.ProfileDialog;
import com.pelnozo.wearmaillib.dialog.RepeatCountDialog;
import com.pelnozo.wearmaillib.dialog.RepeatIntervalDialog;
import com.pelnozo.wearmaillib.dialog.SenderDialog;
import com.pelnozo.wearmaillib.dialog.SmsTriggerDialog;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.dialog.TimeRangeDialog;
import com.pelnozo.wearmaillib.dialog.TriggerDialog;
import com.pelnozo.wearmaillib.dialog.VolumeDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Implements the raw LoaderCallbacks type, so loaded data arrives as Object and onLoadFinished
 * casts it to Cursor before passing it on.
 */
public class AlertEditFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {
	
	static final String TAG = AlertEditFragment.class.getName();
	/**
	 * The three loader ids are the class hash code offset by 0, 1 and 2, so they differ from each
	 * other within the activity's loader manager that onActivityCreated uses.
	 */
	private static final int ALERT_LOADER_ID = AlertEditFragment.class.hashCode();
	private static final int TRIGGER_LOADER_ID = AlertEditFragment.class.hashCode()+1;
	private static final int SCHEDULE_LOADER_ID = AlertEditFragment.class.hashCode()+2;
	/**
	 * Passed as the projection of every CursorLoader; a null projection asks the provider for all
	 * columns, and populateRows and the click handlers read many columns by name from the result.
	 */
	public static final String[] ALERT_PROJECTION = null;
	public static final String[] TRIGGER_PROJECTION = null;
	public static final String[] SCHEDULE_PROJECTION = null;
	/**
	 * Replaced with a new instance on every alert load; the list shows its views and sub-adapters
	 * in the order they were added.
	 */
	MergeAdapter mergeAdapter = new MergeAdapter();
	/**
	 * Points at the cursor delivered by the alert loader; the loader owns it. Click handlers and
	 * the auto response body read columns from it, so rows that use it must not be clicked before
	 * the first alert load.
	 */
	Cursor alertCursor;
	/**
	 * Created in onCreate with no cursor and filled later by swapCursor, so the adapter object
	 * placed in the MergeAdapter stays the same across trigger reloads.
	 */
	TriggerAdapter triggerAdapter;
	ScheduleAdapter scheduleAdapter;
	private RepeatAdapter repeatAdapter;
	private OverrideVolumeAdapter volumeAdapter;
	private NotificationOptionsAdapter notificationAdapter;
	private AutoResponseAdapter autoResponseAdapter;
	ActionMode actionMode;
	/**
	 * The single dialog this fragment currently shows. Each show method dismisses it first and
	 * replaces it, and listeners set it back to null after dismissing their dialog.
	 */
	private DialogFragment activeDialog;
	/**
	 * Small parcelable state that survives recreation: ids from the arguments plus the trigger
	 * type and copy or move choice carried between dialogs.
	 */
	Model model = new Model();
	private ActionBar actionBar;
	private View enabledView;
	private PhoneNumberListener phoneNumberListener = new PhoneNumberListener();
	private EmailAddressListener emailListener = new EmailAddressListener();
	private CopyMoveListener copyMoveListener = new CopyMoveListener();
	private ProfileListener profileListener = new ProfileListener();
	ActionMode.Callback actionModeCallback = new AlertEditActionCallback(this);
	private ScheduleTimeListener timeListener = new ScheduleTimeListener();
	/**
	 * Request code for the vibration chooser; onActivityResult reloads the alert for this code
	 * whatever the result code or returned data.
	 */
	int REQUEST_VIBRATION = 49156;
	private AlertNameListener alertNameListener = new AlertNameListener();
	private VolumeListener volumeListener = new VolumeListener();
	private RepeatCountListener repeatCountListener = new RepeatCountListener();
	private RepeatIntervalListener repeatIntervalListener = new RepeatIntervalListener();
	private MessageTextListener messageTextListener = new MessageTextListener();
	private TriggerTypeListener triggerTypeListener = new TriggerTypeListener();
	private SmsTriggerListener smsTriggerListener = new SmsTriggerListener();
	private SenderListener senderListener = new SenderListener();
	AlertStateListener alertStateListener = new AlertStateListener();
	AccountListener accountListener = new AccountListener();
	/**
	 * Contact id picked from the contacts picker, held until onResume so the follow-up dialog is
	 * shown there rather than inside onActivityResult; -1 means nothing pending.
	 */
	private int pendingAlertId = -1;
 	
	/**
	 * Restores Model and dialog listeners first when recreated, then overwrites the ids from the
	 * fragment arguments, so arguments win over saved values. Missing keys default to 0 for both
	 * ids, 2 for alert type and -1 for message type.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		// Only a recreated fragment has saved state, so only then can old dialogs still be
		// attached and need their listeners back.
		if (savedState != null) {
			restoreDialogs(savedState);
		}
		Bundle args = getArguments();
		if (args != null) {
			model.alertId = args.getInt("alert_id", 0);
			model.profileId = args.getInt("profile_id", 0);
			model.alertType = args.getInt("alert_type", 2);
			model.messageType = args.getInt("message_type", -1);
			
			Log.i(TAG, "alert ID: "+model.alertId);
		}
		else {
			Log.e(TAG, "error no arguments");
		}
		
		// The trigger and schedule adapters start without a cursor; handleLoadFinished later hands
		// them their cursors, and their getCount returns 0 until then.
		mergeAdapter = new MergeAdapter();
		triggerAdapter = new TriggerAdapter(getActivity(), null);
		scheduleAdapter = new ScheduleAdapter(getActivity(), null);
		// Required for onCreateOptionsMenu to be called so the copy and home items appear.
		this.setHasOptionsMenu(true);
	}

	/**
	 * Only a Cursor is expected from the CursorLoaders created in onCreateLoader, so the cast is
	 * made here once for all three loaders.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoadFinished(loader, (Cursor) data);
	}

	/**
	 * Replaces model with the saved copy, then looks up every tag this fragment shows dialogs
	 * under and gives a surviving dialog the listener object held by this new fragment instance.
	 * If several are found, activeDialog ends as the last one checked.
	 */
	private void restoreDialogs(Bundle outState) {
		model = (Model) outState.getParcelable("model");
		
		FragmentManager f = getSherlockActivity().getSupportFragmentManager();
    	// The "alertName" and "text" tags both hold a TextInputDialog; the tag alone decides
    	// whether it gets the name listener or the trigger text listener.
    	Fragment d = f.findFragmentByTag("alertName");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		TextInputDialog fragment = (TextInputDialog) activeDialog;
    		fragment.setListener(alertNameListener);
    	}
    	
    	d = f.findFragmentByTag("volume_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		VolumeDialog fragment = (VolumeDialog) activeDialog;
    		fragment.setListener(volumeListener);
    	}
    	
    	d = f.findFragmentByTag("repeat_count_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		RepeatCountDialog fragment = (RepeatCountDialog) activeDialog;
    		fragment.setListener(repeatCountListener);
    	}
    	
    	d = f.findFragmentByTag("interval_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		RepeatIntervalDialog fragment = (RepeatIntervalDialog) activeDialog;
    		fragment.setListener(repeatIntervalListener);
    	}
        
		// Trigger and SMS trigger dialogs are looked up separately because they are different
		// dialog classes with different listener interfaces.
		d = f.findFragmentByTag("trigger_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		TriggerDialog fragment = (TriggerDialog) activeDialog;
    		fragment.setListener(triggerTypeListener);
    	}
		
		d = f.findFragmentByTag("sms_trigger_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		SmsTriggerDialog fragment = (SmsTriggerDialog) activeDialog;
    		fragment.setListener(smsTriggerListener);
    	}
    	
		d = f.findFragmentByTag("text");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		TextInputDialog fragment = (TextInputDialog) activeDialog;
    		fragment.setListener(messageTextListener);
    	}
    	
    	d = f.findFragmentByTag("account_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		AccountDialog fragment = (AccountDialog) activeDialog;
    		fragment.setListener(accountListener);
    	}
    	
    	d = f.findFragmentByTag("sender_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		SenderDialog fragment = (SenderDialog) activeDialog;
    		fragment.setListener(senderListener);
    	}
    	
    	d = f.findFragmentByTag("email_address_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		ContactEmailDialog fragment = (ContactEmailDialog) activeDialog;
    		fragment.setListener(emailListener);
    	}
    	
	    d = f.findFragmentByTag("time_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		TimeRangeDialog fragment = (TimeRangeDialog) activeDialog;
    		fragment.setListener(timeListener);
    	}
    	
    	// A copy or move choice still open after recreation keeps working because the listener
    	// reads and writes model.copying, which was restored above.
    	d = f.findFragmentByTag("copy_move_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		CopyMoveDialog fragment = (CopyMoveDialog) activeDialog;
    		fragment.setListener(copyMoveListener);
    	}
    	
    	d = f.findFragmentByTag("profile_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		ProfileDialog fragment = (ProfileDialog) activeDialog;
    		fragment.setListener(profileListener);
    	}
    	
    	d = f.findFragmentByTag("tag_phone_number");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		PhoneNumberDialog fragment = (PhoneNumberDialog) activeDialog;
    		fragment.setListener(phoneNumberListener);
    	}
    	
    	d = f.findFragmentByTag("alert_state_dialog_tag");
    	if (d != null) {
    		activeDialog = (DialogFragment) d;
    		AlertStateDialog fragment = (AlertStateDialog) activeDialog;
    		fragment.setListener(alertStateListener);
    	}
	}
 	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		// The list layout is inflated without attaching it to root, as onCreateView must return
		// the view and let the fragment add it.
		View view = inflater.inflate(Resources.Layout.list, root, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
    	// Set up here rather than in onCreateView because the action bar, list view and activity
    	// loader manager all need the attached activity.
    	super.onActivityCreated(savedState);
    	
		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.edit_alert);
		
		getListView().setSelector(android.R.color.transparent);
		// Blocking focus on children keeps rows that contain checkboxes and edit text from taking
		// focus, so taps still reach onListItemClick.
		getListView().setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		getListView().setSelector(android.R.color.transparent);
	    // Single choice mode with a transparent selector lets rows be chosen without a visible
	    // highlight.
	    getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	    // Long clicks on list items go to a separate listener class given this fragment.
	    getListView().setOnItemLongClickListener(new AlertEditItemLongClickListener(this));
		
    	// initLoader reuses an existing loader with the same id, so after a configuration change
    	// the last cursor is delivered again instead of querying anew.
    	final LoaderManager lm = getActivity().getSupportLoaderManager();
    	lm.initLoader(ALERT_LOADER_ID, null, this);
    	// Alert type 1 gets no trigger or schedule loaders; populateRows also leaves those
    	// sections out for that type, so the adapters never need cursors.
    	if (model.alertType != 1) {
    		lm.initLoader(TRIGGER_LOADER_ID, null, this);
    		lm.initLoader(SCHEDULE_LOADER_ID, null, this);
    	}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A contact picked through loadPickedContactId leaves its id here; message type 1 asks for
		// one of its phone numbers, any other type for an email address.
		if (pendingAlertId >= 0) {
			if (model.messageType == 1) {
				showPhoneNumberDialog(pendingAlertId, phoneNumberListener);
			}
			else {
				showEmailDialog(pendingAlertId, emailListener);
			}
		}
		// Reset after every resume, so the picked contact leads to at most one dialog.
		pendingAlertId = -1;
	}
	
	/**
	 * Same steps as the other show methods: dismiss the current dialog, create a new one bound to
	 * the listener, pass arguments, and show it under the tag restoreDialogs searches for. A
	 * failed show is only logged.
	 */
	@SuppressLint("CommitTransaction")
	private void showPhoneNumberDialog(int contactId, PhoneNumberDialog.PhoneNumberListener listener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = PhoneNumberDialog.newInstance(listener);
		Bundle args = new Bundle();
		args.putInt("contact_id", contactId);
		activeDialog.setArguments(args);
		try {
			activeDialog.show(ft, "tag_phone_number");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Queries the picked contact URI and keeps its _id in pendingAlertId for onResume. A null or
	 * empty cursor leaves the pending id unchanged, so no dialog follows; the cursor is closed in
	 * every case.
	 */
	private void loadPickedContactId(Uri contactData) {
		Cursor c = null;
		try {
			ContentResolver cr = getActivity().getContentResolver();
			c = cr.query(contactData, null, null, null, null);
		  	if ((c != null) && (c.moveToFirst())) {
		  		int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
		  		pendingAlertId = contactId;
		  	}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Any open dialog is dismissed before saving; Model is stored under "model", the key
	 * restoreDialogs reads back.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		dismissDialog();
		// Marks the fragment as visible to the user again as part of saving state.
		setUserVisibleHint(true);
		
		saveModel(outState);
	}

	private void saveModel(final Bundle outState) {
		outState.putParcelable("model", model);
	}
	
	/**
	 * Dismissed before the fragment goes away so no dialog stays attached to the activity.
	 */
	@Override
	public void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	
	/**
	 * Each chooser launched by this fragment returns here with its request code; codes that match
	 * none of the branches are logged only.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	     // Request 1 is the sound chooser; restarting the alert loader reads the row again, which
	     // rebuilds every row in the list with the new values.
	     if (requestCode == 1 && data != null) {
	    	this.getActivity().getSupportLoaderManager().restartLoader(ALERT_LOADER_ID, null, this);
	     }
	     else if (requestCode == REQUEST_VIBRATION) {
		    this.getActivity().getSupportLoaderManager().restartLoader(ALERT_LOADER_ID, null, this);
	     }
	     else if (requestCode == 49152 && data != null) {
	    	 Uri contactData = data.getData();
	    	 loadPickedContactId(contactData);
	     }
	     else if (requestCode == 512 && data != null) {
	    	 Bundle bundle = data.getExtras();
	    	 if (bundle != null) {
	    		 String text = bundle.getString("text");
	    		 ContentResolver cr = getActivity().getContentResolver();
	    		 ContentValues values = new ContentValues();
	    		 values.put("auto_response", text);
	    		 cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	    		 autoResponseAdapter.notifyDataSetChanged();
	    	 }
	     }
	     else {
	    	 Log.w(TAG, "Unregnoised request code: "+requestCode);
	     }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is inflated from resources before the copy item is looked up and possibly
		// hidden.
		inflater.inflate(Resources.Menu.fragment_alert_edit, menu);
		
		// for alert type 1 or when there is only 1 profile, hide the copy/move option
		if ((model.alertType == 1) || (countProfiles() <= 1)) {
			MenuItem item = menu.findItem(Resources.Id.menu_copy);
			if (item != null) {
				item.setVisible(false);
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}
	
	/**
	 * Home finishes the activity and copy opens the copy or move dialog; any other item returns
	 * false so the activity can still handle it.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem option) {
		boolean handled = true;
		final int itemId = option.getItemId();
		if (itemId == android.R.id.home) {
	        closeScreen();
		}
	    else if (itemId == Resources.Id.menu_copy) {
	    	onCopyClicked();
	    }
		else {
			handled = false;
		}
		return handled;
	}
	
	private void onCopyClicked() {
		showCopyMoveDialog(copyMoveListener);
	}

	private void closeScreen() {
		getActivity().finish();
	}


	/**
	 * Builds one CursorLoader per id, each filtered by model.alertId. Triggers and schedules are
	 * sorted by fireOrder ascending, so list order follows the order numbers given on insert.
	 * Unknown ids return null.
	 */
	@Override
	public Loader onCreateLoader(int loaderId, Bundle args) {
		Log.i(TAG, "onCreateLoader: Loading");
		CursorLoader cl = null;
		if (loaderId == ALERT_LOADER_ID) {
			cl = new CursorLoader(getActivity(), ProviderUris.alertUri, ALERT_PROJECTION, "_id=?", new String[] {Integer.toString(model.alertId) }, null);
		}
		else if (loaderId == TRIGGER_LOADER_ID) {
			cl = new CursorLoader(getActivity(), ProviderUris.triggerUri, TRIGGER_PROJECTION, "alert_id=?", new String[] {Integer.toString(model.alertId) }, "fireOrder ASC");
		}
		else if (loaderId == SCHEDULE_LOADER_ID) {
			cl = new CursorLoader(getActivity(), ProviderUris.scheduleUri, SCHEDULE_PROJECTION, "alert_id=?", new String[] {Integer.toString(model.alertId) }, "fireOrder ASC");
		}
		else {
			Log.w(TAG, "Unknown cursor loader ID: "+loaderId);
		}
		return cl;
	}

	/**
	 * Routes a finished cursor by loader id; only the alert cursor causes the whole list to be
	 * rebuilt.
	 */
	public void handleLoadFinished(Loader loader, Cursor data) {
		Log.i(TAG, "onLoadFinished(): Finishing");
		final int id = loader.getId();
		// A new alert cursor rebuilds the list: a fresh MergeAdapter is filled by populateRows and
		// then set as the list adapter. Null alert data falls through to the warning branch,
		// leaving the old list shown.
		if (id == ALERT_LOADER_ID && data != null) {
			alertCursor = data;
			// populateRows and the row builders read columns at the current position, so the
			// cursor must sit on its single row first.
			alertCursor.moveToFirst();
			mergeAdapter = new MergeAdapter();
			populateRows(data);
			setListAdapter(mergeAdapter);
		}
		else if (id == TRIGGER_LOADER_ID) {
			// The trigger and schedule adapters are already part of the MergeAdapter, so swapping
			// their cursors redraws those sections without touching the other rows.
			triggerAdapter.swapCursor(data);
		}
		else if (id == SCHEDULE_LOADER_ID) {
			scheduleAdapter.swapCursor(data);
		}
		else {
			Log.w(TAG, "Unknown cursor loader ID: "+id);
		}
	}
	
	/**
	 * Clears the cursors of the trigger and schedule adapters when a loader is reset, so they stop
	 * reading a cursor the loader is about to release.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(TAG, "onLoazdFinished(): reseting");
		if (triggerAdapter != null) {
			triggerAdapter.swapCursor(null); // clear data
		}
		if (scheduleAdapter != null) {
			scheduleAdapter.swapCursor(null); // clear data
		}
	}

	/**
	 * Appends rows in a fixed order: enabled, name, sound with override silent and its volume
	 * sub-adapter, vibration, repeat with its sub-adapter, notification overrides, triggers and
	 * schedules, then auto respond. Views added with false cannot be clicked as list items, and
	 * the rows added with true are those onListItemClick dispatches on.
	 */
	private void populateRows(Cursor cursor) {
		// top space
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()), false);
		
		// enabled
		addEnabledRow(cursor.getInt(cursor.getColumnIndex("enabled")), getString(Resources.String.enabled));
		// Spacer rows separate the groups; each group's first and last rows use top, middle,
		// bottom or singleton backgrounds to look like one block.
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()), false);
		
		// alert name row
		String alertName = cursor.getString(cursor.getColumnIndex("name"));
		// addAlertNameRow adds nothing for alert type 1, so that type has no name row.
		addAlertNameRow(alertName);
		
		// sound row
		String alertSound = cursor.getString(cursor.getColumnIndex("displayName"));
		addSoundRow(alertSound);
		
		// override silent
		boolean overrideSilent = cursor.getInt(cursor.getColumnIndex("overrideSilent")) == 1;
		int alertVolume = cursor.getInt(cursor.getColumnIndex("overrideVolume"));
		addOverrideSilentRow(overrideSilent, alertVolume);
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()), false);

		// vibrate row
		String vibrateId = cursor.getString(cursor.getColumnIndex("vibrateId"));
		// The vibration name is looked up separately by vibrateId, because the alert row only
		// stores the id.
		ContentValues vibrateValues = ProviderUris.MessageUtils.loadVibrateValues(getActivity(), vibrateId);
		String vibrationName = vibrateValues.getAsString("name");
		boolean vibrateOnSound = cursor.getInt(cursor.getColumnIndex("vibrateOnSound")) != 0;
		// When vibrateOnSound is 0 the row shows the "none" string rather than the stored pattern
		// name.
		addVibrationRow(!vibrateOnSound ? getString(Resources.String.none) : vibrationName);
						
		// space
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()), false);
		
		// repeat row
		boolean repeatAlert = cursor.getInt(cursor.getColumnIndex("repeat")) == 1;
		int repeatCount = cursor.getInt(cursor.getColumnIndex("repeatCount"));
		int repeatInterval = cursor.getInt(cursor.getColumnIndex("repeatInterval"));
		// The repeat count and interval are passed even when repeat is off, so the sub-adapter can
		// show them as soon as the toggle expands it.
		addRepeatRow(repeatAlert, repeatCount, repeatInterval);
		
		// The notification override rows are only added when AlertUtils reports no wear accessory
		// as enabled, so their toggles are only reachable in that case.
		if (!AlertUtils.isWearAccessoryEnabled(getActivity().getApplicationContext())) {
			// notification override rows
			boolean overrideNotifications = cursor.getInt(cursor.getColumnIndex("overrideNotifications")) == 1;
			boolean systemTray = cursor.getInt(cursor.getColumnIndex("showSystemTray")) == 1;
			boolean popup = cursor.getInt(cursor.getColumnIndex("showPopup")) == 1;
			boolean accessory = cursor.getInt(cursor.getColumnIndex("showAccessory")) == 1;
			addNotificationRows(overrideNotifications, systemTray, popup, accessory);
		}

		if (model.alertType != 1) {
			// populate trigger adapter
			mergeAdapter.addView(RowViews.createHeaderRow(getActivity(), Resources.String.alert_triggers));
			// The trigger adapter is placed between its header and instructions; its last item is
			// the add trigger row.
			mergeAdapter.addAdapter(triggerAdapter);

			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
			mergeAdapter.addView(RowViews.createFooterRow(getActivity(), Resources.String.trigger_instructions));

			// trigger mode rows
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
			// A header row followed by the and/or radio group built from the alert cursor.
			mergeAdapter.addView(RowViews.createHeaderRow(getActivity(), Resources.String.trigger_mode));
			addTriggerModeRow();

			// space
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));

			// populate schedule adapter
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
			mergeAdapter.addView(RowViews.createHeaderRow(getActivity(), Resources.String.schedule));
			// The schedule adapter is placed the same way, ending with its own add schedule row.
			mergeAdapter.addAdapter(scheduleAdapter);
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
			mergeAdapter.addView(RowViews.createFooterRow(getActivity(), Resources.String.schedule_instructions));
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
		}
		else {
			// space
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
		}
		
		// auto respond row
		boolean autoRespond = cursor.getInt(cursor.getColumnIndex("auto_respond")) == 1;
		// auto_response may be null; the body view checks for that before setting text.
		String autoResponse = cursor.getString(cursor.getColumnIndex("auto_response"));
		addAutoRespondRow(autoRespond, autoResponse);
		
		// footer space
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
	}

	/**
	 * Builds the enabled row with a summary label for the stored state and keeps the view in
	 * enabledView, so AlertStateListener can change its preview text after a new choice without
	 * rebuilding the list.
	 */
	private void addEnabledRow(int state, String titleText) {
		String summary = getString(ProviderUris.StateLabels.getStateNameRes(state), Resources.String.hint_enabled);
		enabledView = RowViews.createTextPreviewRow(getActivity(), Resources.String.enabled, summary);
		enabledView.setId(Resources.Id.enabled);
		enabledView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		mergeAdapter.addView(enabledView, true);
	}
	
	/**
	 * Inflates the and/or radio group row for the stored trigger mode and adds it as a clickable
	 * row.
	 */
	private void addTriggerModeRow() {
		LayoutInflater i = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = i.inflate(Resources.Layout.row_trigger_mode, getListView(), false);
		view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		RadioGroup group = (RadioGroup) view.findViewById(Resources.Id.rgp_mode);

		view.findViewById(Resources.Id.and);
		
		// check the stored trigger mode
		int triggerMode = alertCursor.getInt(alertCursor.getColumnIndex("trigger_mode"));
		// A stored trigger_mode of 0 checks the "and" button; any other value checks "or".
		if (triggerMode == 0) {
			group.check(Resources.Id.and);
		}
		else {
			group.check(Resources.Id.or);
		}
		
		mergeAdapter.addView(view, true);

		// The listener is attached only after the stored mode is checked, so setting the initial
		// state does not fire it and write back to the database.
		group.setOnCheckedChangeListener(new TriggerModeCheckedListener(this));
	}
	
	/**
	 * Adds the name row and its spacer only when the alert type is not 1.
	 */
	private void addAlertNameRow(String name) {
		if (model.alertType != 1) {
			View alertNameView = RowViews.createTextPreviewRow(getActivity(), Resources.String.alert_name, name);
			alertNameView.setId(Resources.Id.alert_name);
			alertNameView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
			mergeAdapter.addView(alertNameView, true);
			// space
			mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
		}
	}

	
	/**
	 * The sound row gets the top background because the override silent row continues the same
	 * block below it.
	 */
	private void addSoundRow(String alertSound) {
		View soundView = RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.sound, alertSound, Resources.String.hint_sound);
		soundView.setId(Resources.Id.sound);
		soundView.setBackgroundResource(Resources.Drawable.selector_list_top);
		mergeAdapter.addView(soundView, true);
	}
	
	private void addVibrationRow(String name) {
		View view = RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.vibration, name, Resources.String.hint_vibration);
		view.setId(Resources.Id.vibration);
		view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		mergeAdapter.addView(view, true);
	}
	
	/**
	 * The background is middle when override is checked because the volume row follows beneath it,
	 * and bottom when unchecked because the block ends here. The volume sub-adapter gets the
	 * checked state and the stored volume as a percentage text from AlertUtils.
	 */
	private void addOverrideSilentRow(boolean overrideSilent, int alertVolume) {
		View view = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.override_silent, Resources.String.hint_override_silent);
		view.setId(Resources.Id.override_silent);
		if (overrideSilent) {
			view.setBackgroundResource(Resources.Drawable.selector_list_middle);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		}
		((CompoundButton) view.findViewById(Resources.Id.chk)).setChecked(overrideSilent);
		mergeAdapter.addView(view, true);
		
		volumeAdapter = new OverrideVolumeAdapter(getActivity(), new ArrayList(1));
		// Built without animation here; toggleOverrideSilent passes true when the user changes the
		// setting.
		volumeAdapter.populate(overrideSilent, false);
		volumeAdapter.setVolumeText(AlertUtils.getVolumePercent(getActivity().getApplicationContext(), alertVolume));
		mergeAdapter.addAdapter(volumeAdapter);
	}
	
	/**
	 * Top background when repeat is on because the count and interval rows follow; singleton when
	 * off because the toggle stands alone.
	 */
	private void addRepeatRow(boolean repeatAlert, int repeatCount, int repeatInterval) {
		View view = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.repeat_alert, Resources.String.hint_repeat);
		view.setId(Resources.Id.repeat_alert);
		if (repeatAlert) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		((CompoundButton) view.findViewById(Resources.Id.chk)).setChecked(repeatAlert);
		mergeAdapter.addView(view, true);
		
		repeatAdapter = new RepeatAdapter(getActivity(), new ArrayList(2), repeatCount, repeatInterval, false);
		// The repeat rows appear only when repeat is on, and without the slide-in animation during
		// a rebuild.
		repeatAdapter.setExpanded(repeatAlert, false);
		mergeAdapter.addAdapter(repeatAdapter);
	}
	
	/**
	 * Adds a spacer, the override notifications toggle and a sub-adapter for its three options,
	 * with the same top or singleton background rule as the repeat toggle.
	 */
	private void addNotificationRows(boolean overrideNotifications, boolean systemTray, boolean popup, boolean accessory) {
		// space
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));

		View view = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.override_notifications, Resources.String.hint_override);
		view.setId(Resources.Id.override_notifications);
		if (overrideNotifications) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		((CompoundButton) view.findViewById(Resources.Id.chk)).setChecked(overrideNotifications);
		mergeAdapter.addView(view, true);

		// show system tray notifications
		notificationAdapter = new NotificationOptionsAdapter(getActivity(), new ArrayList(3), systemTray, popup, accessory);
		// The options sub-adapter receives the toggle state and false, as every list rebuild adds
		// it without animation.
		notificationAdapter.populate(overrideNotifications, false);
		mergeAdapter.addAdapter(notificationAdapter);
	}
	
	/**
	 * Adds the auto respond toggle and a sub-adapter that shows the response body only while the
	 * toggle is on.
	 */
	private void addAutoRespondRow(boolean autoRespond, String autoResponse) {
		// space
		mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
		
		View view = RowViews.createToggleRow(getActivity(), Resources.String.auto_respond);
		view.setId(Resources.Id.auto_respond);
		if (autoRespond) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		((CompoundButton) view.findViewById(Resources.Id.chk)).setChecked(autoRespond);
		mergeAdapter.addView(view, true);
		
		autoResponseAdapter = new AutoResponseAdapter(getActivity(), new ArrayList(1), autoRespond);
		autoResponseAdapter.setExpanded(autoRespond, false);
		mergeAdapter.addAdapter(autoResponseAdapter);
	}
	
	/**
	 * Holds zero or one placeholder item; when one is present it shows the saved auto response
	 * text as a non-editable body row.
	 */
	public class AutoResponseAdapter extends ArrayAdapter {

		boolean animateEntrance;
		
		public AutoResponseAdapter(Context context, List items, boolean autoRespond) {
			super(context, 0, items);
		}
		
		/**
		 * Adds a placeholder item 0 when expanded and clears the list otherwise; only the item
		 * count matters, the value is never read.
		 */
		public void setExpanded(boolean expanded, boolean animate) {
			animateEntrance = animate;
			if (expanded) {
				add(0);
			}
			else {
				clear();
			}
		}
		
		/**
		 * Builds a fresh body view for position 0 on each call instead of reusing the recycled
		 * view, so the text always comes from the current alert cursor.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View row = null;
			if (position == 0) {
				row = createBodyView();
				if (animateEntrance) {
					// Devices at API 11 or above use a property animator; older ones fall back to
					// a view animation loaded from resources.
					if (Build.VERSION.SDK_INT >= 11) {
						animateSlideIn((ViewGroup) row);
					}
					else {
						animateSlideInCompat((ViewGroup) row);
					}
				}
			}
			return row;
		}
		
		@TargetApi(11)
		private void animateSlideIn(ViewGroup row) {
			// Slides the row from 600 pixels right to its place over 250 ms; the listener is given
			// this adapter.
			Animator a = ObjectAnimator.ofFloat(row, "translationX", 600, 0);
			a.addListener(new AutoResponseAnimatorListener(this));
			a.setDuration(250);
			a.start();
		}

		private void animateSlideInCompat(ViewGroup row) {
			// The compat path uses the right_left animation resource with its duration forced to
			// 250 ms to match the property animator.
			Animation a = AnimationUtils.loadAnimation(row.getContext(), Resources.Anim.right_left);
			a.setAnimationListener(new AutoResponseAnimationEndListener(this));
			a.setDuration(250);
			row.startAnimation(a);
		}
		
		/**
		 * The body text is read from alertCursor at its current position, so it shows whatever the
		 * alert loader last delivered.
		 */
		private View createBodyView() {
			LayoutInflater i = AlertEditFragment.this.getActivity().getLayoutInflater();
			View h = i.inflate(Resources.Layout.row_body, AlertEditFragment.this.getListView(), false);
			h.setBackgroundResource(Resources.Drawable.selector_list_singleton);
			h.setId(Resources.Id.auto_response);
			// This bottom background is set after the singleton one above, so the row draws as the
			// last part of the auto respond block.
			h.setBackgroundResource(Resources.Drawable.selector_list_bottom);
			RichEditText body = (RichEditText) h.findViewById(Resources.Id.edt);
			String alertBody = alertCursor.getString(alertCursor.getColumnIndex("auto_response"));
			// A null auto_response leaves the editor empty; stored text is parsed as HTML before
			// display.
			if (alertBody != null) {
				body.setText(Html.fromHtml(alertBody));
			}
			// The rich text field cannot take focus, so the text cannot be edited in place; taps
			// go to the click listener set below.
			body.setFocusable(false);
			body.setFocusableInTouchMode(false);
			
			body.setOnClickListener(new AutoResponseClickListener(AlertEditFragment.this));
			
			return h;
		}
		
	}
	
	/**
	 * Dispatches on the id each row builder set on its view. Rows with other ids, such as spacers,
	 * headers and trigger or schedule rows, are not handled here; trigger and schedule rows get
	 * their own click listeners in bindView.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, int position, long id) {
		long viewId = v.getId();
		
		if (viewId == Resources.Id.enabled) {
			onEnabledClicked(v);
		}
		else if (viewId == Resources.Id.alert_name) {
			onAlertNameClicked(position);
		}
		else if (viewId == Resources.Id.override_silent) {
			toggleOverrideSilent(v);
		}
		else if (viewId == Resources.Id.override_volume) {
			onOverrideVolumeClicked(v);
		}
		else if (viewId == Resources.Id.vibration) {
			onVibrationClicked(v);
		}
		else if (viewId == Resources.Id.repeat_alert) {
			toggleRepeat(v);
		}
		else if (viewId == Resources.Id.repeat_count) {
			onRepeatCountClicked();
		}
		else if (viewId == Resources.Id.repeat_interval) {
			onRepeatIntervalClicked();
		}
		else if (viewId == Resources.Id.override_notifications) {
			toggleOverrideNotifications(v);
		}
		else if (viewId == Resources.Id.system_tray_notifications) {
			toggleSystemTray(v);
		}
		else if (viewId == Resources.Id.popup_notifications) {
			togglePopup(v);
		}
		else if (viewId == Resources.Id.accessory) {
			toggleAccessory(v);
		}
		else if (viewId == Resources.Id.auto_respond) {
			toggleAutoRespond(v);
		}
		else if (viewId == Resources.Id.sound) {
			onSoundClicked();
		}
		else if (viewId == Resources.Id.auto_response) {
			onAutoResponseClicked();
		}
	}
	
	private void onEnabledClicked(View v) {
		showAlertStateDialog(alertStateListener);
	}
	
	/**
	 * Opens the text dialog under the "alertName" tag, pre-filled with the current name from the
	 * alert cursor.
	 */
	private void onAlertNameClicked(int position) {
		String alertName = alertCursor.getString(alertCursor.getColumnIndex("name"));
		showTextInputDialog("alertName", getString(Resources.String.new_alert_name), alertName, "", 0, alertNameListener);
	}
	
	/**
	 * Flips the checkbox inside the row, switches the background to match the volume row below,
	 * and shows or hides the volume row with animation. The new value is then written to the alert
	 * row directly; the list is not rebuilt from a fresh cursor.
	 */
	private void toggleOverrideSilent(View view) {
		// toggle checkbox, background, and children
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		v.setChecked(newValue);
		if (newValue) {
			view.setBackgroundResource(Resources.Drawable.selector_list_middle);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		}
		
		volumeAdapter.populate(newValue, true);

		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("overrideSilent", newValue);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	}
	
	/**
	 * The cursor is moved to its first row before reading, since the alert query returns that
	 * single row and the position may have been changed elsewhere.
	 */
	private void onOverrideVolumeClicked(View view) {
		alertCursor.moveToFirst();
		int alertVolume = alertCursor.getInt(alertCursor.getColumnIndex("overrideVolume"));
		showVolumeDialog(alertVolume, volumeListener);
	}
	
	
	/**
	 * Passes the alert id, vibrate id, vibrate-on-sound flag and message type to the vibration
	 * chooser; its result under REQUEST_VIBRATION reloads the alert.
	 */
	private void onVibrationClicked(View view) {
		alertCursor.moveToFirst();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this.getActivity().getApplicationContext(), ChooseVibrationActivity.class));
		Bundle bundle = new Bundle();
		String id = alertCursor.getString(alertCursor.getColumnIndex("_id"));
		bundle.putString("id", id);
		String vibrateId = alertCursor.getString(alertCursor.getColumnIndex("vibrateId"));
		bundle.putString("vibrate_id", vibrateId);
		int vibrateOnSound = alertCursor.getInt(alertCursor.getColumnIndex("vibrateOnSound"));
		bundle.putInt("vibrate_on_sound", vibrateOnSound);
		bundle.putInt("alert_type", alertCursor.getInt(alertCursor.getColumnIndex("messageType")));
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REQUEST_VIBRATION);
	}
	

	/**
	 * Sends the current sound, text-to-speech and vibration settings to the sound chooser under
	 * request 1, whose result reloads the alert.
	 */
	private void onSoundClicked() {
		alertCursor.moveToFirst();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this.getActivity().getApplicationContext(), ChooseSoundActivity.class));
		final String alertId = alertCursor.getString(alertCursor.getColumnIndex("_id"));
		// The chooser receives only 1 or 0 as alert type: messageType 1 maps to 1, any other value
		// to 0.
		final int alertType = alertCursor.getInt(alertCursor.getColumnIndex("messageType")) == 1 ? 1 : 0;
		final String displayName = alertCursor.getString(alertCursor.getColumnIndex("displayName"));
		final int soundType = alertCursor.getInt(alertCursor.getColumnIndex("soundType"));
		final String ttsAfter = alertCursor.getString(alertCursor.getColumnIndex("ttsAfter"));
		final String ttsPreSender = alertCursor.getString(alertCursor.getColumnIndex("ttsPreSender"));
		final String ttsPreSubject = alertCursor.getString(alertCursor.getColumnIndex("ttsPreSubjecct"));
		final int ttsReadSubject = alertCursor.getInt(alertCursor.getColumnIndex("ttsReadSubject"));
		final String vibrateId = alertCursor.getString(alertCursor.getColumnIndex("vibrateId"));
		final int vibrateOnSound = alertCursor.getInt(alertCursor.getColumnIndex("vibrateOnSound"));
		Bundle bundle = new Bundle();
		bundle.putString("id", alertId);
		bundle.putInt("alert_type", alertType);
		bundle.putString("name", displayName);
		bundle.putInt("type", soundType);
		bundle.putString("tts_after", ttsAfter);
		bundle.putString("tts_pre_sender", ttsPreSender);
		bundle.putString("tts_pre_subject", ttsPreSubject);
		bundle.putInt("tts_read_subject", ttsReadSubject);
		bundle.putString("vibrate_id", vibrateId);
		bundle.putInt("vibrate_on_sound", vibrateOnSound);
		intent.putExtras(bundle);
		// If the chooser activity cannot be started, a generic problem toast is shown and the
		// error logged.
		try {
			this.startActivityForResult(intent, 1);
		}
		catch (Exception e) {
			Toast.makeText(getActivity(), getString(Resources.String.generic_problem), Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Same steps as toggleOverrideSilent for the repeat toggle: top background when on, singleton
	 * when off, then the count and interval rows slide in or are removed before the column is
	 * written.
	 */
	private void toggleRepeat(View view) {
		// toggle checkbox, background, and children
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		v.setChecked(newValue);
		if (newValue) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		
		repeatAdapter.setExpanded(newValue, true);
		
		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("repeat", newValue);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	}
	
	/**
	 * The count dialog opens with no current value passed in its arguments.
	 */
	private void onRepeatCountClicked() {
		showRepeatCountDialog("repeat_count_dialog_tag", repeatCountListener);
	}
	
	/**
	 * Same steps for the notification override toggle; the options sub-adapter is shown or hidden
	 * with animation before the column is written.
	 */
	private void toggleOverrideNotifications(View view) {
		// toggle checkbox, background, and children
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		v.setChecked(newValue);
		if (newValue) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		
		notificationAdapter.populate(newValue, true);

		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("overrideNotifications", newValue);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	}
	
	/**
	 * Starts the editor with the stored auto response, or the default response string when the
	 * column is null; the edited text comes back under request 512.
	 */
	private void onAutoResponseClicked() {
		Bundle bundle = new Bundle();
		alertCursor.moveToFirst();
		String autoResponse = alertCursor.getString(alertCursor.getColumnIndex("auto_response"));
		bundle.putString("text", autoResponse != null ? autoResponse : getString(Resources.String.default_auto_response));
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getActivity(), EditorActivity.class));
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 512);
	}
	
	/**
	 * Same steps for the auto respond toggle; the body row is added or removed with animation
	 * before the column is written.
	 */
	private void toggleAutoRespond(View view) {
		// toggle checkbox, background, and children
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		v.setChecked(newValue);
		if (newValue) {
			view.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else {
			view.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}

		autoResponseAdapter.setExpanded(newValue, true);
		
		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("auto_respond", newValue);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	}

	/**
	 * Reads the row's checkbox only to work out the new value; the options adapter's setter
	 * updates the displayed state, and 1 or 0 is written to showSystemTray.
	 */
	private void toggleSystemTray(View view) {
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		notificationAdapter.setSystemTrayEnabled(newValue);

		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("showSystemTray", newValue ? 1 : 0);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
	}
	
	/**
	 * When AppConfig.isFreeVersion is set, a toast is shown and neither the row nor the database
	 * changes.
	 */
	private void togglePopup(View view) {
		if (AppConfig.isFreeVersion) {
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_change), Toast.LENGTH_SHORT);
		}
		else {
			CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
			boolean wasChecked = v.isChecked();
			final boolean newValue = !wasChecked;
			notificationAdapter.setPopupEnabled(newValue);
			
			// update database model
			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("showPopup", newValue ? 1 : 0);
			cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
		}
	}

	/**
	 * Same steps as toggleSystemTray for the accessory option, written to showAccessory as 1 or 0.
	 */
	private void toggleAccessory(View view) {
		CompoundButton v = ((CompoundButton) view.findViewById(Resources.Id.chk));
		boolean wasChecked = v.isChecked();
		final boolean newValue = !wasChecked;
		notificationAdapter.setAccessoryEnabled(newValue);
		
		// update database model
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("showAccessory", newValue ? 1 : 0);
		cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });

	}

	/**
	 * The interval dialog opens with no current value passed in its arguments.
	 */
	private void onRepeatIntervalClicked() {
		showRepeatIntervalDialog("interval_dialog_tag", repeatIntervalListener);
	}
	
	/**
	 * Shows the trigger type picker with mode 2 in its arguments, under trigger_dialog_tag so
	 * restoreDialogs can reattach triggerTypeListener.
	 */
	@SuppressLint("CommitTransaction")
	private void showTriggerDialog(String tag, String text, TriggerDialog.TriggerListener triggerListener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		try {
			activeDialog = TriggerDialog.newInstance(triggerListener);
			Bundle args = new Bundle();
			args.putInt("mode", 2);
			activeDialog.setArguments(args);
			activeDialog.show(ft, "trigger_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Same as showTriggerDialog for the SMS trigger picker, shown under sms_trigger_dialog_tag.
	 */
	@SuppressLint("CommitTransaction")
	private void showSmsTriggerDialog(String tag, String text, SmsTriggerDialog.TriggerListener triggerListener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		try {
			activeDialog = SmsTriggerDialog.newInstance(triggerListener);
			Bundle args = new Bundle();
			args.putInt("mode", 2);
			activeDialog.setArguments(args);
			activeDialog.show(ft, "sms_trigger_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Opens the time range dialog with start and end both set to the current hour and minute and
	 * every weekday selected; the saved range is inserted by ScheduleTimeListener.
	 */
	@SuppressLint("CommitTransaction")
	private void showTimeDialog(TimeRangeDialog.TimeRangeListener timeListener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
        activeDialog = TimeRangeDialog.newInstance(timeListener);
        try {
	    	Calendar c = Calendar.getInstance();
	    	int hour = c.get(Calendar.HOUR_OF_DAY);
	    	int min = c.get(Calendar.MINUTE);
			Bundle args = new Bundle();
			args.putInt(TimeRangeDialog.ARG_START_HOUR, hour);
			args.putInt(TimeRangeDialog.ARG_START_MIN, min);
			args.putInt(TimeRangeDialog.ARG_END_HOUR, hour);
			args.putInt(TimeRangeDialog.ARG_END_MIN, min);
			args.putInt(TimeRangeDialog.ARG_DAYS, ProviderUris.Schedule.WeekdayFlags.ALL_DAYS);
			activeDialog.setArguments(args);
			activeDialog.show(ft, "time_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Resolves the title, text and hint resource ids to strings before showing the text dialog.
	 */
	private void showTextInputDialogByRes(String tag, int titleRes, int textRes, int hintRes, int inputType, TextInputDialog.TextInputListener l) {
		showTextInputDialog(tag, getString(titleRes), getString(textRes), getString(hintRes), inputType, l);
	}
	
	/**
	 * Handles the SMS trigger picker; the chosen type is stored in model so a later sender or text
	 * step inserts the trigger with that type.
	 */
	private class SmsTriggerListener implements SmsTriggerDialog.TriggerListener {
		@Override
		public void onCancel(DialogFragment dialog) {
			try {
				dialog.dismiss();
			}
			catch (Exception e) {}
			activeDialog = null;
		}
		
		/**
		 * Types 9 and 11 insert a trigger at once with an empty value, type 7 opens the sender
		 * choice, and any other type asks for text first.
		 */
		@Override
		public void onSelect(DialogFragment dialog, int triggerType) {
			int inputType = 0;
			model.triggerType = triggerType;
			
			if (triggerType == 7) {
				showSenderDialog(senderListener);
			}
			else if (triggerType == 9) {
				insertTrigger(Integer.toString(model.alertId), 9, "");
			}
			else if (triggerType == 11) {
				insertTrigger(Integer.toString(model.alertId), 11, "");
			}
			else {
				// Title and hint resources are picked per trigger type; input type 2 goes only
				// with the phone number case, others pass 0.
				int titleRes;
				int hintRes;
				switch (triggerType) {
					case 7:
						titleRes = Resources.String.phone_number;
						hintRes = Resources.String.phone_number;
						inputType = 2;
						break;
					case 8:
						titleRes = Resources.String.message_text;
						hintRes = Resources.String.message_text;
						break;
					case 9:
					case 11:
						titleRes = Resources.String.new_alert_name;
						hintRes = Resources.String.name;
						break;
					default:
						hintRes = 0;
						titleRes = 0;
						break;
				}
				showMessageTextDialog(triggerType, titleRes, hintRes, inputType);
			}
			// Dismiss failures are ignored; activeDialog is cleared unless it is the dialog just shown.
			try {
				dialog.dismiss();
			}
			catch (Exception e) {}
			// When a new dialog was shown above, activeDialog already refers to it and must not be
			// cleared.
			if (activeDialog == dialog) {
				activeDialog = null;
			}
		}
	};

	/**
	 * Shows a TextInputDialog with title, initial text, hint and input type in its arguments. The
	 * tag decides which listener restoreDialogs reattaches after recreation: "alertName" for the
	 * name, "text" for trigger text.
	 */
	@SuppressLint("CommitTransaction")
	private void showTextInputDialog(String tag, String title, String value, String hint, int inputType, TextInputDialog.TextInputListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

		activeDialog = TextInputDialog.newInstance(l);
		try {
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("text", value);
			args.putString("hint", hint);
			args.putInt("type", inputType);
			activeDialog.setArguments(args);
			activeDialog.show(ft, tag);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Passes the stored volume so the dialog can start from it; the choice is written by
	 * VolumeListener.
	 */
	@SuppressLint("CommitTransaction")
	private void showVolumeDialog(int alertVolume, VolumeDialog.VolumeListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = VolumeDialog.newInstance(l);
		try {
			Bundle args = new Bundle();
			args.putInt("volume", alertVolume);
			activeDialog.setArguments(args);
			activeDialog.show(ft, "volume_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Shows the enabled-state picker with empty arguments; the choice is written by
	 * AlertStateListener.
	 */
	@SuppressLint("CommitTransaction")
	private void showAlertStateDialog(AlertStateDialog.AlertStateListener stateListener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = AlertStateDialog.newInstance(stateListener);
		try {
			Bundle args = new Bundle();
			activeDialog.setArguments(args);
			activeDialog.show(ft, "alert_state_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Shows the copy or move choice with no arguments; CopyMoveListener then opens the profile
	 * picker.
	 */
	@SuppressLint("CommitTransaction")
	private void showCopyMoveDialog(CopyMoveDialog.CopyMoveListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = CopyMoveDialog.newInstance(l);
		try {
			activeDialog.show(ft, "copy_move_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	@SuppressLint("CommitTransaction")
	private void showRepeatCountDialog(String tag, RepeatCountDialog.RepeatCountListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = RepeatCountDialog.newInstance(l);
		try {
			activeDialog.show(ft, tag);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	
	/**
	 * Same as showRepeatCountDialog for the interval, shown under the tag passed by the caller.
	 */
	@SuppressLint("CommitTransaction")
	private void showRepeatIntervalDialog(String tag, RepeatIntervalDialog.RepeatIntervalListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = RepeatIntervalDialog.newInstance(l);
		try {
			activeDialog.show(ft, tag);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Arguments come from the caller, which CopyMoveListener fills with the current profile id
	 * under "exclude_id".
	 */
	@SuppressLint("CommitTransaction")
	private void showProfileDialog(Bundle args, ProfileDialog.ProfileListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
		activeDialog = ProfileDialog.newInstance(l);
		try {
			activeDialog.setArguments(args);
			activeDialog.show(ft, "profile_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Parcelable state for the editor; the creator rebuilds it through the Parcel constructor when
	 * onCreate reads the saved Bundle.
	 */
	public static class Model implements Parcelable {
		public static final Parcelable.Creator CREATOR = new AlertEditModelCreator();
		/**
		 * Set by CopyMoveListener and read by ProfileListener to choose between copying and moving
		 * once a profile is picked.
		 */
		private boolean copying;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes five ints and the copying flag as 1 or 0; the Parcel constructor must read them
		 * back in this same order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(profileId);
			dest.writeInt(alertId);
			dest.writeInt(alertType);
			dest.writeInt(messageType);
			dest.writeInt(triggerType);
			dest.writeInt(copying ? 1 : 0);
		}
		
		private int profileId;
		int alertId;
		private int alertType;
		private int messageType;
		private int triggerType; // used to track the trigger type for text input dialogs
		 
		public Model(Parcel in) {
	    	// NOTE it's important that this read everything we 'write' in writeToParcel()
			profileId = in.readInt();
			// Reading out of order would put one field's value into another, since a Parcel
			// carries no field names.
			alertId = in.readInt();
			alertType = in.readInt();
			messageType = in.readInt();
			triggerType = in.readInt();
			copying = in.readInt() == 1;
		}
		
		/**
		 * Used for the fragment's initial model before arguments are applied.
		 */
		public Model() {
		}
	 
	}
	
	/**
	 * Copies the alert row into profileId and then its trigger and schedule rows, re-pointed at the
	 * new alert id. It returns false as soon as one insert fails, and rows inserted before that
	 * point remain.
	 */
	private boolean copyAlertToProfile(int profileId) {
		ContentValues values = readAlertValues();
		
    	// The source _id is kept for looking up related rows and then removed so the provider
    	// assigns a new id, and the profile id is swapped for the target.
    	values.remove("profile_id");
    	String oldAlertId = values.getAsString("_id");
    	values.remove("_id");
    	values.put("profile_id", profileId);
		
		ContentResolver cr = getActivity().getContentResolver();
   		Uri newAlertUri = cr.insert(ProviderUris.alertUri, values);
    	if (newAlertUri != null) {
			// The new alert id is the second path segment of the returned URI; for a path such as
			// "a/42" this yields 42.
			int newAlertId = Integer.parseInt(newAlertUri.getPathSegments().get(1));
			
			// copy related data
			List<ContentValues> dl = AlertUtils.getAlertRows(getActivity(), oldAlertId);
			for (ContentValues cv : dl) {
		    	cv.remove("_id");
		    	cv.remove("alert_id");
		    	cv.put("alert_id", newAlertId);
		    	Uri uri = cr.insert(ProviderUris.triggerUri, cv);
		    	if (uri == null) {
		    		Log.e(TAG, "could not insert trigger: "+cv.toString());
		    		return false; 
		    	}
			}
			for (ContentValues cv : (List<ContentValues>) AlertUtils.getAlertItems(getActivity(), oldAlertId)) {
		    	cv.remove("_id");
		    	cv.remove("alert_id");
		    	cv.put("alert_id", newAlertId);
		    	Uri uri = cr.insert(ProviderUris.scheduleUri, cv);
		    	if (uri == null) {
		    		Log.e(TAG, "could not insert schedule: "+cv.toString());
		    		return false; 
		    	}
			}
		   	return true;
		}
		else {
			ActivityHelper.toastGenericProblem(getActivity());
			return false;
		}
		
	}

	/**
	 * Queries the alert row fresh instead of using alertCursor and copies every column into
	 * ContentValues. Any exception is printed, and the ContentValues may then be empty.
	 */
	private ContentValues readAlertValues() {
		Cursor cursor = null;
		
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues cv = new ContentValues();
		try {
			cursor = cr.query(ProviderUris.alertUri, null, "_id=?", new String[] { String.valueOf(model.alertId) }, null);
	        cursor.moveToFirst();
			DatabaseUtils.cursorRowToContentValues(cursor, cv);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			  if (cursor != null) {
				  cursor.close();
			  }
		}

		return cv;
	}
	
	/**
	 * Only changes the profile id on the existing row; success means exactly one row was updated,
	 * and model.profileId then follows so a later copy or move excludes the new profile.
	 */
	private boolean moveAlertToProfile(int profileId) {
		boolean success = false;
		ContentValues values = new ContentValues();
		values.put("profile_id", Integer.toString(profileId));
		ContentResolver cr = getActivity().getContentResolver();
		int count = cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
		if (count == 1) {
			success = true;
			model.profileId = profileId;
		}
		return success;
	}
	
	/**
	 * An account choice inserts a trigger of type 1 whose value is the account name.
	 */
	private class AccountListener implements AccountDialog.AccountListener {
		
		@Override
		public void onAccountSelected(DialogFragment dialog, int which, String accountName) {
			insertTrigger(Integer.toString(model.alertId), 1, accountName);
			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancelled(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};
	
	/**
	 * Counts profile rows by querying only their ids; a null cursor counts as 0, which hides the
	 * copy item.
	 */
	private int countProfiles() {
		Cursor cursor = null;
		int count = 0;
		ContentResolver cr = getActivity().getContentResolver();
		try {
			cursor = cr.query(ProviderUris.profileUri, new String[] {"_id" }, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Message type 0 uses the trigger picker; any other message type uses the SMS trigger picker.
	 */
	private void showNewTriggerDialog() {
		if (model.messageType == 0) {
			int smsTitle = Resources.String.new_profile_name;
			showTriggerDialog(getString(smsTitle), "", triggerTypeListener); // show the dialog
		}
		else {
			int smsTitle = Resources.String.new_profile_name;
			showSmsTriggerDialog(getString(smsTitle), "", smsTriggerListener); // show the dialog
		}
	}
	
	/**
	 * The trigger type is not passed on; MessageTextListener reads model.triggerType when the text
	 * is confirmed, so that field must be set before this is called.
	 */
	private void showMessageTextDialog(int triggerType, int titleRes, int hintRes, int inputType) {
		showTextInputDialogByRes("text", titleRes, Resources.String.empty, hintRes, inputType, messageTextListener);
	}

	/**
	 * Receives the text for a pending trigger; cancel inserts nothing.
	 */
	private class MessageTextListener implements TextInputDialog.TextInputListener {

		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}

		/**
		 * The text is inserted as typed, including an empty string, with the type stored earlier
		 * in model.triggerType.
		 */
		@Override
		@SuppressLint("CommitTransaction")
		public void onConfirm(DialogFragment dialog, String text) {
			dialog.dismiss();
			activeDialog = null;
			
			insertTrigger(Integer.toString(model.alertId), model.triggerType, text);
		}
	};

	/**
	 * Shows the account picker with empty arguments under account_dialog_tag.
	 */
	@SuppressLint("CommitTransaction")
	private void showAccountDialog(AccountDialog.AccountListener accountListener) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = AccountDialog.newInstance(accountListener);
		Bundle args = new Bundle();
		activeDialog.setArguments(args);
		try {
			activeDialog.show(ft, "account_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}

	/**
	 * Shows the sender source choice with empty arguments under sender_dialog_tag.
	 */
	@SuppressLint("CommitTransaction")
	private void showSenderDialog(SenderDialog.SenderListener s) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		activeDialog = SenderDialog.newInstance(s);
		Bundle args = new Bundle();
		activeDialog.setArguments(args);
		try {
			activeDialog.show(ft, "sender_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}

	/**
	 * Passes the picked contact id so the dialog can list that contact's email addresses.
	 */
	@SuppressLint("CommitTransaction")
	private void showEmailDialog(int contactId, ContactEmailDialog.ContactEmailListener l) {
		dismissDialog();
		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		
	    activeDialog = ContactEmailDialog.newInstance(l);
		Bundle args = new Bundle();
		args.putInt("contact_id", contactId);
	    activeDialog.setArguments(args);
		try {
			activeDialog.show(ft, "email_address_dialog_tag");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}

	/**
	 * fireOrder is the loaded trigger count plus one so the new trigger sorts last; with 3
	 * triggers loaded it gets fireOrder 4 and the alert's trigger_count becomes 4. It needs the
	 * trigger adapter to hold a cursor. A failed insert is logged and trigger_count is left as it
	 * was.
	 */
	private void insertTrigger(final String alertId, int triggerType, String triggerValue) {
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		Cursor c = triggerAdapter.getCursor();
		final int count = c.getCount()+1;
		values.put("alert_id", alertId);
		values.put("triggerType", triggerType);
		values.put("triggerValue", triggerValue);
		values.put("fireOrder", count);
		
		Uri uri = cr.insert(ProviderUris.triggerUri, values);
		if (uri == null) {
			Log.e(TAG, "insert failed: "+values);
		}
		else {
			values.clear();
			values.put("trigger_count", count);
			cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
		}
	}

	/**
	 * Choice 1 asks for a sender address as text; choice 2 opens the contacts picker. Other values
	 * only close the dialog.
	 */
	private class SenderListener implements SenderDialog.SenderListener {
		
		@Override
		public void onSelect(DialogFragment dialog, int which) {
			dialog.dismiss();
			activeDialog = null;
			switch (which) {
				case 1: {
					// The trigger type stays whatever was stored in model when the trigger picker
					// was answered.
					showMessageTextDialog(model.triggerType, Resources.String.sender_email_address, Resources.String.sender_email_address, 0);
					break;
				}
				case 2: {
					// pick a contact, its email address is chosen on resume
					Intent intf = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					// The picked contact returns under request 49152, then loadPickedContactId and
					// onResume show the phone or email dialog.
					startActivityForResult(intf, 49152);
					break;
				}
				default:
					break;
			}
		}
		
		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};


	/**
	 * Inserts a schedule row for the chosen range and weekday flags, using the same count-plus-one
	 * fireOrder scheme as insertTrigger, and stores that count as the alert's schedule_count.
	 */
	class ScheduleTimeListener implements TimeRangeDialog.TimeRangeListener {

		@Override
		public void onSave(DialogFragment fragment, int startHour, int startMin, int endHour, int endMin, int days) {

			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("alert_id", model.alertId);
			values.put("startHour", startHour);
			values.put("startMin", startMin);
			values.put("endHour", endHour);
			values.put("endMin", endMin);
			values.put("days", days);
			Cursor c = scheduleAdapter.getCursor();
			final int count = c.getCount()+1;
			values.put("fireOrder", count);
			
			Uri uri = cr.insert(ProviderUris.scheduleUri, values);
			if (uri == null) {
				Log.e(TAG, "insert failed: "+values);
			}
			else {
				values.clear();
				values.put("schedule_count", count);
				cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
			}
			
			// The dialog is dismissed whether or not the insert succeeded.
			fragment.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancel(DialogFragment fragment) {
			fragment.dismiss();
			activeDialog = null;
		}
	}
	
	/**
	 * Inserts a trigger of type 2 for the chosen email address; a null address only closes the
	 * dialog.
	 */
	private class EmailAddressListener implements ContactEmailDialog.ContactEmailListener {

		@Override
		public void onEmailSelected(DialogFragment dialog, String emailAddress) {
			try {
				dialog.dismiss();
			}
			catch (Exception e) {}
			activeDialog = null;
			
			if (emailAddress != null) {
				insertTrigger(Integer.toString(model.alertId), 2, emailAddress);
			}
		}
		
		@Override
		public void onCancelled(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};

	
	/**
	 * The stored copying flag picks copy or move. copyAlertToProfile shows a toast only when the
	 * alert insert fails; trigger or schedule insert failures are only logged.
	 */
	private class ProfileListener implements ProfileDialog.ProfileListener {

		@Override
		public void onProfileSelected(DialogFragment dialog, int profileId) {
			
			if (model.copying) {
				copyAlertToProfile(profileId);
			}
			else {
				moveAlertToProfile(profileId);
			}
			
			dialog.dismiss();
			activeDialog = null;
		}
		
		@Override
		public void onCancelled(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};
	
	/**
	 * Inserts a trigger with the type stored in model and the chosen number; a null number only
	 * closes the dialog.
	 */
	private class PhoneNumberListener implements PhoneNumberDialog.PhoneNumberListener {

		@Override
		public void onPhoneNumberSelected(DialogFragment dialog, String phoneNumber) {
			try {
				dialog.dismiss();
			}
			catch (Exception e) {}
			activeDialog = null;
			
			if (phoneNumber != null) {
				insertTrigger(Integer.toString(model.alertId), model.triggerType, phoneNumber);
			}
		}
		
		@Override
		public void onCancelled(DialogFragment dialog) {
			try {
				dialog.dismiss();
			}
			catch (Exception e) {}
			activeDialog = null;
		}
	};
	
	/**
	 * Both choices record the mode in model and open the profile picker with the current profile
	 * excluded, so an alert cannot be copied or moved to its own profile.
	 */
	private class CopyMoveListener implements CopyMoveDialog.CopyMoveListener {

		@Override
		public void onCopy(DialogFragment dialog) {
			model.copying = true;
			dialog.dismiss();
			Bundle args = new Bundle();
			args.putInt("exclude_id", model.profileId);
			showProfileDialog(args, profileListener);
		}
		
		@Override
		public void onMove(DialogFragment dialog) {
			model.copying = false;
			dialog.dismiss();
			Bundle args = new Bundle();
			args.putInt("exclude_id", model.profileId);
			showProfileDialog(args, profileListener);
		}
		
		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
		}
	};
	
	/**
	 * The chosen option index is stored as overrideVolume and the volume row's percentage text is
	 * refreshed. The text is updated even when the database update changed no rows.
	 */
	private class VolumeListener implements VolumeDialog.VolumeListener {

		@Override
		public void onDialogOption(DialogFragment dialog, int which) {
			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("overrideVolume", which);
			int count = cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
			if (count <= 0) {
				Log.e(TAG, "update error: "+values);
			}
			volumeAdapter.setVolumeText(AlertUtils.getVolumePercent(AlertEditFragment.this.getActivity().getApplicationContext(), which));
			dialog.dismiss();
			activeDialog = null;
		}
		@Override
		public void onDialogCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};
	
	private class TriggerTypeListener implements TriggerDialog.TriggerListener {

		@Override
		public void onDialogCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}

		/**
		 * Types 6, 9 and 11 insert at once with an empty value, type 1 asks for an account, type 2
		 * asks for the sender source, and the remaining types ask for text first.
		 */
		@Override
		public void onDialogOption(DialogFragment dialog, int triggerType) {
			model.triggerType = triggerType;
			
			if (triggerType == 6) {
				insertTrigger(Integer.toString(model.alertId), 6, "");
			}
			else if (triggerType == 9) {
				insertTrigger(Integer.toString(model.alertId), 9, "");
			}
			else if (triggerType == 11) {
				insertTrigger(Integer.toString(model.alertId), 11, "");
			}
			else if (triggerType == 1) {
				showAccountDialog(accountListener);
			}
			else if (triggerType == 2) {
				showSenderDialog(senderListener);
			}
			else {
				// Title and hint resources are chosen per trigger type for the text dialog; all of
				// these use input type 0.
				int titleRes;
				int hintRes;
				switch (triggerType) {
					case 0:
						titleRes = Resources.String.email_domain;
						hintRes = Resources.String.email_domain;
						break;
					case 3:
						titleRes = Resources.String.subject_keyword_or_phrase;
						hintRes = Resources.String.keyword_or_phrase;
						break;
					case 4:
						titleRes = Resources.String.recipient_email_address;
						hintRes = Resources.String.email_address;
						break;
					case 5:
						titleRes = Resources.String.new_alert_name;
						hintRes = Resources.String.name;
						break;
					case 10:
						titleRes = Resources.String.email_body;
						hintRes = Resources.String.email_body;
						break;
					default:
						hintRes = 0;
						titleRes = 0;
						break;
				}
				showMessageTextDialog(triggerType, titleRes, hintRes, 0);
			}
			
			// If a follow-up dialog was shown above, activeDialog now refers to it and is kept.
			dialog.dismiss();
			if (activeDialog == dialog) {
				activeDialog = null;
			}
		}
	};

	/**
	 * Writes the chosen count to the alert row, then updates the count row's label.
	 */
	class RepeatCountListener implements RepeatCountDialog.RepeatCountListener {
		@Override
		public void onRepeatCountSelected(DialogFragment dialog, int selectedCount) {
			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("repeatCount", selectedCount);
			cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
			repeatAdapter.setRepeatCount(selectedCount);
			
			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancelled(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};

	/**
	 * Writes the chosen interval to the alert row, then updates the interval row's label.
	 */
	private class RepeatIntervalListener implements RepeatIntervalDialog.RepeatIntervalListener {
		@Override
		public void onRepeatIntervalSelected(DialogFragment dialog, int selectedInterval) {
			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("repeatInterval", selectedInterval);
			cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
			repeatAdapter.setRepeatInterval(selectedInterval);
			
			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancelled(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	};
	
	/**
	 * Holds two placeholder items when expanded: position 0 builds the count row and any other
	 * position the interval row, each created fresh with the current values.
	 */
	static class RepeatAdapter extends ArrayAdapter {

		private Context context;
		private int repeatCount;
		private int repeatInterval;
		boolean animateEntrance;
		private boolean accessoryMode;
		
		public RepeatAdapter(Context context, List items, int repeatCount, int repeatInterval, boolean accessory) {
			super(context, 0, items);
			this.repeatCount = repeatCount;
			this.repeatInterval = repeatInterval;
			this.context = context;
			this.accessoryMode = accessory;
		}
		
		/**
		 * Redrawing rebuilds the count row label from the new value.
		 */
		private void setRepeatCount(int selectedCount) {
			repeatCount = selectedCount;
			notifyDataSetChanged();
		}

		private void setRepeatInterval(int selectedInterval) {
			repeatInterval = selectedInterval;
			notifyDataSetChanged();
		}

		/**
		 * Adds two placeholder items when expanded and clears when collapsed; the animate flag
		 * applies to every row drawn until it is set again.
		 */
		public void setExpanded(boolean expanded, boolean animate) {
			animateEntrance = animate;
			if (expanded) {
				add(0);
				add(1);
			}
			else {
				clear();
			}
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View row;
			if (position == 0) {
				row = createCountRow(repeatCount);
			}
			else {
				row = createIntervalRow(repeatInterval);
			}
			// Every row drawn while animateEntrance is set slides in; rebuilds during populateRows
			// pass false, so only user toggles animate.
			if (animateEntrance) {
				if (Build.VERSION.SDK_INT >= 11) {
					animateSlideIn((ViewGroup) row);
				}
				else {
					animateSlideInCompat((ViewGroup) row);
				}
			}
			return row;
		}
		
		@TargetApi(11)
		private void animateSlideIn(ViewGroup row) {
			Animator a = ObjectAnimator.ofFloat(row, "translationX", 600, 0);
			a.addListener(new RepeatAnimatorListener(this));
			a.setDuration(250);
			a.start();
		}

		private void animateSlideInCompat(ViewGroup row) {
			Animation a = AnimationUtils.loadAnimation(row.getContext(), Resources.Anim.right_left);
			a.setAnimationListener(new AnimationEndFlagListener(this));
			a.setDuration(250);
			row.startAnimation(a);
		}

		/**
		 * The count row uses the middle background because it sits between the repeat toggle and
		 * the interval row. Accessory mode gives it a different id, which changes which branch of
		 * onListItemClick it reaches.
		 */
		private View createCountRow(int repeatCount) {
			String description = ProviderUris.AlertHelper.RepeatCountLabels.getRepeatCountLabel(context, repeatCount);
			View view = RowViews.createTextPreviewRowWithSecondary(context, Resources.String.repeat_count, description, Resources.String.hint_repeat_number);
			if (!accessoryMode) {
				view.setId(Resources.Id.repeat_count);
			}
			else {
				view.setId(Resources.Id.repeat_accessory_count);
			}
			view.setBackgroundResource(Resources.Drawable.selector_list_middle);
			return view;
		}
		
		/**
		 * The interval row closes the repeat block with the bottom background.
		 */
		private View createIntervalRow(int repeatInterval) {
			String description = ProviderUris.AlertHelper.RepeatIntervalLabels.getRepeatIntervalLabel(context, repeatInterval);
			View view = RowViews.createTextPreviewRowWithSecondary(context, Resources.String.repeat_interval, description, Resources.String.hint_repeat_interval);
			if (!accessoryMode) {
				view.setId(Resources.Id.repeat_interval);
			}
			else {
				view.setId(Resources.Id.repeat_accessory_interval);
			}
			view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
			return view;
		}
	}

	/**
	 * Lists the alert's triggers followed by one extra add trigger row; clicking a trigger row
	 * toggles nothing here, selection is tracked in checkedIds.
	 */
	public class TriggerAdapter extends CursorAdapter {

		/**
		 * Keys are trigger _id values and only their presence counts; toggleChecked adds or
		 * removes a key.
		 */
		public Hashtable checkedIds;
		AddTriggerClickListener addTriggerClickListener;

		public TriggerAdapter(Context context, Cursor c) {
			super(context, c, 0);
			checkedIds = new Hashtable();
			addTriggerClickListener = new AddTriggerClickListener();
		}

		/**
		 * Sets the label from the trigger type and value, tags the view with its cursor position,
		 * picks a background from the total count including the add row, then applies the checked
		 * state last so the background does not override it.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final int type = cursor.getInt(cursor.getColumnIndex("triggerType"));
			final String value = cursor.getString(cursor.getColumnIndex("triggerValue"));
			
			// text title
			String title = ProviderUris.Triggers.TriggerLabels.getTriggerLabel(AlertEditFragment.this.getActivity(), type, value);
			TextView t = (TextView) view.findViewById(Resources.Id.txt_text);
			t.setText(title);
			
			view.setTag(cursor.getPosition());

			// apply proper background drawable
			RowViews.applyTopOrMiddleBackground(getCount(), cursor.getPosition(), view);

			// apply checked state (do this last, after background)
			final int id = cursor.getInt(cursor.getColumnIndex("_id"));
			final boolean checked = checkedIds.containsKey(id);
			((CheckedSecondaryTextRow) view).setChecked(checked);
			view.refreshDrawableState();
			
			view.setOnLongClickListener(new LogLongClickListener(this));
			view.setOnClickListener(new QueueRefreshClickListener(this));
		}

		/**
		 * Trigger rows get the trigger id, which onListItemClick does not dispatch on, so their
		 * own click listener handles taps.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = i.inflate(Resources.Layout.row_text_secondary_layout, parent, false);
			view.setId(Resources.Id.trigger);

			return view;
		}
		
		/**
		 * One more than the cursor rows to make room for the add trigger row; for example 3
		 * triggers give 4. Without a cursor the count is 0 and the section shows nothing.
		 */
		@Override
		public int getCount() {
			return mCursor == null ? 0 : mCursor.getCount()+1;
		}
		
		/**
		 * Positions below the cursor count are bound by CursorAdapter; the last position builds a
		 * new add trigger row each time.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v;
			
			if (position < mCursor.getCount()) {
				// super handles scrolling (of the cursor)
				if ((view != null) && (view.getId() == Resources.Id.row_text_primary)) {
					// A recycled view with the row_text_primary id is not handed to CursorAdapter,
					// so a trigger row is inflated through newView instead.
					view = null;
				}
				v = super.getView(position, view, parent);
			}
			else {
				// the last row adds a new trigger
				v = RowViews.createTextRow(AlertEditFragment.this.getActivity(), Resources.String.add_trigger);
				// With no triggers the add row stands alone and uses the singleton background;
				// otherwise it closes the block with the bottom one.
				if (getCount() != 1) {
					v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
				}
				else {
					v.setBackgroundResource(Resources.Drawable.selector_list_singleton);
				}
				v.setOnClickListener(addTriggerClickListener);
			}
			return v;
		}

		/**
		 * Flips the id's presence in checkedIds and redraws so bindView applies the new checked
		 * state.
		 */
		public void toggleChecked(int id) {
			if (!checkedIds.containsKey(id)) {
				checkedIds.put(id, 1);
			}
			else {
				checkedIds.remove(id);
			}
			notifyDataSetChanged();
		}
		
		private class AddTriggerClickListener implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				showNewTriggerDialog();
			}

		}

	}
	
	/**
	 * Writes the chosen enabled state and updates the enabled row's preview text through
	 * enabledView, without reloading the list.
	 */
	class AlertStateListener implements AlertStateDialog.AlertStateListener {

		@Override
		public void onDialogOption(DialogFragment dialog, int alertState) {
			
			ContentResolver cr = AlertEditFragment.this.getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("enabled", alertState);
			cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
			TextView txt = (TextView) enabledView.findViewById(Resources.Id.txt_preview);
			txt.setText(ProviderUris.StateLabels.getStateNameRes(alertState));

			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onDialogCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
		
	};
	
	/**
	 * Lists the alert's schedules followed by one extra add schedule row, with the same count and
	 * background rules as TriggerAdapter.
	 */
	public class ScheduleAdapter extends CursorAdapter {

		public Hashtable checkedIds = new Hashtable();
		private AddScheduleClickListener addScheduleClickListener = new AddScheduleClickListener();;

		public ScheduleAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		/**
		 * The title shows both times with two-digit hours and minutes; start 9:05 and end 17:30
		 * give "09:05 - 17:30". The weekday flags become the summary line.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// time title
			final int startHour = cursor.getInt(cursor.getColumnIndex("startHour"));
			final int startMin = cursor.getInt(cursor.getColumnIndex("startMin"));
			final int endHour = cursor.getInt(cursor.getColumnIndex("endHour"));
			final int endMin = cursor.getInt(cursor.getColumnIndex("endMin"));
			String title = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d", startHour, startMin, endHour, endMin);
			
			// time summary
			final int days = cursor.getInt(cursor.getColumnIndex("days"));
			String summary = ProviderUris.Schedule.WeekdayFlags.describeDays(mContext, days);
			
			TextView t = (TextView) view.findViewById(Resources.Id.txt_text);
			t.setText(title);
			t = (TextView) view.findViewById(Resources.Id.txt_text2);
			t.setText(summary);
			
			view.setTag(cursor.getPosition());
			
			// apply proper background drawable
			RowViews.applyTopOrMiddleBackground(getCount(), cursor.getPosition(), view);
			
			// apply checked state (do this last, after background)
			final int id = cursor.getInt(cursor.getColumnIndex("_id"));
			final boolean checked = checkedIds.containsKey(id);
			((CheckedTextRow2) view).setChecked(checked);
			view.refreshDrawableState();
			
			view.setOnLongClickListener(new DebugLongClickListener(this));
			
			view.setOnClickListener(new AdapterRefreshClickListener(this));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Resources.Layout.row_text_layout2, parent, false);
			view.setId(Resources.Id.schedule);
			return view;
		}

		@Override
		public int getCount() {
			return mCursor == null ? 0 : mCursor.getCount()+1;
		}
		
		/**
		 * A recycled schedule row is reused after its click listener is cleared, since bindView
		 * sets a new one; any other recycled view is dropped so newView inflates a schedule row.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v;
			if (position < mCursor.getCount()) {
				// super handles scrolling (of the cursor)
				if ((view != null) && (view.getId() == Resources.Id.schedule)) {
					if (view != null) {
						view.setOnClickListener(null);
					}
				}
				else {
					view = null;
				}
				v = super.getView(position, view, parent);
			}
			else {
				// the last row adds a new schedule
				v = RowViews.createTextRow(AlertEditFragment.this.getActivity(), Resources.String.add_schedule);
				// With no schedules the add row uses the singleton background; otherwise it closes
				// the block with the bottom one.
				if (getCount() != 1) {
					v.setBackgroundResource(Resources.Drawable.selector_list_bottom);
				}
				else {
					v.setBackgroundResource(Resources.Drawable.selector_list_singleton);
				}
				v.setOnClickListener(addScheduleClickListener);
			}
			return v;
		}

		/**
		 * Tapping the add schedule row opens the time range dialog, whose save inserts the
		 * schedule.
		 */
		private class AddScheduleClickListener implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				showTimeDialog(timeListener);
			}
		}
	
		/**
		 * Flips the id's presence in checkedIds and redraws so bindView applies the new checked
		 * state.
		 */
		public void toggleChecked(int id) {
			if (!checkedIds.containsKey(id)) {
				checkedIds.put(id, 1);
			}
			else {
				checkedIds.remove(id);
			}
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Dismisses the tracked dialog and prints any exception instead of passing it on; activeDialog
	 * is left set, and the show methods replace it right after.
	 */
	private void dismissDialog() {
		try {
			if (activeDialog != null) {
				activeDialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renames the alert from the text dialog; cancel only closes the dialog.
	 */
	private class AlertNameListener implements TextInputDialog.TextInputListener {
		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
    		activeDialog = null;
		}

		/**
		 * Empty text changes nothing and keeps the dialog open; otherwise the name row's preview
		 * text is updated in place and the name column written.
		 */
		@Override
		public void onConfirm(DialogFragment dialog, String text) {
			if (!TextUtils.isEmpty(text)) {
				TextView txt = (TextView) mergeAdapter.findViewById(Resources.Id.alert_name).findViewById(Resources.Id.txt_preview);
				txt.setText(text);
				
				// update database model
				ContentResolver cr = getActivity().getContentResolver();
				ContentValues values = new ContentValues();
				values.put("name", text);
				cr.update(ProviderUris.alertUri, values, "_id=?", new String[] { Integer.toString(model.alertId) });
				
				dialog.dismiss();
	    		activeDialog = null;
			}
		}
	}
	
}
