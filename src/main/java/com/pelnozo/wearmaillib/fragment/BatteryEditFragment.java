/*
 * Edits one alert record held by a content provider at ProviderUris.dataUri, either loading an
 * existing row by id or starting from built-in defaults. All edits go into the inner AlertSettings
 * model. The list UI is a MergeAdapter of individually built rows plus two sub-adapters, and it is
 * built once, after the model is filled from defaults, a loaded cursor or a saved Bundle. Clicks
 * are dispatched by row view id to toggles, dialogs or a sound-picker activity, and each of these
 * writes back to the model and patches the matching row in place. Saving writes the model back
 * with update or insert and finishes the host activity.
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.BatteryActivity;
import com.pelnozo.wearmaillib.activity.ChooseSoundActivity;
import com.pelnozo.wearmaillib.adapter.NotificationOptionsAdapter;
import com.pelnozo.wearmaillib.adapter.OverrideVolumeAdapter;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.dialog.AlertTypeDialog;
import com.pelnozo.wearmaillib.dialog.LevelDialog;
import com.pelnozo.wearmaillib.dialog.VolumeDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * The lint suppression covers the transactions begun in the dialog helpers, because
 * DialogFragment.show(FragmentTransaction, String) commits the transaction it is given.
 */
@SuppressLint("CommitTransaction")
public class BatteryEditFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {


    /**
     * Working copy of one alert row and the single source for saving, state saving and every row's
     * display. Each field maps to a provider column in loadFromCursor and save, and to a Bundle
     * key in saveState and restoreState.
     */
    private class AlertSettings {
        private int triggerLevel;
        private boolean overrideSilent;
        private int overrideVolume;
        private int soundType;
        private String soundName;
        private String soundPath;
        private String vibrateId;
        private int vibrateOnSound;

        /**
         * Starts true, so the enabled toggle reads on even before defaults or a cursor are
         * applied.
         */
        private boolean enabled = true;

        /**
         * -1 marks an alert that has no provider row yet; onActivityCreated then skips the loader,
         * and save inserts instead of updating.
         */
        private int id = -1;

        /**
         * The override flag gates the three notification flags below, which the notification
         * sub-adapter shows and edits.
         */
        private boolean overrideNotifications;
        private boolean systemTrayNotifications;
        private boolean popupNotifications;
        private boolean accessoryNotifications;

        /**
         * Value 1 selects the megabyte wording for the trigger level; any other value selects the
         * percent wording.
         */
        private int alertType;
    }

    // Constants
    private static final String TAG = BatteryActivity.class.getName();
    /**
     * The id comes from the class object's hash code, and it must not clash with other loaders,
     * because the loader is registered on the host activity's LoaderManager rather than the
     * fragment's.
     */
    private static final int LOADER_ID = BatteryEditFragment.class.hashCode();

    /**
     * Created only in addNotificationRows, so it stays null when the wear accessory is enabled and
     * those rows are not added.
     */
    private NotificationOptionsAdapter mNotificationsAdapter;
    private OverrideVolumeAdapter mSilentOverrideAdapter;

    /**
     * Rows and sub-adapters appear in the order they are added in buildUi; views added with the
     * enabled flag true are clickable, and the plain space rows are not.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * Guards buildUi so the merge adapter never receives a second copy of every row.
     */
    private boolean uiBuilt = false;

    // Resources
    private ActionBar actionBar;

    // member variables
    private View rootView;
    /**
     * Holds the one dialog currently shown, so that showing another, saving state or destroying
     * the fragment can dismiss it first; callbacks reset it to null after dismissing.
     */
    private DialogFragment dialog;

    // Model
    AlertSettings model = new AlertSettings();
    /**
     * Stays null until the first cursor arrives, and onCursorLoaded uses that to fill the model
     * and build the UI exactly once.
     */
    private Cursor cursor;

