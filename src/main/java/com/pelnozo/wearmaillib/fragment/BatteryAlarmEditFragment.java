/*
 * Edits one battery-level alert and stores it through the battery alert content provider. All
 * state sits in the inner model, filled from defaults for a new alert, from a cursor queried by id
 * for an existing one, or from the saved-instance bundle; buildUi then adds the rows to one
 * MergeAdapter. Row clicks are dispatched by view id to toggles, to the level or volume dialog, or
 * to the sound chooser activity, whose result returns through onActivityResult; each path updates
 * the model and patches its row in place. At most one dialog is tracked, and its listener is
 * reattached by tag after recreation. Saving updates or inserts depending on the id, then finishes
 * the activity.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.BatteryActivity;
import com.pelnozo.wearmaillib.activity.ChooseSoundActivity;
import com.pelnozo.wearmaillib.adapter.NotificationOptionsAdapter;
import com.pelnozo.wearmaillib.adapter.OverrideVolumeAdapter;
import com.pelnozo.wearmaillib.dialog.LevelDialog;
import com.pelnozo.wearmaillib.dialog.VolumeDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Implements the loader callbacks itself, so it receives the single cursor query for the edited
 * alert's id.
 */
public class BatteryAlarmEditFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Log tag is taken from the activity class, so messages from this fragment appear under the
	 * activity's name.
	 */
	static private final String LOG_TAG = BatteryActivity.class.getName();
	/**
	 * Loader id comes from the class hash code; loaders on the activity's loader manager are keyed
	 * by this value.
	 */
	static private final int LOADER_ID = BatteryAlarmEditFragment.class.hashCode();

	private View rootView;
	private ActionBar actionBar;


	/**
	 * Last cursor delivered by the loader; it stays null until the first delivery, which is the
	 * signal that the model and rows still need to be built.
	 */
	private Cursor cursor;	

	/**
	 * Holds every row view and the two sub-adapters in insertion order; rows are later looked up
	 * by id through it.
	 */
	private MergeAdapter mergeAdapter = new MergeAdapter();

	/**
	 * Guards buildUi so the rows are added to mergeAdapter only once.
	 */
	private boolean uiBuilt = false;

	/**
	 * Working copy of the alert; every edit writes here and saveAlarm reads only from it.
	 */
	BatteryAlarmModel model = new BatteryAlarmModel();

	/**
	 * Created by the row builders; notificationAdapter stays null when the notification section is
	 * not built.
	 */
	private OverrideVolumeAdapter silentAdapter;
	private NotificationOptionsAdapter notificationAdapter;

	/**
	 * The one open dialog, if any; showing a new dialog dismisses this first, and the dialog
	 * callbacks reset it to null.
	 */
	private DialogFragment dialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An "id" argument marks an existing alert; without arguments alarmId stays -1, meaning a
		// new alert, while a bundle lacking the key yields 0.
		Bundle bundle = getArguments();
		if (bundle != null){
			model.alarmId = bundle.getInt("id");
		}

		// Needed so the save item inflated in onCreateOptionsMenu appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView()");
		rootView = inflater.inflate(Resources.Layout.list, null);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.edit_battery_alert);

		// Transparent selector plus a non-selectable spacer header; the header shifts list
		// positions, which is one reason clicks are dispatched by row id.
		getListView().setSelector(android.R.color.transparent);
		getListView().addHeaderView(AlertUtils.RowViews.createSpaceRow(getActivity()), null, false);

		// Three start paths: an existing alert on first creation waits for onLoadFinished to build
		// the UI; a new alert takes defaults and builds at once; recreation rebuilds from the
		// saved bundle without querying.
		if (savedInstanceState == null) {
			if (model.alarmId != -1) {
				getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
			}
			else {
				setDefaultValues();
				buildUi();
				getListView().setAdapter(mergeAdapter);
			}
		} else {
			restoreStateFromBundle(savedInstanceState);
			buildUi();
			getListView().setAdapter(mergeAdapter);
		}

		// A level dialog that survived recreation is found by its tag and given this instance's
		// callback.
		Fragment fragment = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("batteryDialog");
		if (fragment != null)
		{
			dialogFragment = (DialogFragment) fragment;
			((LevelDialog) dialogFragment).setListener(batteryLevelCallback);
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
	public void onSaveInstanceState(Bundle State) {
		// The open dialog is dismissed before the model is written; the bundle holds only the
		// model fields.
		dismissDialog();
		saveStateToBundle(State);
		super.onSaveInstanceState(State);
	}

	/**
	 * Keys here must match restoreStateFromBundle; enabled is stored as an int, 1 for true and 0
	 * for false.
	 */
	private void saveStateToBundle(Bundle bundle){
		bundle.putInt("mId", model.alarmId);
		bundle.putInt("mEnabled", model.enabled ? 1 : 0);
		bundle.putInt("mTriggerLevel", model.triggerLevel);
		bundle.putBoolean("mOverrideSilent", model.overrideSilent);
		bundle.putInt("mOverrideVolume", model.overrideVolume);
		bundle.putInt("mSoundType", model.soundType);
		bundle.putString("mSoundDisplayName", model.soundDisplayName);
		bundle.putString("mSoundPath", model.soundPath);
		bundle.putString("mVibrateId", model.vibrateId);
		bundle.putInt("mVibrateOnSound", model.vibrateOnSound);
		bundle.putBoolean("mOverrideNotifications", model.overrideNotifications);
		bundle.putBoolean("mSystemTrayNotifications", model.showSystemTray);
		bundle.putBoolean("mPopupNotifications", model.showPopup);
		bundle.putBoolean("mAccessory", model.showAccessory);
	}
	
	/**
	 * Mirror of saveStateToBundle. Missing keys fall back to 0, false or null, except enabled,
	 * which defaults to 1 and so to true.
	 */
	private void restoreStateFromBundle(Bundle bundle){
		model.alarmId = bundle.getInt("mId", 0);
		model.enabled = bundle.getInt("mEnabled", 1) == 1;
		model.triggerLevel = bundle.getInt("mTriggerLevel", 0);
		model.overrideSilent = bundle.getBoolean("mOverrideSilent", false);
		model.overrideVolume = bundle.getInt("mOverrideVolume", 0);
		model.soundType = bundle.getInt("mSoundType", 0);
		model.soundDisplayName = bundle.getString("mSoundDisplayName");
		model.soundPath = bundle.getString("mSoundPath");
		model.vibrateId = bundle.getString("mVibrateId");
		model.vibrateOnSound = bundle.getInt("mVibrateOnSound");
		model.overrideNotifications = bundle.getBoolean("mOverrideNotifications", false);
		model.showSystemTray = bundle.getBoolean("mSystemTrayNotifications", false);
		model.showPopup = bundle.getBoolean("mPopupNotifications", false);
		model.showAccessory = bundle.getBoolean("mAccessory", false);

		// The volume dialog's listener is reattached here, while the level dialog's is reattached
		// in onActivityCreated.
		Fragment fragment = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("volume_tag");
		if (fragment != null)
		{
			dialogFragment = (DialogFragment) fragment;
			((VolumeDialog) dialogFragment).setListener(volumeCallback);
		}
	}
	
	@Override
	public void onDestroy() {
		// Closes any dialog still open so it does not outlive the fragment.
		dismissDialog();
		super.onDestroy();
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (model == null){
			Log.e(LOG_TAG, "model null");
			return;
		}

		// Only request code 2 is handled; it is the code used when onListItemClick starts the
		// sound chooser.
		switch (requestCode) {
		case 2:

			if (data == null) {
				Log.e(LOG_TAG, "data null");
				return;
			}

			// Result extras use the same keys as the bundle sent to the chooser; a missing type
			// becomes -1 and a missing vibrate_on_sound becomes 1.
			model.overrideSilent = data.getBooleanExtra("override_silent", false);
			model.overrideVolume = data.getIntExtra("override_volume", 0);
			model.soundType = data.getIntExtra("type", -1);
			model.soundDisplayName = data.getStringExtra("name");
			model.soundPath = data.getStringExtra("path");
			model.vibrateId = data.getStringExtra("vibrate_id");
			model.vibrateOnSound = data.getIntExtra("vibrate_on_sound", 1);

			// The icon depends on both sound type and the silent override; the sound row is found
			// through mergeAdapter by its id and updated in place instead of rebuilding the list.
			int iconResId = ProviderUris.getAlertLabelRes(model.soundType, model.overrideSilent);
			View soundRow = mergeAdapter.findViewById(Resources.Id.sound);
			((ImageView)soundRow.findViewById(Resources.Id.img_icon)).setImageResource(iconResId);
			((TextView)soundRow.findViewById(Resources.Id.txt_text2)).setText(model.soundDisplayName);

			break;

		default:
			Log.w(LOG_TAG, "Unregnoised request code: " + requestCode);
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
		inflater.inflate(Resources.Menu.activity_battery_edit, menu);
	}

	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Returns false for items other than home and save so the host can handle them.
		boolean result = true;
		
		int mnuId = item.getItemId();
        if (mnuId == android.R.id.home) {
        	// Home leaves without saving, so edits held in the model are dropped.
        	finishActivity();
		}
        else if (mnuId == Resources.Id.menu_save) {
            // saveAlarm writes the alert and then finishes the activity itself.
            saveAlarm();
        }
		else {
			result = false;
		}

		return result;
	}
	
	private void finishActivity()
	{
		getActivity().finish();
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Log.i(LOG_TAG, "onCreateLoader");
		// Queries the battery alert provider for the row whose _id equals alarmId, with all
		// columns and no sort order.
		CursorLoader loader = new CursorLoader(
				getActivity(),  
				ProviderUris.batteryAlertUri, 
				null,
				"_id=?",
				new String[] {Integer.toString(model.alarmId)}, 
				null); 

		return loader;
	}

	public void onLoadFinished(Loader loader, Cursor cursor) {
		Log.i(LOG_TAG, "onCreateLoader");
		
		// Only the first delivery fills the model and builds rows; later deliveries just replace
		// the stored cursor, so edits already in the model are not overwritten.
		if (this.cursor == null){
			loadAlarmFromCursor(cursor);
			buildUi();
			setListAdapter(mergeAdapter);
		}
		
		this.cursor = cursor; 
	}

	public void onLoaderReset(Loader loader) {
		Log.d(LOG_TAG, "onLoaderReset");
	}

	/**
	 * Row order: enabled; spacer; sound and trigger level as a top/bottom pair; spacer; override
	 * silent with its volume sub-rows; the notification section only when the wear accessory is
	 * not enabled; trailing spacer. The model must be filled before this runs, since each row
	 * reads its initial state from it.
	 */
	private void buildUi() {
		if (!uiBuilt)
		{			
			addEnabledRow();
			mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

			addSoundRow();
			addTriggerLevelRow();
			mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

			addOverrideSilentRow();
			if (!AlertUtils.isWearAccessoryEnabled(getActivity().getApplicationContext())){
				addOverrideNotificationsRow();
			}

			mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

			uiBuilt = true;
		}
		else
		{
			Log.e(LOG_TAG, "build(): Cannot build UI twice");
		}
	}

	/**
	 * The row gets the enabled id that onListItemClick matches, and passing true to addView marks
	 * it enabled in the adapter so it can be clicked.
	 */
	private void addEnabledRow(){
		View enabledRow = AlertUtils.RowViews.createToggleRow(getActivity(), Resources.String.enabled);
		enabledRow.setId(Resources.Id.enabled);
		enabledRow.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		((CompoundButton)enabledRow.findViewById(Resources.Id.chk)).setChecked(model.enabled);
		mergeAdapter.addView(enabledRow, true);
	}

	private void addOverrideSilentRow(){
		// The checkbox starts checked only when the model overrides silent mode.
		View overrideSilent = getActivity().getLayoutInflater().inflate(Resources.Layout.row_checkbox, null);
		overrideSilent.setId(Resources.Id.override_silent);
		if (model.overrideSilent){
			overrideSilent.findViewById(Resources.Id.override_silent);
			((CompoundButton)overrideSilent.findViewById(Resources.Id.chk)).setChecked(true);
		}

		// volume adapter
		silentAdapter = new OverrideVolumeAdapter(getActivity(), new ArrayList<Boolean>(1));
		// Volume sub-rows are populated from overrideSilent, with false for the second flag at
		// build time where the toggle passes true; the volume text is derived from overrideVolume,
		// for example the default 4.
		silentAdapter.populate(model.overrideSilent, false);
		silentAdapter.setVolumeText(AlertUtils.getVolumePercent(getActivity(), model.overrideVolume));
		
		// Top background when volume rows follow below it, singleton when the row stands alone.
		if (model.overrideSilent){
			overrideSilent.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else{
			overrideSilent.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		
		// The row is added before its adapter so the volume rows appear directly beneath it.
		mergeAdapter.addView(overrideSilent, true);
		mergeAdapter.addAdapter(silentAdapter);
	}
	
	private void addOverrideNotificationsRow() {
		// The section brings its own leading spacer, so when it is skipped no extra gap appears.
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		
		View overrideNotifications = AlertUtils.RowViews.createToggleRow(getActivity(), Resources.String.override_notifications);
		overrideNotifications.setId(Resources.Id.override_notifications);
		// Same top/singleton background rule as the silent row, keyed on overrideNotifications.
		if (model.overrideNotifications){
			overrideNotifications.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else{
			overrideNotifications.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		((CompoundButton)overrideNotifications.findViewById(Resources.Id.chk)).setChecked(model.overrideNotifications);
		mergeAdapter.addView(overrideNotifications, true);

		// Seeded with the three channel flags and populated from overrideNotifications, again with
		// false for the second flag at build time.
		notificationAdapter = new NotificationOptionsAdapter(getActivity(), new ArrayList<Integer>(3), model.showSystemTray, model.showPopup, model.showAccessory);
		notificationAdapter.populate(model.overrideNotifications, false);
		mergeAdapter.addAdapter(notificationAdapter);
	}
	
	private void addSoundRow(){
		// The subtitle shows the sound name; onActivityResult later rewrites this text and the
		// icon in place.
		View alertSound = AlertUtils.RowViews.createIconTextRow(getActivity(), Resources.Drawable.ic_list_alert, Resources.String.battery_alert_sound, model.soundDisplayName);
		alertSound.setId(Resources.Id.sound);
		alertSound.setBackgroundResource(Resources.Drawable.selector_list_top);
		mergeAdapter.addView(alertSound, true);
	}

	private void addTriggerLevelRow(){
		// Preview text is the level plus a percent sign, so 20 becomes "20%"; the level callback
		// rewrites it later.
		View levelView = AlertUtils.RowViews.createTextPreviewRow(getActivity(), Resources.String.trigger_level, model.triggerLevel + "%");
		levelView.setId(Resources.Id.trigger_level);
		levelView.setBackgroundResource(Resources.Drawable.selector_list_bottom);
		mergeAdapter.addView(levelView, true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		int compensated_position = position - getListView().getHeaderViewsCount();

		// Dispatch uses the clicked row's view id, not its position, so header and spacer rows
		// need no handling; rows from the sub-adapters carry their own ids.
		long clickedID = v.getId();
		if (clickedID == Resources.Id.enabled){
			toggleEnabled(v);
		}
		else if (clickedID == Resources.Id.override_silent){
			toggleOverrideSilent();
		}
		else if (clickedID == Resources.Id.override_volume){
			onOverrideVolumeClicked();
		}
		else if (clickedID == Resources.Id.sound){
			// Current sound settings go to the chooser under the same keys its result uses, and
			// request code 2 routes the result back into onActivityResult.
			Bundle bundle = new Bundle();

			bundle.putString("id", "");
			bundle.putInt("alert_type", 2);
			bundle.putString("name",  model.soundDisplayName);
			bundle.putInt("type", model.soundType);
			bundle.putString("path", model.soundPath);
			bundle.putBoolean("override_silent", model.overrideSilent);
			bundle.putInt("override_volume", model.overrideVolume);
			bundle.putBoolean("offer_override_silent", true);
			bundle.putString("vibrate_id", model.vibrateId);
			bundle.putInt("vibrate_on_sound", model.vibrateOnSound);

			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getActivity(), ChooseSoundActivity.class));
			intent.putExtras(bundle);

			startActivityForResult(intent, 2);
		}
		else if (clickedID == Resources.Id.trigger_level){
			showBatteryLevelDialog();
		}
		else if (clickedID == Resources.Id.override_notifications){
			toggleOverrideNotifications(v);
		}
		//notifications
		else if (clickedID == Resources.Id.popup_notifications){
			togglePopup(v);
		}
		else if (clickedID == Resources.Id.system_tray_notifications){
			toggleSystemTray(v);
		}
		else if (clickedID == Resources.Id.accessory){
			toggleAccessory(v);
		}

        // If here we have forgotten to do something
		else{
			// Any other clickable row id fails this assertion and throws.
			Assert.assertTrue(false);
		}
	}

	/**
	 * Flips the checkbox from its current state and copies the new value into the model.
	 */
	private void toggleEnabled(View row){
		CompoundButton toggle = (CompoundButton) row.findViewById(Resources.Id.chk);
		boolean isChecked = !toggle.isChecked();
		toggle.setChecked(isChecked);
		model.enabled = isChecked;
	}
	
	private void toggleOverrideSilent(){
		// The row is looked up through mergeAdapter rather than taken from the click; the model is
		// set before the checkbox, so populate and the background follow the new value.
		View volumeRow = mergeAdapter.findViewById(Resources.Id.override_silent);
		CompoundButton toggle = (CompoundButton) volumeRow.findViewById(Resources.Id.chk);
		boolean isChecked = !toggle.isChecked();
		model.overrideSilent = isChecked;
		silentAdapter.populate(isChecked, true);
		
		if (model.overrideSilent){
			volumeRow.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else{
			volumeRow.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		
		toggle.setChecked(model.overrideSilent);
	}
	
	private void onOverrideVolumeClicked() {
		// Opens the volume dialog seeded with the current override volume; VolumeDialogCallback
		// stores whatever is chosen.
		showVolumeDialog(model.overrideVolume, volumeCallback);
	}
	
	/**
	 * Same pattern as the silent toggle, applied to the clicked row and the notification
	 * sub-adapter.
	 */
	private void toggleOverrideNotifications(View row){
		CompoundButton toggle = (CompoundButton) row.findViewById(Resources.Id.chk);
		boolean isChecked = !toggle.isChecked();
		toggle.setChecked(isChecked);
		
		if (isChecked){
			row.setBackgroundResource(Resources.Drawable.selector_list_top);
		}
		else{
			row.setBackgroundResource(Resources.Drawable.selector_list_singleton);
		}
		
		notificationAdapter.populate(isChecked, true);
		model.overrideNotifications = isChecked;
	}

	private void toggleSystemTray(View row){
		// The new value is the inverse of the row's checkbox; the adapter is told, and the model
		// mirrors it.
		boolean enabled = !((CompoundButton) row.findViewById(Resources.Id.chk)).isChecked();
		notificationAdapter.setSystemTrayEnabled(enabled);
		model.showSystemTray = enabled;
	}

	private void togglePopup(View row){
		boolean enabled = false;
		// In the free build the popup choice is locked: a toast is shown and model.showPopup keeps
		// its value.
		if (AppConfig.isFreeVersion){
			ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_change), Toast.LENGTH_SHORT);
		}
		else{
			enabled = !((CompoundButton) row.findViewById(Resources.Id.chk)).isChecked();
			notificationAdapter.setPopupEnabled(enabled);
			model.showPopup = enabled;
		}
	}
	
	private void toggleAccessory(View row){
		boolean enabled = !((CompoundButton) row.findViewById(Resources.Id.chk)).isChecked();
		notificationAdapter.setAccessoryEnabled(enabled);
		model.showAccessory = enabled;
	}

	/**
	 * Editable fields of one alert, named after the provider columns read in loadAlarmFromCursor.
	 * alarmId -1 marks an alert not yet stored, and enabled starts true.
	 */
	private class BatteryAlarmModel {

		private boolean enabled = true;
		private int alarmId = -1;

		private int triggerLevel;
		private boolean overrideSilent;
		private int overrideVolume;
		private int soundType;
		private String soundDisplayName;
		private String soundPath;
		private String vibrateId;
		private int vibrateOnSound;
		private boolean overrideNotifications;
		private boolean showSystemTray;
		private boolean showPopup;
		private boolean showAccessory;
	}

	BatteryLevelDialogCallback batteryLevelCallback = new BatteryLevelDialogCallback();
	/**
	 * Receives the level dialog's choice; the same instance is reattached by tag after recreation.
	 */
	public class BatteryLevelDialogCallback implements LevelDialog.LevelListener
	{
		@Override
		public void onSelect(DialogFragment fragment, int level) {
			// Only 1 to 100 is accepted; 0 or 101 shows a toast and returns without dismissing,
			// leaving the dialog open for another try.
			if (level < 1 || level > 100) {
				ActivityHelper.showToast(getActivity(), getString(Resources.String.battery_level_invalid), Toast.LENGTH_LONG);
				return;
			}

			Log.i(LOG_TAG, "BatteryLevelDialogCallback(): battery level set to: " + level);
			// For a level of 35, the model gets 35 and the trigger row's preview reads "35%".
			model.triggerLevel = level;

			String levelStr = Integer.toString(level) + "%";
			TextView text = (TextView)mergeAdapter.findViewById(Resources.Id.trigger_level).findViewById(Resources.Id.txt_preview);

			text.setText(levelStr);

			// Dismiss failures are ignored, and dialogFragment is cleared only when dismiss does
			// not throw.
			try {
				fragment.dismiss();
				dialogFragment = null;
			} catch (Exception e) {
			}

			Log.i(LOG_TAG, "BatteryLevelDialogCallback(): cancelled");
		}

		@Override
		public void onCancel(DialogFragment fragment) {
			try {
				fragment.dismiss();
				dialogFragment = null;
			} catch (Exception e) {
			}
			Log.i(LOG_TAG, "BatteryLevelDialogCallback(): cancelled");
		}
	};

	/**
	 * DialogFragment.show with a transaction commits it itself, hence the lint suppression.
	 */
	@SuppressLint("CommitTransaction")
	private void showBatteryLevelDialog() {

		// Only one dialog is kept: any open one is closed before the new one replaces the field.
		dismissDialog();

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		dialogFragment = LevelDialog.newInstance(batteryLevelCallback);

		try {
			Bundle argBundle = new Bundle();
			// The dialog receives the current level under "level"; the tag batteryDialog is what
			// onActivityCreated searches for.
			argBundle.putInt("level", model.triggerLevel);

			dialogFragment.setArguments(argBundle);
			dialogFragment.show(ft, "batteryDialog");
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}
	}
	
	/**
	 * Exceptions from dismiss are printed and swallowed; the field is left as is, and only the
	 * dialog callbacks set it to null.
	 */
	private void dismissDialog(){
		if (dialogFragment != null){
			try {
				dialogFragment.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With a null or empty cursor nothing is read, so the model keeps its field initialisers
	 * (enabled true, numbers 0, strings null) and setDefaultValues is not applied. Only the first
	 * row is read, and integer flag columns map 1 to true and any other value to false.
	 */
	private void loadAlarmFromCursor(Cursor c) {
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();

			model.alarmId = c.getInt(c.getColumnIndex("_id"));
			model.enabled = (c.getInt(c.getColumnIndex("enabled")) == 1 ? true : false);
			model.triggerLevel = c.getInt(c.getColumnIndex("triggerLevel"));
			model.overrideSilent = (c.getInt(c.getColumnIndex("overrideSilent")) == 1 ? true : false);
			model.overrideVolume = c.getInt(c.getColumnIndex("overrideVolume"));
			model.soundType = c.getInt(c.getColumnIndex("soundType"));
			model.soundDisplayName = c.getString(c.getColumnIndex("displayName"));
			model.soundPath = c.getString(c.getColumnIndex("soundFile"));
			model.vibrateId = c.getString(c.getColumnIndex("vibrateId"));
			model.vibrateOnSound = c.getInt(c.getColumnIndex("vibrateOnSound"));
			model.overrideNotifications = (c.getInt(c.getColumnIndex("overrideNotifications")) == 1 ? true : false);
			model.showSystemTray = (c.getInt(c.getColumnIndex("showSystemTray")) == 1 ? true : false);
			model.showPopup = (c.getInt(c.getColumnIndex("showPopup")) == 1 ? true : false);
			model.showAccessory = (c.getInt(c.getColumnIndex("showAccessory")) == 1 ? true : false);
		}
	}

	/**
	 * Leaves alarmId and enabled untouched, so a new alert keeps -1 and stays enabled.
	 */
	private void setDefaultValues() {
		model.triggerLevel = 20;
		model.overrideSilent = false;
		model.overrideVolume = 4;
		model.soundType = 8;
		model.soundDisplayName = "Alarm 1";
		model.soundPath = "Alerts/Professional/Alert1.mp3";
		model.vibrateId = "1";
		model.vibrateOnSound = 1;
		model.overrideNotifications = false;
		model.showSystemTray = false;
		model.showPopup = false;
		model.showAccessory = false;
	}

	private void saveAlarm(){

		ContentResolver contentResolver = getActivity().getContentResolver();

		// Booleans go in through ContentValues' boolean put; column names match those read in
		// loadAlarmFromCursor.
		ContentValues values = new ContentValues();
		values.put("enabled", model.enabled);
		values.put("overrideSilent", model.overrideSilent);
		values.put("overrideVolume", model.overrideVolume);
		values.put("displayName", model.soundDisplayName);
		values.put("soundFile", model.soundPath);
		values.put("soundType", model.soundType);
		values.put("triggerLevel", model.triggerLevel);
		values.put("vibrateId", model.vibrateId);
		values.put("vibrateOnSound", model.vibrateOnSound);
		values.put("overrideNotifications", model.overrideNotifications);
		values.put("showSystemTray", model.showSystemTray);
		values.put("showPopup", model.showPopup);
		values.put("showAccessory", model.showAccessory);

		// A stored id updates that row and expects exactly one row changed; -1 inserts a new row,
		// and a null Uri from insert counts as failure.
		if (model.alarmId >= 0) {
			int noRowsAffected = contentResolver.update(ProviderUris.batteryAlertUri, values, "_id=?", new String[] { Integer.toString(model.alarmId) });
			if (noRowsAffected != 1) {
				Log.e(LOG_TAG, "handleSave(): Battery alarm update failed: " + model.alarmId);
				ActivityHelper.toastGenericProblem(getActivity());
			} else {
				Log.i(LOG_TAG, "handleSave(): Battery alarm updated");
				ActivityHelper.showToast(getActivity(), getString(Resources.String.saved), Toast.LENGTH_SHORT);
			}
		} else {
			Uri uri = contentResolver.insert(ProviderUris.batteryAlertUri, values);
			if (uri == null) {
				Log.e(LOG_TAG, "handleSave(): Battery alarm create failed: ");
				ActivityHelper.toastGenericProblem(getActivity());
			} else {
				Log.i(LOG_TAG, "handleSave(): Battery alarm created");
				ActivityHelper.showToast(getActivity(), getString(Resources.String.saved), Toast.LENGTH_SHORT);
			}
		}

		// Finishes in every outcome; a failure is reported only by the toast.
		getActivity().finish();
	}

	// Volume Dialog

	@SuppressLint("CommitTransaction")
	private void showVolumeDialog(int volume, VolumeDialog.VolumeListener callback) {
		// Same single-dialog rule and tag pattern as the level dialog; volume_tag is what
		// restoreStateFromBundle searches for.
		dismissDialog();

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		dialogFragment = VolumeDialog.newInstance(callback);

		try {
			Bundle argBundle = new Bundle();
			argBundle.putInt("volume", volume);

			dialogFragment.setArguments(argBundle);
			dialogFragment.show(ft, "volume_tag");
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	/**
	 * Handles the volume dialog; unlike the level callback, the reported volume is taken without a
	 * range check and dismiss is not wrapped in try.
	 */
	private class VolumeDialogCallback implements VolumeDialog.VolumeListener
	{
		@Override
		public void onDialogOption(DialogFragment fragment, int volume) {
			model.overrideVolume = volume;
			// Updates the volume text on the sub-adapter instead of rebuilding the row.
			silentAdapter.setVolumeText(AlertUtils.getVolumePercent(getActivity(), volume));

			fragment.dismiss();
			dialogFragment = null;
		}

		@Override
		public void onDialogCancel(DialogFragment fragment) {
			fragment.dismiss();
			dialogFragment = null;
		}
	};
	/**
	 * Shared instance handed to every volume dialog and reattached to a surviving one after
	 * recreation.
	 */
	private VolumeDialogCallback volumeCallback = new VolumeDialogCallback();
}