    // SherlockFragment:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An id passed in the arguments selects an existing row to edit; with no arguments the id
        // stays -1 and the fragment creates a new alert.
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            model.id = extras.getInt("id");
        }
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Inflated with no parent; the returned view is attached by the fragment framework.
        rootView = inflater.inflate(Resources.Layout.list, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The ListView only exists after onCreateView, so list setup and data loading happen here
        // rather than in onCreate.
        super.onActivityCreated(savedInstanceState);

        // Initialise resources
        actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setSubtitle(Resources.String.edit_data_alert);
        getListView().setSelector(android.R.color.transparent);
        // The header is a non-selectable spacer, added before any adapter is set, because older
        // ListView versions reject headers added after setAdapter.
        getListView().addHeaderView(RowViews.createSpaceRow(getActivity()), null, false);


        // Three start paths: a new alert is filled from defaults at once, an existing one waits
        // for the loader, and a recreated fragment rebuilds from its saved Bundle without touching
        // the provider.
        if (savedInstanceState == null) {

            // Load / create data
            if (model.id == -1) {
                // Defaults must be in the model before buildUi, since every row reads its initial
                // value from the model.
                setDefaults();
                buildUi();
                getListView().setAdapter(mergeAdapter);
            } else {
                // The UI is built later, in onCursorLoaded, once the row has been read.
                getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
            }
        } else {
            // Re-attach dialog fragments
            reattachDialogs();
            // The model is restored before buildUi so rows show the edited values rather than the
            // stored ones.
            restoreState(savedInstanceState);
            buildUi();
            getListView().setAdapter(mergeAdapter);
        }
    }

    /**
     * Dialog fragments survive recreation, but their listeners still point at the old fragment's
     * callbacks, so each one found by its tag is given this instance's callback. The dialog field
     * ends up holding the last one found.
     */
    public void reattachDialogs() {
        FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
        // The tag must match the one passed to show in showBatteryLevelDialog.
        Fragment dialogFragment = fm.findFragmentByTag("batteryDialog");
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;
            ((LevelDialog) dialog).setListener(batteryLevelCallback);
        }
        // The tag must match the one used in showDataAlertTypeDialog.
        dialogFragment = fm.findFragmentByTag("dataAlertType");
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;
            ((AlertTypeDialog) dialog).setListener(alertTypeCallback);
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
    public void onSaveInstanceState(Bundle outState) {
        // Any tracked dialog is dismissed before the state is saved.
        dismissDialog();
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each key here must match the one read back in restoreState; enabled is stored as an int, 1
     * for true and 0 for false.
     */
    private void saveState(Bundle outState) {
        outState.putInt("mEnabled", model.enabled ? 1 : 0);
        outState.putInt("mId", model.id);
        outState.putInt("mTriggerLevel", model.triggerLevel);
        outState.putBoolean("mOverrideSilent", model.overrideSilent);
        outState.putInt("mOverrideVolume", model.overrideVolume);
        outState.putInt("mSoundType", model.soundType);
        outState.putString("mSoundDisplayName", model.soundName);
        outState.putString("mSoundPath", model.soundPath);
        outState.putInt("mType", model.alertType);
        outState.putString("mVibrateId", model.vibrateId);
        outState.putInt("mVibrateOnSound", model.vibrateOnSound);
        outState.putBoolean("mOverrideNotifications", model.overrideNotifications);
        outState.putBoolean("mSystemTrayNotifications", model.systemTrayNotifications);
        outState.putBoolean("mPopupNotifications", model.popupNotifications);
        outState.putBoolean("mAccessoryNotifications", model.accessoryNotifications);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A missing key defaults to 1, so enabled reads as true.
        model.enabled = (savedInstanceState.getInt("mEnabled", 1) == 1);
        // A missing id becomes 0, which save would then treat as an existing row to update.
        model.id = savedInstanceState.getInt("mId", 0);
        model.triggerLevel = savedInstanceState.getInt("mTriggerLevel", 0);
        model.overrideSilent = savedInstanceState.getBoolean("mOverrideSilent", false);
        model.overrideVolume = savedInstanceState.getInt("mOverrideVolume", 0);
        model.soundType = savedInstanceState.getInt("mSoundType", 0);
        model.soundName = savedInstanceState.getString("mSoundDisplayName");
        model.soundPath = savedInstanceState.getString("mSoundPath");
        model.alertType = savedInstanceState.getInt("mType");
        model.vibrateId = savedInstanceState.getString("mVibrateId");
        model.vibrateOnSound = savedInstanceState.getInt("mVibrateOnSound");
        model.overrideNotifications = savedInstanceState.getBoolean("mOverrideNotifications");
        model.systemTrayNotifications = savedInstanceState.getBoolean("mSystemTrayNotifications");
        model.popupNotifications = savedInstanceState.getBoolean("mPopupNotifications");
        model.accessoryNotifications = savedInstanceState.getBoolean("mAccessoryNotifications");

        // The volume dialog is reattached here instead of in reattachDialogs; its tag matches the
        // one used in showVolumeDialog.
        Fragment dialogFragment = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("volume_tag");
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;
            ((VolumeDialog) dialog).setListener(volumeCallback);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a dialog from outliving the fragment that owns its callbacks.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2, from chooseSound, is handled; anything else is logged.
        if (model == null) {
            Log.e(TAG, "model null");
        } else {
            // Act on the result from the sub-Activity
            switch (requestCode) {
                // The picker returns every sound and vibration setting in one Intent, so each
                // model field it covers is overwritten together.
                case 2:
                    if (data == null) {
                        Log.e(TAG, "data null");
                    } else {
                        model.overrideSilent = data.getBooleanExtra("override_silent", false);
                        model.overrideVolume = data.getIntExtra("override_volume", 0);
                        // A missing type becomes -1 and a missing vibrate_on_sound becomes 1,
                        // while missing strings become null.
                        model.soundType = data.getIntExtra("type", -1);
                        model.soundName = data.getStringExtra("name");
                        model.soundPath = data.getStringExtra("path");
                        model.vibrateId = data.getStringExtra("vibrate_id");
                        model.vibrateOnSound = data.getIntExtra("vibrate_on_sound", 1);

                        // Update
                        int iconId = ProviderUris.getAlertLabelRes(model.soundType, model.overrideSilent);
                        // The sound row is patched in place rather than rebuilt: the icon is
                        // chosen from the new sound type and override flag, and the second text
                        // line shows the new sound name.
                        View row = mergeAdapter.findViewById(Resources.Id.sound);
                        ImageView imgIcon = (ImageView) row.findViewById(Resources.Id.img_icon);
                        imgIcon.setImageResource(iconId);
                        TextView txtTitle = (TextView) row.findViewById(Resources.Id.txt_text2);
                        txtTitle.setText(model.soundName);
                    }
                    break;
                default:
                    Log.w(TAG, "Unregnoised request code: " + requestCode);
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Resources.Menu.activity_battery_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without saving and the save item writes then closes; other items return
        // false so they fall through to other handlers.
        boolean handled = true;
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
        } else if (id == Resources.Id.menu_save) {
            save();
        } else {
            handled = false;
        }
        return handled;
    }

    private void closeActivity() {
        getActivity().finish();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Log.i(TAG, "onCreateLoader");
        final Uri uri = ProviderUris.dataUri;

        // Queries the single row whose _id equals the model id, with all columns; for example, id
        // 5 gives the selection argument "5".
        return new CursorLoader(getActivity(), uri, null, "_id=?",
                new String[]{Integer.toString(model.id)}, null
        );
    }

    /**
     * The log text here repeats the one used in onCreateLoader.
     */
    public void onCursorLoaded(Loader loader, Cursor loadedCursor) {
        Log.i(TAG, "onCreateLoader");
        // Only the first delivery fills the model and builds the UI; later deliveries, such as
        // after a provider change, do not reset the fields the user has already edited.
        if (cursor == null) {
            final Cursor cursor = loadedCursor;
            loadFromCursor(cursor);
            buildUi();
            setListAdapter(mergeAdapter);
        }
        // The field is set after the check, so the first call sees null and later calls do not.
        cursor = loadedCursor;
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        Log.d(TAG, "onLoaderReset");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers an Object, which is cast to the Cursor that the
        // CursorLoader from onCreateLoader produces.
        onCursorLoaded(loader, (Cursor) data);
    }


    /**
     * Row order fixes the on-screen grouping: enabled; the sound, type and level group (top,
     * middle and bottom backgrounds); then override silent with its volume rows; then the optional
     * notification group, separated by space rows.
     */
    private void buildUi() {
        // A second call is logged and ignored, because the merge adapter has no way to remove the
        // rows already added.
        if (!uiBuilt) {
            addEnabledRow();
            mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
            addSoundRow();
            addAlertTypeRow();
            addTriggerLevelRow();
            mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
            addOverrideSilentRow();

            // The notification override rows are omitted entirely when the wear accessory is
            // enabled, so mNotificationsAdapter stays null in that case.
            boolean isWearAccessoryEnabled = AlertUtils.isWearAccessoryEnabled(getActivity().getApplicationContext());
            if (!isWearAccessoryEnabled) {
                addNotificationRows();
            }
            mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
            uiBuilt = true;
        } else {
            Log.e(TAG, "build(): Cannot build UI twice");
        }
    }

    /**
     * The row id is what onListItemClick matches to reach toggleEnabled.
     */
    private void addEnabledRow() {
        // Enabled
        View rowEnabled = RowViews.createToggleRow(getActivity(), Resources.String.enabled);
        rowEnabled.setId(Resources.Id.enabled);
        rowEnabled.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        CompoundButton chkEnabled = (CompoundButton) rowEnabled.findViewById(Resources.Id.chk);
        chkEnabled.setChecked(model.enabled);
        // Added as enabled so the whole row takes clicks, and the checkbox is flipped from the
        // click handler.
        mergeAdapter.addView(rowEnabled, true);
    }

    private void addOverrideSilentRow() {
        // Override Silent
        View rowOverrideSilent = getActivity().getLayoutInflater().inflate(Resources.Layout.row_checkbox, null);
        // The row's own id is set here, and onListItemClick and toggleOverrideSilent both rely on
        // it.
        rowOverrideSilent.setId(Resources.Id.override_silent);
        if (model.overrideSilent) {
            // findViewById also matches the view it is called on, so this returns the row itself,
            // whose id was just set, and the checkbox is then found inside it.
            View checkbox = rowOverrideSilent.findViewById(Resources.Id.override_silent);
            CompoundButton chkEnabled = (CompoundButton) checkbox.findViewById(Resources.Id.chk);
            chkEnabled.setChecked(true);
        }

        // The sub-adapter supplies the volume row shown under the override checkbox; populate
        // receives the current override flag, and false here versus true in toggleOverrideSilent
        // separates the initial build from a user toggle.
        mSilentOverrideAdapter = new OverrideVolumeAdapter(getActivity(), new ArrayList<>(1));
        mSilentOverrideAdapter.populate(model.overrideSilent, false);
        mSilentOverrideAdapter.setVolumeText(AlertUtils.getVolumePercent(getActivity(), model.overrideVolume));

        // Top background when rows follow beneath, singleton when it stands alone;
        // toggleOverrideSilent applies the same rule.
        if (model.overrideSilent) {
            rowOverrideSilent.setBackgroundResource(Resources.Drawable.selector_list_top);
        } else {
            rowOverrideSilent.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        }

        mergeAdapter.addView(rowOverrideSilent, true);
        mergeAdapter.addAdapter(mSilentOverrideAdapter);

    }

    private void addSoundRow() {
        // Sound
        final View rowSound = RowViews.createIconTextRow(getActivity(),
                Resources.Drawable.ic_list_alert,
                Resources.String.battery_alert_sound,
                model.soundName);
        rowSound.setId(Resources.Id.sound);
        // The first line is replaced after the row is built, so it shows a different string
        // resource from the one passed to createIconTextRow.
        final TextView label = (TextView) rowSound.findViewById(Resources.Id.txt_text1);
        label.setText(Resources.String.data_alert_sound);
        rowSound.setBackgroundResource(Resources.Drawable.selector_list_top);
        mergeAdapter.addView(rowSound, true);
    }

    private void addAlertTypeRow() {
        // Alert Type
        String alertTypeText = ProviderUris.UsageLabels.DataUsageLabels.getDataUsageLabel(getActivity(), model.alertType);
        // The label comes from getDataUsageLabel for the current alert type, and the alert type
        // dialog callback later replaces it in the txt_preview view.
        final View rowAlertType = RowViews.createTextPreviewRow(getActivity(), Resources.String.alert_type, alertTypeText);
        rowAlertType.setId(Resources.Id.alert_type);
        rowAlertType.setBackgroundResource(Resources.Drawable.selector_list_middle);
        rowAlertType.setId(Resources.Id.alert_type);
        mergeAdapter.addView(rowAlertType, true);
    }

    /**
     * The shown text depends on both the level and the alert type, and the same formatting is
     * repeated in both dialog callbacks so the row stays in step when either one changes.
     */
    private void addTriggerLevelRow() {
        // Trigger Limit
        final String triggerValue;
        // Type 1 formats the level as megabytes used, for example 20 through format_mb_used.
        if (model.alertType == 1) {
            triggerValue = String.format(getString(Resources.String.format_mb_used), model.triggerLevel);
        } else {
            // The percent format takes a second argument, and a literal "%" is passed for it.
            triggerValue = String.format(getString(Resources.String.format_percent_plan_used), model.triggerLevel, "%");
        }
        final View rowTriggerLimit = RowViews.createTextPreviewRow(getActivity(),
                Resources.String.trigger_level,
                triggerValue);
        rowTriggerLimit.setId(Resources.Id.trigger_level);
        rowTriggerLimit.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        mergeAdapter.addView(rowTriggerLimit, true);
    }

    /**
     * Starts with its own spacer, so the group is separated from the override silent rows above.
     */
    private void addNotificationRows() {
        mergeAdapter.addView(RowViews.createSpaceRow(getActivity()));
        View rowOverride = RowViews.createToggleRow(getActivity(), Resources.String.override_notifications);
        rowOverride.setId(Resources.Id.override_notifications);
        if (model.overrideNotifications) {
            rowOverride.setBackgroundResource(Resources.Drawable.selector_list_top);
        } else {
            rowOverride.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        }
        CompoundButton chkNotifications = (CompoundButton) rowOverride.findViewById(Resources.Id.chk);
        chkNotifications.setChecked(model.overrideNotifications);
        mergeAdapter.addView(rowOverride, true);

        // The sub-adapter gets the three current notification flags, and populate then receives
        // the override flag, matching the pattern used for the silent override adapter.
        mNotificationsAdapter = new NotificationOptionsAdapter(getActivity(), new ArrayList<>(3),
                model.systemTrayNotifications, model.popupNotifications, model.accessoryNotifications);
        mNotificationsAdapter.populate(model.overrideNotifications, false);
        mergeAdapter.addAdapter(mNotificationsAdapter);
    }


    /**
     * The listeners are held in fields so the same instances can be passed to new dialogs and
     * reattached to surviving ones.
     */
    private AlertTypeDialog.AlertTypeListener alertTypeCallback = new AlertTypeDialogCallback();
    private LevelDialog.LevelListener batteryLevelCallback = new BatteryLevelDialogCallback();
    private VolumeDialog.VolumeListener volumeCallback = new VolumeDialogCallback();

    private class VolumeDialogCallback implements VolumeDialog.VolumeListener {
        @Override
        public void onDialogCancel(DialogFragment fragment) {
            // Clearing the field keeps dismissDialog from trying to dismiss a fragment that is
            // already gone.
            fragment.dismiss();
            dialog = null;
        }

        @Override
        public void onDialogOption(DialogFragment fragment, int option) {
            // The chosen option is stored as the volume value as it stands, and the sub-adapter's
            // row shows its percent text from AlertUtils.getVolumePercent.
            model.overrideVolume = option;
            mSilentOverrideAdapter.setVolumeText(AlertUtils.getVolumePercent(getActivity(), option));
            fragment.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The header spacer shifts every position by one; dispatch uses the clicked view's id, not
        // the position.
        position = position - getListView().getHeaderViewsCount();

        // --- Standard rows
        final int viewId = v.getId();
        // Rows from the two sub-adapters are matched by the ids their views carry, just like the
        // rows built here.
        if (viewId == Resources.Id.enabled) {
            toggleEnabled(v);
        } else if (viewId == Resources.Id.override_silent) {
            toggleOverrideSilent();
        } else if (viewId == Resources.Id.override_volume) {
            changeOverrideVolume();
        } else if (viewId == Resources.Id.sound) {
            chooseSound();
        } else if (viewId == Resources.Id.alert_type) {
            changeAlertType();
        } else if (viewId == Resources.Id.trigger_level) {
            changeTriggerLevel();
        } else if (viewId == Resources.Id.override_notifications) {
            toggleOverrideNotifications(v);
        } else if (viewId == Resources.Id.system_tray_notifications) {
            toggleSystemTrayNotifications(v);
        } else if (viewId == Resources.Id.popup_notifications) {
            togglePopupNotifications(v);
        } else if (viewId == Resources.Id.accessory) {
            toggleAccessoryNotifications(v);
        } else {
            Assert.assertTrue(false);
        }
    }

    private void toggleEnabled(View v) {
        CompoundButton chkEnabled = (CompoundButton) v.findViewById(Resources.Id.chk);
        // The new state is read from the checkbox, not from the model, so the row and the model
        // are flipped together.
        final boolean newState = !chkEnabled.isChecked();
        chkEnabled.setChecked(newState);
        model.enabled = newState;
    }

    private void toggleOverrideSilent() {
        // The row is looked up through the merge adapter by its id rather than taken from the
        // clicked view.
        View rowOverride = mergeAdapter.findViewById(Resources.Id.override_silent);
        CompoundButton chk = (CompoundButton) rowOverride.findViewById(Resources.Id.chk);
        final boolean newState = !chk.isChecked();
        model.overrideSilent = newState;
        // The volume sub-adapter is repopulated with true to mark a user toggle rather than the
        // initial build.
        mSilentOverrideAdapter.populate(newState, true);
        if (model.overrideSilent) {
            rowOverride.setBackgroundResource(Resources.Drawable.selector_list_top);
        } else {
            rowOverride.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        }
        chk.setChecked(model.overrideSilent);
    }

    private void changeOverrideVolume() {
        showVolumeDialog(model.overrideVolume, volumeCallback);
    }

    private void toggleOverrideNotifications(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        final boolean newState = !chk.isChecked();
        chk.setChecked(newState);
        if (newState) {
            v.setBackgroundResource(Resources.Drawable.selector_list_top);
        } else {
            v.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        }
        // The sub-adapter is repopulated with the new override state so its option rows change
        // along with the checkbox.
        mNotificationsAdapter.populate(newState, true);
        model.overrideNotifications = newState;
    }

    private void toggleSystemTrayNotifications(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        final boolean newState = !chk.isChecked();
        // Only the adapter's setter is given the new state here; the checkbox itself is not set in
        // this method, and the model is updated after.
        mNotificationsAdapter.setSystemTrayEnabled(newState);
        model.systemTrayNotifications = newState;
    }

    private void togglePopupNotifications(View v) {
        // In the free build the popup option cannot change, so the toast is shown and the model
        // stays as it is.
        if (AppConfig.isFreeVersion) {
            ActivityHelper.showToast(getActivity(), getString(Resources.String.cannot_change), Toast.LENGTH_SHORT);
        } else {
            CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
            final boolean newState = !chk.isChecked();
            mNotificationsAdapter.setPopupEnabled(newState);
            model.popupNotifications = newState;
        }
    }

    private void toggleAccessoryNotifications(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        final boolean newState = !chk.isChecked();
        mNotificationsAdapter.setAccessoryEnabled(newState);
        model.accessoryNotifications = newState;
    }

    private void chooseSound() {
        final Bundle intent_extras = new Bundle();
        // The picker receives the current sound, vibration and override settings so it opens on
        // them, with offer_override_silent true and alert_type 3.
        intent_extras.putString("id", "");
        intent_extras.putInt("alert_type", 3);
        intent_extras.putString("name", model.soundName);
        intent_extras.putInt("type", model.soundType);
        intent_extras.putString("path", model.soundPath);
        intent_extras.putBoolean("override_silent", model.overrideSilent);
        intent_extras.putInt("override_volume", model.overrideVolume);
        intent_extras.putBoolean("offer_override_silent", true);
        intent_extras.putString("vibrate_id", model.vibrateId);
        intent_extras.putInt("vibrate_on_sound", model.vibrateOnSound);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity(), ChooseSoundActivity.class));
        intent.putExtras(intent_extras);
        // Request code 2 is the one onActivityResult handles; the result comes back to this
        // fragment because it starts the activity itself.
        this.startActivityForResult(intent, 2);
    }

    private void changeAlertType() {
        showDataAlertTypeDialog();
    }

    private void changeTriggerLevel() {
        showBatteryLevelDialog();
    }

    // Dialogs

    private void showBatteryLevelDialog() {
        // Any tracked dialog is dismissed before a new one is shown, so only one is open at a
        // time.
        dismissDialog();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // The field is set before show, so a later dismissDialog can reach this instance.
        dialog = LevelDialog.newInstance(batteryLevelCallback);

        try {
            final Bundle outState = new Bundle();
            outState.putInt("level", model.triggerLevel);
            String title;
            if (model.alertType == 1) {
                title = getString(Resources.String.trigger_mb_used);
            } else {
                // The percent flag is only added for non-megabyte types, and the title follows the
                // same split as the trigger text.
                outState.putBoolean("percent", true);
                title = getString(Resources.String.trigger_percent_plan_used);
            }
            outState.putString("title", title);
            dialog.setArguments(outState);
            // The tag must match the lookup in reattachDialogs.
            dialog.show(trx, "batteryDialog");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void showDataAlertTypeDialog() {
        dismissDialog();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // Same sequence as the level dialog: dismiss the old one, create and track the new one,
        // then show it under the tag that reattachDialogs looks for.
        dialog = AlertTypeDialog.newInstance(alertTypeCallback);

        try {
            final Bundle outState = new Bundle();
            // The dialog receives the trigger level under the key "level"; the current alert type
            // is not passed to it.
            outState.putInt("level", model.triggerLevel);
            dialog.setArguments(outState);
            dialog.show(trx, "dataAlertType");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Exceptions from dismiss, for example when the dialog is no longer attached, are only
     * printed.
     */
    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class AlertTypeDialogCallback implements AlertTypeDialog.AlertTypeListener {
        @Override
        public void onTypeSelected(DialogFragment fragment, int type) {
            model.alertType = type;

            // Update the UI with the new selection
            String alertTypeText = ProviderUris.UsageLabels.DataUsageLabels.getDataUsageLabel(getActivity(), type);
            // Both rows are reached through the merge adapter by id, then their txt_preview child.
            TextView alertTypeTextView = (TextView) mergeAdapter.findViewById(Resources.Id.alert_type).findViewById(Resources.Id.txt_preview);
            alertTypeTextView.setText(alertTypeText);

            // Update the unit shown for the trigger level
            TextView triggerlevelTextView = (TextView) mergeAdapter.findViewById(Resources.Id.trigger_level).findViewById(Resources.Id.txt_preview);
            // The trigger row is reformatted because its unit depends on the type just selected,
            // even though the level itself is unchanged.
            final String triggerValue;
            if (model.alertType == 1) {
                triggerValue = String.format(getString(Resources.String.format_mb_used), model.triggerLevel);
            } else {
                triggerValue = String.format(getString(Resources.String.format_percent_plan_used), model.triggerLevel, "%");
            }
            triggerlevelTextView.setText(triggerValue);

            // Close the dialog
            fragment.dismiss();
            dialog = null;
        }

        @Override
        public void onCancelled(DialogFragment fragment) {
            fragment.dismiss();
            dialog = null;
        }
    }


    private class BatteryLevelDialogCallback implements LevelDialog.LevelListener {
        @Override
        public void onSelect(DialogFragment fragment, int selection) {
            Log.i(TAG, "BatteryLevelDialogCallback(): battery level set to: " + selection);
            model.triggerLevel = selection;

            // Updates the trigger row's preview with the new level in the unit of the current
            // alert type.
            TextView textView = (TextView) mergeAdapter.findViewById(Resources.Id.trigger_level).findViewById(Resources.Id.txt_preview);
            final String triggerValue;
            if (model.alertType == 1) {
                triggerValue = String.format(getString(Resources.String.format_mb_used), model.triggerLevel);
            } else {
                triggerValue = String.format(getString(Resources.String.format_percent_plan_used), model.triggerLevel, "%");
            }
            textView.setText(triggerValue);

            try {
                // Exceptions from dismiss are ignored; if dismiss throws, the field is not
                // cleared.
                fragment.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
            Log.i(TAG, "BatteryLevelDialogCallback(): cancelled");
        }

        @Override
        public void onCancel(DialogFragment fragment) {
            try {
                fragment.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
            Log.i(TAG, "BatteryLevelDialogCallback(): cancelled");
        }
    }

    private void loadFromCursor(Cursor cursor) {
        // A null or empty cursor leaves the model as it is, keeping the id from the arguments and
        // the fields' initial values.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            // Boolean columns are stored as integers, and only 1 reads as true.
            model.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
            model.id = cursor.getInt(cursor.getColumnIndex("_id"));
            model.triggerLevel = cursor.getInt(cursor.getColumnIndex("triggerLevel"));
            model.overrideSilent = cursor.getInt(cursor.getColumnIndex("overrideSilent")) == 1;
            model.overrideVolume = cursor.getInt(cursor.getColumnIndex("overrideVolume"));
            model.soundType = cursor.getInt(cursor.getColumnIndex("soundType"));
            model.soundName = cursor.getString(cursor.getColumnIndex("displayName"));
            model.soundPath = cursor.getString(cursor.getColumnIndex("soundFile"));
            model.alertType = cursor.getInt(cursor.getColumnIndex("triggerType"));
            model.vibrateId = cursor.getString(cursor.getColumnIndex("vibrateId"));
            model.vibrateOnSound = cursor.getInt(cursor.getColumnIndex("vibrateOnSound"));
            model.overrideNotifications = cursor.getInt(cursor.getColumnIndex("overrideNotifications")) == 1;
            model.systemTrayNotifications = cursor.getInt(cursor.getColumnIndex("showSystemTray")) == 1;
            model.popupNotifications = cursor.getInt(cursor.getColumnIndex("showPopup")) == 1;
            model.accessoryNotifications = cursor.getInt(cursor.getColumnIndex("showAccessory")) == 1;
        }
    }

    /**
     * Used only for a new alert; the values are stored as they stand into the model fields that
     * save writes.
     */
    private void setDefaults () {
        model.enabled = true;
        model.triggerLevel = 20;
        model.overrideSilent = false;
        model.overrideVolume = 4;
        model.soundType = 8;
        model.soundName = "Alarm 1";
        model.soundPath = "Alerts/Professional/Alert1.mp3";
        model.alertType = 1;
        model.vibrateId = "1";
        model.vibrateOnSound = 1;
        model.overrideNotifications = false;
        model.systemTrayNotifications = false;
        model.popupNotifications = false;
        model.accessoryNotifications = false;
    }

    /**
     * The model is mapped to the same column names that loadFromCursor reads, with booleans put as
     * boolean values.
     */
    private void save() {
        final ContentResolver contentResolver = getActivity().getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("enabled", model.enabled);
        values.put("overrideSilent", model.overrideSilent);
        values.put("overrideVolume", model.overrideVolume);
        values.put("displayName", model.soundName);
        values.put("soundFile", model.soundPath);
        values.put("soundType", model.soundType);
        values.put("triggerLevel", model.triggerLevel);
        values.put("triggerType", model.alertType);
        // Every save, whether update or insert, resets the triggered column to 0.
        values.put("triggered", 0);
        values.put("vibrateId", model.vibrateId);
        values.put("vibrateOnSound", model.vibrateOnSound);
        values.put("overrideNotifications", model.overrideNotifications);
        values.put("showSystemTray", model.systemTrayNotifications);
        values.put("showPopup", model.popupNotifications);
        values.put("showAccessory", model.accessoryNotifications);

        // Any id of 0 or more updates that row, and success means exactly one row changed; -1
        // inserts a new row.
        if (model.id >= 0) {
            final int updatedCount = contentResolver.update(ProviderUris.dataUri, values,
                    "_id=?", new String[]{Integer.toString(model.id)});
            if (updatedCount == 1) {
                Log.i(TAG, "handleSave(): Data alarm updated");
                ActivityHelper.showToast(getActivity(), getString(Resources.String.saved), Toast.LENGTH_SHORT);
            } else {
                Log.e(TAG, "handleSave(): Data alarm update failed: " + model.id);
                ActivityHelper.toastGenericProblem(getActivity());
            }
        } else {
            // An insert counts as failed when the resolver returns a null Uri.
            final Uri uri = contentResolver.insert(ProviderUris.dataUri, values);
            if (uri != null) {
                Log.i(TAG, "handleSave(): Data alarm created");
                ActivityHelper.showToast(getActivity(), getString(Resources.String.saved), Toast.LENGTH_SHORT);
            } else {
                Log.e(TAG, "handleSave(): Data alarm create failed: ");
                ActivityHelper.toastGenericProblem(getActivity());
            }
        }
        // The activity finishes whether the write succeeded or not; the toasts are the only report
        // of the outcome.
        getActivity().finish();
    }

    @SuppressLint("CommitTransaction")
    private void showVolumeDialog(int volume, VolumeDialog.VolumeListener listener) {
        dismissDialog();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // The caller's listener is given to the dialog, and the initial volume is passed in its
        // arguments.
        dialog = VolumeDialog.newInstance(listener);
        try {
            Bundle args = new Bundle();
            args.putInt("volume", volume);
            dialog.setArguments(args);
            // The tag must match the lookup in restoreState, which reattaches this dialog after
            // recreation.
            dialog.show(trx, "volume_tag");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

}
