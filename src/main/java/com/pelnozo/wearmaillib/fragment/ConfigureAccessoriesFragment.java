/*
 * Builds and runs a settings screen for a connected watch or accessory, and stores every choice in
 * the app's default SharedPreferences. buildRows puts single row views and small ArrayAdapters
 * into one MergeAdapter; which rows appear depends on the selected accessory type and on stored
 * toggles. onListItemClick routes each tap by the row's view id. A tap either flips a toggle,
 * opens a DialogFragment whose listener saves the value and refreshes the row, or starts an
 * activity for a result. Picking another accessory or changing the command count clears
 * adaptersBuilt, replaces the MergeAdapter and rebuilds every row.
 */
package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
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
import com.commonsware.cwac.richedit.RichEditText;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.ChooseVibrationActivity;
import com.pelnozo.wearmaillib.adapter.AnimatedArrayAdapter;
import com.pelnozo.wearmaillib.dialog.CommandDialog;
import com.pelnozo.wearmaillib.dialog.DismissCommandDialog;
import com.pelnozo.wearmaillib.dialog.IconListDialog;
import com.pelnozo.wearmaillib.dialog.RepeatCountDialog;
import com.pelnozo.wearmaillib.dialog.SliderDialog;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.dialog.VibrationDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.toq.ToqAppletManager;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner listener and adapter classes read and write this fragment's fields directly, so they
 * only work while attached to the instance that created them. The fragment is also the loader
 * callback for the two vibration-name queries.
 */
public class ConfigureAccessoriesFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String logTag = ConfigureAccessoriesFragment.class.getName();

    /**
     * Assigned in onCreate and read by every handler and adapter below. Because it is static, all
     * instances share the latest assignment, and until the first onCreate runs it is null.
     */
    static SharedPreferences sharedPrefs;

    /**
     * The two loader ids are the class hash code and that value plus one. The same ids are passed
     * to initLoader, restartLoader and handleLoadedCursor on the activity's LoaderManager, so they
     * must stay equal across those calls.
     */
    public static final int successLoaderId = ConfigureAccessoriesFragment.class.hashCode();

    public static final int failureLoaderId = ConfigureAccessoriesFragment.class.hashCode() + 1;

    /**
     * Index into ProviderUris.Devices.devices, and also compared against the plain values 0, 1, 3
     * and 7 throughout this class. It is set in onCreate and replaced by the accessory picker
     * before the rows are rebuilt.
     */
    private int accessoryType;

    /**
     * Selection argument for the success-vibration loader. onCreate overwrites it from the
     * accessory_send_success preference, with the same fallback "2" that chooseSuccessVibration
     * and the result handler use.
     */
    private String successVibrateId = "2";

    /**
     * Selection argument for the failure-vibration loader. onCreate loads it from
     * accessory_send_failure with fallback "4", and request 257 in onActivityResult replaces it.
     */
    private String failureVibrateId = "4";

    /**
     * Set by handleLoadedCursor and read by ResultRowAdapter when it builds the success and
     * failure rows. Each stays null until its loader delivers, and the row shows an empty name in
     * that case.
     */
    public Cursor successCursor;

    public Cursor failureCursor;

    /**
     * Row views kept after buildRows so click handlers and dialog listeners can find their
     * checkbox or preview text later. Each field is replaced whenever the rows are rebuilt, and
     * the old views are dropped with the old MergeAdapter.
     */
    View contactPhotoView;
    
    View backgroundImageView;

    View toView;

    View ccView;
    private View bodyView;

    private View vibrateLengthView;

    private View vibratePauseView;

    private View vibrateRepeatView;

    private View patternView;

    private View commandNotesView;

    private View commandOnDismissView;

    private View clearAlertsView;

    /** The list adapter. */
    private MergeAdapter mergeAdapter = new MergeAdapter();

    /** Whether the rows have already been added to the adapter. */
    private boolean adaptersBuilt;

    /**
     * Adapter for the rows under the include-body toggle. It is recreated on every rebuild, and
     * toggleBody and toggleSplitLongEmails call it to show or hide those rows.
     */
    BodyRowAdapter bodyAdapter;

    /**
     * Two-row adapters (reply name, reply text) used per command when the device supports
     * commands. They are only assigned inside that branch of buildRows, so they stay null until
     * the first build for such a device.
     */
    private CannedReplyAdapter1 cannedReplyAdapter1;

    private CannedReplyAdapter2 cannedReplyAdapter2;

    private CannedReplyAdapter3 cannedReplyAdapter3;

    private CannedReplyAdapter4 cannedReplyAdapter4;

    private CannedReplyAdapter5 cannedReplyAdapter5;

    /**
     * Ten-row adapters used instead of the two-row ones when accessoryType is 7. addCommandRow and
     * CommandChoiceListener pick one of the two sets for the same command.
     */
    private CannedRepliesAdapter commandAdapter1;

    private CannedRepliesAdapter commandAdapter2;

    private CannedRepliesAdapter commandAdapter3;

    private CannedRepliesAdapter commandAdapter4;

    private CannedRepliesAdapter commandAdapter5;

    /**
     * Created when the fragment object is constructed rather than in buildRows, so
     * restoreDialogListeners can hand them to recreated dialogs regardless of the device type.
     */
    ReplyName1Listener replyName1Listener = new ReplyName1Listener();
    ReplyName2Listener replyName2Listener = new ReplyName2Listener();
    ReplyName3Listener replyName3Listener = new ReplyName3Listener();
    ReplyName4Listener replyName4Listener = new ReplyName4Listener();
    ReplyName5Listener replyName5Listener = new ReplyName5Listener();

    View vibrateOnCommandView;

    /**
     * Holds the success and failure vibration rows shown below the vibrate-on-command toggle.
     * Loader callbacks check it for null because it only exists when the device shows that toggle.
     */
    ResultRowAdapter vibrateOnCommandAdapter;

    View confirmationView;

    /** The dialog. */
    private DialogFragment dialogFragment;

    /**
     * Plain AlertDialog from showNotesDialog, kept so dismissDialogs can close it in onDestroy or
     * before another dialog opens.
     */
    private AlertDialog resultDialog;

    /**
     * One listener per command row, each bound to its row id, preference key and two-row adapter.
     * They are built in buildRows only when the device supports commands, so they are null for
     * other devices.
     */
    private CommandChoiceListener commandListener1;

    private CommandChoiceListener commandListener2;

    private CommandChoiceListener commandListener3;

    private CommandChoiceListener commandListener4;

    private CommandChoiceListener commandListener5;

    CommandOnDismissListener commandOnDismissListener = new CommandOnDismissListener();

    BodyCountListener bodyCountListener = new BodyCountListener();

    MaxNotificationsListener maxNotificationsListener = new MaxNotificationsListener();

    NotificationSizeListener notificationSizeListener = new NotificationSizeListener();

    AccessoryPickerListener accessoryPickerListener = new AccessoryPickerListener();

    private View commandSuccessView;

    private View commandFailureView;

    private View bodyCountView;

    private View splitEmailsView;

    private NotificationSettingsAdapter notificationSettingsAdapter;

    DelayListener delayListener = new DelayListener();

    View delayView;

    VibrateLengthListener vibrateLengthListener = new VibrateLengthListener();

    VibratePauseListener vibratePauseListener = new VibratePauseListener();

    private RepeatCountListener repeatCountListener = new RepeatCountListener();
   
    private ActionBar actionBar;

    /**
     * The same tag is used to show the vibration pattern dialog and to find it again in
     * restoreDialogListeners. Both places must agree or a recreated dialog keeps no listener.
     */
    private String patternDialogTag = "dialog_pebble_vibration";

    VibrationPatternListener patternListener = new VibrationPatternListener();

    /**
     * Slider listener that stores a delay in milliseconds. The slider value counts whole seconds,
     * so a selection of 3 is stored as 3000 and previewed with format_secs_d, while 0 is previewed
     * as "None".
     */
    private class DelayListener implements SliderDialog.SliderListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            // Cancel closes the dialog and clears the tracked reference, so dismissDialogs does
            // not try to dismiss it a second time.
            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onSelect(DialogFragment dialog, int selection) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("delay", selection * 1000);
            editor.commit();
            String.format(getString(R.string.format_secs_d), selection);
            TextView vibrateOnView = (TextView) delayView.findViewById(R.id.txt_preview);
            vibrateOnView.setText(selection > 0 ? String.format(getString(R.string.format_secs_d), selection) : "None");

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Handles the accessory picker. It persists the chosen index, switches accessoryType and
     * rebuilds the whole list, because the set of rows depends on the device.
     */
    private class AccessoryPickerListener implements IconListDialog.IconListListener {

        @Override
        public void onItemSelected(DialogFragment dialog, int pos) {
            // The index is committed before the rebuild, so a later onCreate reads the same type
            // and skips detection.
            sharedPrefs.edit().putInt("current_accessory", pos).commit();

            accessoryType = pos;

            // buildRows does nothing while adaptersBuilt is true and only ever appends to
            // mergeAdapter. Both the flag reset and the fresh adapter are therefore needed, or the
            // old rows would stay or be doubled.
            adaptersBuilt = false;

            mergeAdapter = new MergeAdapter();

            buildRows();

            // The new adapter is set on the ListView directly, replacing the one installed by the
            // previous build.
            getListView().setAdapter(mergeAdapter);

            dialog.dismiss();

            dialogFragment = null;

            // Pebble
            if (pos == 3) {

                // Type 3 additionally gets an informational dialog after the rebuild. The rows
                // themselves are already in place at this point.
                AlertUtils.showInfoDialog(getActivity(), getString(R.string.pebble_app_beta_title),
                        getString(R.string.pebble_app_beta_body));

            }

            // Android Wear
            if (pos == 7) {

                Logger.debug(logTag, "Android Wear Selected: Ensuring master switch disabled");

                // Selecting type 7 also forces the master_switch preference off. Other code
                // presumably reads that key; this screen only writes it here.
                sharedPrefs.edit().putBoolean("master_switch", false).commit();

            }
        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();

            dialogFragment = null;
        }
    }

    /**
     * Forwards every finished load to handleLoadedCursor, which tells the two loaders apart by id.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {

        handleLoadedCursor(loader, cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Uses the application context, so the preferences object does not hold on to the
        // activity.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Resolves the accessory type in three steps. The stored index comes first; -1 (never
        // chosen) falls back to AlertUtils.detectWatchType; a second -1 falls back to index 1.
        // Example: on a fresh install with nothing detected, accessoryType becomes 1.
        accessoryType = sharedPrefs.getInt("current_accessory", -1);

        if (accessoryType == -1) {

            accessoryType = AlertUtils.detectWatchType(getActivity());

            if (accessoryType == -1) {

                accessoryType = 1;

            }
        }

        // Both vibration ids must be known before onActivityCreated starts the loaders, because
        // onCreateLoader uses them as query arguments.
        successVibrateId = sharedPrefs.getString("accessory_send_success", "2");

        failureVibrateId = sharedPrefs.getString("accessory_send_failure", "4");

        // Needed so onCreateOptionsMenu runs and the add, remove and home items appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {

        // Closes any tracked dialog before the fragment goes away, so no dialog keeps calling
        // listeners that point into a destroyed fragment.
        dismissDialogs();

        super.onDestroy();

    }

    /**
     * Restore dialog listeners--only really necessary if a dialog was open when
     * the activity's state was saved.
     * 
     * @param savedInstanceState
     */
    private void restoreDialogListeners(Bundle savedInstanceState) {
        Fragment fragment;
        // Looks up every dialog tag this class shows and gives each dialog found the listener
        // instance belonging to this fragment. When several are found, dialogFragment ends up
        // pointing at the last one in this order. The tags here must match the ones passed to
        // show().
        FragmentManager fm = getActivity().getSupportFragmentManager();

        fragment = fm.findFragmentByTag("DIALOG_TAG_accessory");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((IconListDialog) dialogFragment).setListener(accessoryPickerListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_canned_reply");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(replyName1Listener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_canned_reply2");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(replyName2Listener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_canned_reply3");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(replyName3Listener);
        }
        
        fragment = fm.findFragmentByTag("DIALOG_TAG_canned_reply4");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(replyName4Listener);
        }
        
        fragment = fm.findFragmentByTag("DIALOG_TAG_canned_reply5");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(replyName5Listener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_repeat_count");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((RepeatCountDialog) dialogFragment).setListener(repeatCountListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_delay");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            // The vibrate length and pause sliders share this tag; their titles tell them apart.
            boolean isPause = getString(R.string.vibrate_pause).equals(
                    dialogFragment.getArguments().getString("title"));
            ((SliderDialog) dialogFragment).setListener(isPause ? vibratePauseListener : vibrateLengthListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_body_n");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(bodyCountListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_max_notifications");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(maxNotificationsListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_notification_size");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(notificationSizeListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_on_dismiss");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((DismissCommandDialog) dialogFragment).setListener(commandOnDismissListener);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_1");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((CommandDialog) dialogFragment).setListener(commandListener1);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_2");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((CommandDialog) dialogFragment).setListener(commandListener2);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_3");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((CommandDialog) dialogFragment).setListener(commandListener3);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_4");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((CommandDialog) dialogFragment).setListener(commandListener4);
        }

        fragment = fm.findFragmentByTag("DIALOG_TAG_command_5");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((CommandDialog) dialogFragment).setListener(commandListener5);
        }

        fragment = fm.findFragmentByTag(patternDialogTag);
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((VibrationDialog) dialogFragment).setListener(patternListener);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(logTag, "onCreateView()");

        // Inflated with a null parent, so no layout params from the container apply. The list view
        // inside is filled later in onActivityCreated.
        View rootView = inflater.inflate(R.layout.list, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        
        // The action bar is only reachable once the activity exists, which is why this work
        // happens here and not in onCreate.
        actionBar = getSherlockActivity().getSupportActionBar();
        
        actionBar.setSubtitle(R.string.settings);

        // buildRows fills mergeAdapter and already calls setListAdapter itself. The second call
        // here only matters if the adapter had been built earlier and buildRows returned at once.
        buildRows();
        
        setListAdapter(mergeAdapter);
        
        // A transparent selector stops the list drawing its own highlight, leaving press feedback
        // to the row backgrounds set in each builder.
        getListView().setSelector(android.R.color.transparent);

        // Runs after buildRows so the command listeners exist when they are handed to restored
        // dialogs.
        if (savedInstanceState != null) {

            restoreDialogListeners(savedInstanceState);

        }

        // initLoader reuses an existing loader with the same id on the activity's LoaderManager
        // and delivers its cursor again; otherwise it calls onCreateLoader. The ids are those
        // checked in onCreateLoader and handleLoadedCursor.
        LoaderManager lm = getActivity().getSupportLoaderManager();
        
        lm.initLoader(successLoaderId, null, ConfigureAccessoriesFragment.this);
        
        lm.initLoader(failureLoaderId, null, ConfigureAccessoriesFragment.this);
        
    }

    /**
     * Appends every row for the current device to mergeAdapter, in screen order. It is guarded by
     * adaptersBuilt, so callers that want a fresh list must clear the flag and supply a new
     * MergeAdapter first, as the accessory picker and the command menu do.
     */
    private void buildRows() {
        if (!adaptersBuilt) {
            adaptersBuilt = true;

            // accessoryType must be a valid index into the devices array; every option checked
            // below comes from this entry.
            ProviderUris.Devices.Device device = ProviderUris.Devices.devices[accessoryType];

            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

            // The device these settings are for: tapping the row opens the device picker.
            View accessoryView = AlertUtils.RowViews.createTextPreviewRow(getActivity(), R.string.accessory,
                    getString(ProviderUris.Devices.DeviceNames.getDeviceNameRes(accessoryType)));
            accessoryView.setBackgroundResource(R.drawable.selector_list_singleton);
            accessoryView.setId(R.id.accessory);
            // The true flag marks the row as enabled in the MergeAdapter, which is what lets taps
            // reach onListItemClick. Views added with the one-argument form are left disabled.
            mergeAdapter.addView(accessoryView, true);
            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
        
            // Clear Alerts
            if (device.options.showClearAlerts) {

                // The clear-alerts row is only shown where the device entry asks for it;
                // onClearAlertsClick still acts only for types 0 and 1.
                addClearAlertsRow();

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

            }

            // Email Rows
            addEmailRows();

            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

            // Vibrate Rows
            if (device.options.supportsVibrate) {

                addVibrateRows();

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

            }
            
        	mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

        	addContactPhotoRow();
        	addBackgroundImageRow();
        	
        	// Commands
            if (device.options.supportsCommands) {

                // Adapters start empty with the row count they may show: two for a name and text
                // pair, ten for five such pairs. The populate calls in addCommandRow decide what
                // becomes visible.
                cannedReplyAdapter1 = new CannedReplyAdapter1(getActivity(), new ArrayList<Integer>(2), 2);
                cannedReplyAdapter2 = new CannedReplyAdapter2(getActivity(), new ArrayList<Integer>(2), 2);
                cannedReplyAdapter3 = new CannedReplyAdapter3(getActivity(), new ArrayList<Integer>(2), 2);
                cannedReplyAdapter4 = new CannedReplyAdapter4(getActivity(), new ArrayList<Integer>(2), 2);
                cannedReplyAdapter5 = new CannedReplyAdapter5(getActivity(), new ArrayList<Integer>(2), 2);

                commandAdapter1 = new CannedRepliesAdapter(getActivity(), new ArrayList<Integer>(10), 10);
                commandAdapter2 = new CannedRepliesAdapter(getActivity(), new ArrayList<Integer>(10), 10);
                commandAdapter3 = new CannedRepliesAdapter(getActivity(), new ArrayList<Integer>(10), 10);
                commandAdapter4 = new CannedRepliesAdapter(getActivity(), new ArrayList<Integer>(10), 10);
                commandAdapter5 = new CannedRepliesAdapter(getActivity(), new ArrayList<Integer>(10), 10);

                // Each listener gets the row id it must update, the preference key it writes and
                // the two-row adapter to expand. All three must describe the same command.
                commandListener1 = new CommandChoiceListener(R.id.command_1, "command1",
                        cannedReplyAdapter1);
                commandListener2 = new CommandChoiceListener(R.id.command_2, "command2",
                        cannedReplyAdapter2);
                commandListener3 = new CommandChoiceListener(R.id.command_3, "command3",
                        cannedReplyAdapter3);
                commandListener4 = new CommandChoiceListener(R.id.command_4, "command4",
                        cannedReplyAdapter4);
                commandListener5 = new CommandChoiceListener(R.id.command_5, "command5",
                        cannedReplyAdapter5);

                // The header is added with enabled set to false, so tapping it does nothing.
                mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.watch_commands), false);

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

                addCommandNotesRow();

                addCommandOnDismissRow();

                // The stored count overrides the device default. Example: a device default of 3
                // with no stored value gives rows for commands 1 to 3, and the menu add action
                // raises the stored count to 4.
                int numCommands = sharedPrefs.getInt("accessory_num_commands", device.options.numCommands);

                if (numCommands >= 1) {

                    mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

                    // The default commands passed for commands 1 to 5 are 0, 1, 2, 3 and 9; they
                    // only apply while that command's key has never been stored. Command 3
                    // therefore defaults to command 2, which addCommandRow treats as a canned
                    // reply and expands.
                    addCommandRow(cannedReplyAdapter1, commandAdapter1, "command1", 0,
                            R.string.command_1, R.id.command_1);

                }

                if (numCommands >= 2) {

                    mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
                    addCommandRow(cannedReplyAdapter2, commandAdapter2, "command2", 1,
                            R.string.command_2, R.id.command_2);

                }

                if (numCommands >= 3) {

                    mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
                    addCommandRow(cannedReplyAdapter3, commandAdapter3, "command3", 2,
                            R.string.command_3, R.id.command_3);

                }

                if (numCommands >= 4) {

                    mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
                    addCommandRow(cannedReplyAdapter4, commandAdapter4, "command4", 3,
                            R.string.command_4, R.id.command_4);

                }

                if (numCommands >= 5) {

                    mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

                    addCommandRow(cannedReplyAdapter5, commandAdapter5, "command5", 9,
                            R.string.command_5, R.id.command_5);

                }

                // The footer text comes from the same device entry, so the instructions match the
                // device the rows were built for.
                int instructionsId = device.commandInstructionsRes;

                // Footer instructions
                mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), instructionsId), false);

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
            }

            // Pebble
            else if (accessoryType == 3) {

                // Action 1
                View cannedReplyRow1 = addCannedReplyRow(R.id.canned_reply1, "accessory_action1_data", true,
                        128);

                // Added without the enabled flag, so the list ignores taps on the row itself;
                // editing starts from the click listener on the row's text field.
                mergeAdapter.addView(cannedReplyRow1);

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

                // Action 2
                View cannedReplyRow2 = addCannedReplyRow(R.id.canned_reply2, "accessory_action2_data",
                        true, 129);

                mergeAdapter.addView(cannedReplyRow2);

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
            }

            // Vibrate On Command Row
            if (device.options.showVibrateOnCommand) {

                addVibrateOnCommandRow();

            }

            // Confirmation notification Row
            if (device.options.showConfirmation) {

                mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

                addConfirmationRow();

            }

            // A final larger spacer closes the list, after which the merged adapter is installed.
            mergeAdapter.addView(AlertUtils.RowViews.createBigSpaceRow(getActivity()));

            setListAdapter(mergeAdapter);
        }
    }

    /**
     * The preview is first created with the "all" string and then overwritten with the action name
     * for the stored value. The stored default is -1, which is passed to
     * NotificationResources.getActionName unchanged.
     */
    private View addCommandOnDismissRow() {

        int commandOnDismiss = sharedPrefs.getInt("commandOnDismiss", -1);

        String all = getString(R.string.all);

        String commandOnDismissString = NotificationResources.getActionName(getActivity(), commandOnDismiss);

        commandOnDismissView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.command_on_dismiss, all, R.string.hint_command_on_dismiss);

        commandOnDismissView.setBackgroundResource(R.drawable.selector_list_singleton);

        commandOnDismissView.setId(R.id.command_on_dismiss);

        // The spacer here is added in addition to the one buildRows adds after the header, so two
        // spacer rows sit between the header and this row.
        mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()), false);

        mergeAdapter.addView(commandOnDismissView, true);

        TextView vibrateOnView = (TextView) commandOnDismissView.findViewById(R.id.txt_preview);

        vibrateOnView.setText(commandOnDismissString);

        return commandOnDismissView;
    }

    /**
     * The header row created here is not added to the adapter; only the clear-alerts row is, as an
     * enabled singleton.
     */
    private void addClearAlertsRow() {

        AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.email);

        clearAlertsView = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), R.string.clear_alerts,
                R.string.hint_clear_alerts);

        clearAlertsView.setBackgroundResource(R.drawable.selector_list_singleton);

        clearAlertsView.setId(R.id.clear_alerts);

        mergeAdapter.addView(clearAlertsView, true);

    }

    /**
     * Adds the To, Cc and Body rows with top, middle and middle-or-bottom backgrounds, so they
     * read as one group. The header created first is not added to the adapter.
     */
    private void addEmailRows() {

        AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.email);

        addToRow();

        addCcRow();

        addBodyRows();

    }

    /**
     * Toggle rows follow one pattern: read the stored boolean, set the checkbox, and add the row
     * as enabled so onListItemClick can flip it.
     */
    private void addToRow() {

        toView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), R.string.include_to,
                R.string.hint_include_to);

        toView.setBackgroundResource(R.drawable.selector_list_top);

        toView.setId(R.id.to);

        CompoundButton chk = (CompoundButton) toView.findViewById(R.id.chk);

        boolean to = sharedPrefs.getBoolean("to", false);

        chk.setChecked(to);

        mergeAdapter.addView(toView, true);
    }
    
    /**
     * Defaults to true when never stored, unlike To and Cc, which default to false.
     */
    private void addContactPhotoRow() {

    	contactPhotoView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), R.string.show_contact_photo,
    			R.string.hint_show_contact_photo);

    	contactPhotoView.setBackgroundResource(R.drawable.selector_list_top);

    	contactPhotoView.setId(R.id.show_contact_photo);

    	CompoundButton chk = (CompoundButton) contactPhotoView.findViewById(R.id.chk);

        boolean contactPhoto = sharedPrefs.getBoolean("show_contact_photo", true);
        
        chk.setChecked(contactPhoto);

    	mergeAdapter.addView(contactPhotoView, true);
    }

    /**
     * "None" is the stored marker for no image. Any other value is parsed as a URI and shown in
     * the row's icon; the same marker is checked again in onActivityResult.
     */
    private void addBackgroundImageRow() {

    	// getLayoutInflater(null) inflates with no parent, so the background and id must be set by
    	// hand as the other builders do through AlertUtils.
    	backgroundImageView = getLayoutInflater(null).inflate(R.layout.row_text_image, null);

    	backgroundImageView.setBackgroundResource(R.drawable.selector_list_bottom);
    	
    	backgroundImageView.setId(R.id.background_image);

    	TextView labelView = (TextView) backgroundImageView.findViewById(R.id.txt_text);

    	labelView.setText(R.string.background_image);
    
    	TextView secondary = (TextView) backgroundImageView.findViewById(R.id.txt_secondary);
    	
    	secondary.setText(R.string.hint_background_image);
    	
    	secondary.setVisibility(View.VISIBLE);
    	
        String imagePath = sharedPrefs.getString("background_image", "None");
    
        ImageView iconView = (ImageView) backgroundImageView.findViewById(R.id.img_icon);
    	
    	iconView.setVisibility(View.VISIBLE);
    	
        if (!imagePath.equals("None")) {

            iconView.setImageURI(Uri.parse(imagePath));
        } else {

            iconView.setImageDrawable(null);
        }

    	mergeAdapter.addView(backgroundImageView, true);
        
    }

    private void addCcRow() {

        ccView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), R.string.include_cc,
                R.string.hint_include_cc);

        ccView.setBackgroundResource(R.drawable.selector_list_middle);

        ccView.setId(R.id.cc);

        CompoundButton chk = (CompoundButton) ccView.findViewById(R.id.chk);

        boolean cc = sharedPrefs.getBoolean("cc", false);

        chk.setChecked(cc);

        mergeAdapter.addView(ccView, true);
    }

    /**
     * Builds the Body toggle plus the adapters that expand under it. The body count row always
     * appears when body is on; the split-emails row and the four notification rows exist only for
     * types other than 3 and 7.
     */
    private void addBodyRows() {

        boolean body = sharedPrefs.getBoolean("body", true);

        bodyView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), R.string.include_body,
                R.string.hint_include_body);

        bodyView.setId(R.id.body);

        CompoundButton chk = (CompoundButton) bodyView.findViewById(R.id.chk);

        // body was read with the same key and default just above, so this call returns the same
        // value.
        chk.setChecked(sharedPrefs.getBoolean("body", body));

        mergeAdapter.addView(bodyView, true);

        // Only the initial capacity of the list differs, 1 for type 3 and 2 otherwise. The adapter
        // starts empty either way, and BodyRowAdapter decides the row count from accessoryType
        // itself.
        if ((accessoryType == 3) && (accessoryType != 7)) {

            bodyAdapter = new BodyRowAdapter(getActivity(), new ArrayList<Integer>(1));

        } else {

            bodyAdapter = new BodyRowAdapter(getActivity(), new ArrayList<Integer>(2));

        }

        // Fills the body rows without animation when body is on, and empties them when it is off,
        // which also sets bodyView's background to match.
        bodyAdapter.setBodyVisible(body, false);

        mergeAdapter.addAdapter(bodyAdapter);

        // Neither Pebble nor Android Wear
        if ((accessoryType != 3) && (accessoryType != 7)) {

            boolean splitLongEmails = sharedPrefs.getBoolean("split_long_emails", false);

            notificationSettingsAdapter = new NotificationSettingsAdapter(getActivity(), new ArrayList<Integer>(2));

            // Passing the adapter through BodyRowAdapter assigns the same outer field again and
            // refreshes the body rows.
            bodyAdapter.setSplitEmailsAdapter(notificationSettingsAdapter);

            // The four notification rows show only when both body and split_long_emails are on.
            // Example: body on with splitting off shows the body rows but no notification rows.
            boolean visible = (body && splitLongEmails);

            notificationSettingsAdapter.setRows(visible, false);

            mergeAdapter.addAdapter(notificationSettingsAdapter);
        }
    }

    /**
     * Type 3 gets a single vibration-pattern row; every other vibrating device gets length, pause
     * and repeat rows with top, middle and bottom backgrounds.
     */
    private void addVibrateRows() {

        if (accessoryType != 3) {

            addVibrateLengthRow();

            addVibratePauseRow();

            addVibrateRepeatRow();

        } else {

            addVibrationPatternRow();

        }
    }

    private void addVibrateLengthRow() {

        int vibrateLength = sharedPrefs.getInt("vibrate", 500);

        // Stored in milliseconds and shown in seconds. Example: the default 500 is shown through
        // format_secs as 0.5 seconds.
        String delay = String.format(getString(R.string.format_secs), (float) vibrateLength / 1000);

        vibrateLengthView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.vibrate_length, delay, R.string.hint_vibrate_length);

        vibrateLengthView.setBackgroundResource(R.drawable.selector_list_top);

        vibrateLengthView.setId(R.id.vibrate_on);

        mergeAdapter.addView(vibrateLengthView, true);
    }

    private void addVibratePauseRow() {

        int vibratePause = sharedPrefs.getInt("pause", 500);

        String delay = String.format(getString(R.string.format_secs), (float) vibratePause / 1000);

        vibratePauseView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.vibrate_pause, delay, R.string.hint_vibrate_pause);

        vibratePauseView.setBackgroundResource(R.drawable.selector_list_middle);

        vibratePauseView.setId(R.id.vibrate_pause);

        mergeAdapter.addView(vibratePauseView, true);
    }

    private void addVibrateRepeatRow() {

        int repeat = sharedPrefs.getInt("cycles", 3);

        // A stored -1 is shown with the infinite string; any other count is shown as a plain
        // number, matching RepeatCountListener.
        String repeatString = "" + repeat;

        repeatString = (repeat == -1) ? getString(R.string.infinite) : repeatString;

        vibrateRepeatView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.vibrate_cycles, repeatString, R.string.hint_vibrate_cycles);

        vibrateRepeatView.setBackgroundResource(R.drawable.selector_list_bottom);

        vibrateRepeatView.setId(R.id.vibrate_repeat_count);

        mergeAdapter.addView(vibrateRepeatView, true);

    }

    private void addVibrationPatternRow() {

        // The stored pattern number is turned into a label through
        // NotificationResources.getStringResource; VibrationPatternListener writes the same key.
        int pattern = sharedPrefs.getInt("accessory_pebble_vibration_pattern", 0);

        String patternString = getString(NotificationResources.getStringResource(pattern));

        patternView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.vibration_pattern, patternString, R.string.hint_vibration_pattern);

        patternView.setBackgroundResource(R.drawable.selector_list_singleton);

        patternView.setId(R.id.pebble_vibration_pattern);

        mergeAdapter.addView(patternView, true);
    }

    /**
     * Adds a command row followed by both of its adapters. Only one of the two adapters gets rows,
     * depending on the stored command and the device type. The row's background switches from
     * singleton to top when rows appear under it, so the group keeps one outline.
     */
    private void addCommandRow(AnimatedArrayAdapter cannedReplyAdapter, AnimatedArrayAdapter commandAdapter,
            String prefKey, int defaultCommand, int titleString, int rowId) {

        // defaultCommand applies only while prefKey has never been stored; CommandChoiceListener
        // writes this key when a command is picked.
        int command = sharedPrefs.getInt(prefKey, defaultCommand);

        String commandString = NotificationResources.getActionName(getActivity(), command);

        int hint = NotificationResources.getNoneHint(getActivity(), command);

        View commandRow = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), titleString,
                commandString, hint);

        commandRow.setBackgroundResource(R.drawable.selector_list_singleton);

        commandRow.setId(rowId);

        mergeAdapter.addView(commandRow, true);

        // Both adapters are always added, even though only one is used per device type; the unused
        // one stays empty and adds no rows.
        mergeAdapter.addAdapter(cannedReplyAdapter);

        mergeAdapter.addAdapter(commandAdapter);

        // Canned reply command
        if (command == 2) {

            if (accessoryType != 7) {
                cannedReplyAdapter.populate(true, false);

                commandRow.setBackgroundResource(R.drawable.selector_list_top);

            } else {
                commandAdapter.populate(true, false);

                commandRow.setBackgroundResource(R.drawable.selector_list_top);
            }

        } else {

            // For any other command only the two-row adapter is emptied; the ten-row adapter is
            // left as it was.
            cannedReplyAdapter.populate(false, false);

            commandRow.setBackgroundResource(R.drawable.selector_list_singleton);
        }

    }

    /**
     * The header created first is not added; only the notes row is, as an enabled singleton that
     * opens showNotesDialog.
     */
    private void addCommandNotesRow() {

        AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.command_notes);

        commandNotesView = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), R.string.command_notes,
                R.string.hint_command_notes);

        commandNotesView.setBackgroundResource(R.drawable.selector_list_singleton);

        commandNotesView.setId(R.id.command_notes);

        mergeAdapter.addView(commandNotesView, true);
    }

    /**
     * Builds a reply-name preview row but does not add it anywhere; the calling adapter returns it
     * from getView. The background is middle when the device supports commands, because the
     * command row sits above it, and top otherwise.
     */
    private View addCannedReplyNameRow(String prefKey, String defaultName, int rowId) {

        String cannedReplyName = sharedPrefs.getString(prefKey, defaultName);

        View cannedReplyName1View = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                R.string.reply_name, cannedReplyName, R.string.hint_reply_name);

        if (ProviderUris.Devices.devices[accessoryType].options.supportsCommands) {

            cannedReplyName1View.setBackgroundResource(R.drawable.selector_list_middle);
        } else {

            cannedReplyName1View.setBackgroundResource(R.drawable.selector_list_top);
        }

        cannedReplyName1View.setId(rowId);

        return cannedReplyName1View;
    }

    private View addCannedReplyRow(int rowId, String prefKey, boolean isOnlyChild, int request) {
        return addCannedReplyRowStyled(rowId, prefKey, isOnlyChild, request, false);
    }

    /**
     * Inflates a reply editor row. The background is middle when isMiddle is set; otherwise it is
     * bottom, or singleton when the row has no siblings. The text comes from prefKey as stored
     * HTML, with an empty string when unset.
     */
    private View addCannedReplyRowStyled(int rowId, String prefKey, boolean isOnlyChild, int request, boolean isMiddle) {

        View cannedReplyView = getLayoutInflater(null).inflate(R.layout.row_body, null);

        if (isMiddle) {
            cannedReplyView.setBackgroundResource(R.drawable.selector_list_middle);
        } else if (!isOnlyChild) {
            cannedReplyView.setBackgroundResource(R.drawable.selector_list_bottom);
        } else {
            cannedReplyView.setBackgroundResource(R.drawable.selector_list_singleton);
        }

        cannedReplyView.setId(rowId);

        TextView txt = (TextView) cannedReplyView.findViewById(R.id.txt);

        txt.setText(R.string.canned_reply);

        TextView secondary = (TextView) cannedReplyView.findViewById(R.id.txt_hint);

        secondary.setText(R.string.hint_canned_reply);

        RichEditText rtv = (RichEditText) cannedReplyView.findViewById(R.id.edt);
        // The editor field cannot take focus, so a tap goes to the EditorLaunchListener instead of
        // opening a keyboard. The request code given to it is the one onActivityResult matches
        // when storing the returned text under the same key.
        rtv.setOnClickListener(new EditorLaunchListener(this, prefKey, request));
        rtv.setFocusable(false);
        rtv.setFocusableInTouchMode(false);
        // Html.fromHtml renders the stored markup as styled text; onActivityResult writes the
        // edited HTML back to the same key.
        rtv.setText(Html.fromHtml(sharedPrefs.getString(prefKey, "")));

        return cannedReplyView;
    }

    /**
     * The toggle defaults to true. When on, the toggle's background is top and the two result rows
     * are shown under it without animation; when off, it is a singleton with no rows below.
     */
    private void addVibrateOnCommandRow() {

        boolean vibrateOnCommand = sharedPrefs.getBoolean("accessory_vibrate_on_send", true);

        vibrateOnCommandView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(),
                R.string.vibrate_on_command, R.string.hint_vibrate_on_command);

        CompoundButton chk = (CompoundButton) vibrateOnCommandView.findViewById(R.id.chk);

        chk.setChecked(vibrateOnCommand);

        if (vibrateOnCommand) {

            vibrateOnCommandView.setBackgroundResource(R.drawable.selector_list_top);
        } else {

            vibrateOnCommandView.setBackgroundResource(R.drawable.selector_list_singleton);
        }

        vibrateOnCommandView.setId(R.id.vibrate_on_command);

        mergeAdapter.addView(vibrateOnCommandView, true);

        // The list starts empty; showResultRows adds the two items that stand for the success and
        // failure rows.
        vibrateOnCommandAdapter = new ResultRowAdapter(getActivity(), new ArrayList<Integer>(2));

        if (vibrateOnCommand) {
            vibrateOnCommandAdapter.showResultRows(true, false);
        }

        mergeAdapter.addAdapter(vibrateOnCommandAdapter);
    }

    private void addConfirmationRow() {

        // Defaults to true when never stored; toggleConfirmation flips the same key.
        boolean confirmation = sharedPrefs.getBoolean("confirmation_notification", true);

        confirmationView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(),
                R.string.confirmation_notification, R.string.hint_confirmation_notification);

        CompoundButton chk = (CompoundButton) confirmationView.findViewById(R.id.chk);

        chk.setChecked(confirmation);

        confirmationView.setBackgroundResource(R.drawable.selector_list_singleton);

        confirmationView.setId(R.id.confirmation_notification);

        mergeAdapter.addView(confirmationView, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // The menu resource supplies the add and remove items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_configure_accessories, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /**
     * Returns false for any item it does not handle, so other handlers can still process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();

        if (id == android.R.id.home) {

            closeScreen();

        } else if (id == R.id.menu_add) {

            addCommand();

        } else if (id == R.id.menu_sub) {

            removeCommand();

        } else {

            handled = false;
        }

        return handled;
    }

    /**
     * Raises the stored command count by one up to a limit of five and rebuilds the list. The
     * default comes from the device entry, so with a device default of 2 and nothing stored, one
     * tap stores 3. At 5 nothing happens and no toast appears.
     */
    private void addCommand() {

        ProviderUris.Devices.Device device = ProviderUris.Devices.devices[accessoryType];

        int numCommands = sharedPrefs.getInt("accessory_num_commands", device.options.numCommands);

        if (numCommands < 5) {

            sharedPrefs.edit().putInt("accessory_num_commands", ++numCommands).commit();

            adaptersBuilt = false;

            mergeAdapter = new MergeAdapter();

            buildRows();

            getListView().setAdapter(mergeAdapter);

            ActivityHelper.showToast(getActivity(), "Added command", Toast.LENGTH_SHORT);

        }
    }

    /**
     * Lowers the count by one while it is at least 1, so the lowest stored value is 0, which shows
     * no command rows. The rebuild is the same as in addCommand.
     */
    private void removeCommand() {

        ProviderUris.Devices.Device device = ProviderUris.Devices.devices[accessoryType];

        int numCommands = sharedPrefs.getInt("accessory_num_commands", device.options.numCommands);

        if (numCommands >= 1) {

            sharedPrefs.edit().putInt("accessory_num_commands", --numCommands).commit();

            adaptersBuilt = false;

            mergeAdapter = new MergeAdapter();

            buildRows();

            getListView().setAdapter(mergeAdapter);

            ActivityHelper.showToast(getActivity(), "Removed command", Toast.LENGTH_SHORT);

        }
    }

    private void closeScreen() {

        // Finishing the activity also destroys this fragment, and onDestroy then dismisses any
        // open dialog.
        getActivity().finish();

    }

    /**
     * Dispatches on the id each builder set on its row view. Rows that set no id, or that were
     * added as disabled, never reach a branch here.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        long rowId = v.getId();

        if (rowId == R.id.clear_alerts) {

            onClearAlertsClick();

        } else if (rowId == R.id.accessory) {

            showAccessoryDialog();

        } else if (rowId == R.id.command_notes) {

            showNotesDialog();

        } else if (rowId == R.id.command_on_dismiss) {

            editCommandOnDismiss();

        } else if (rowId == R.id.command_1) {

            editCommand1();

        } else if (rowId == R.id.command_2) {

            editCommand2();

        } else if (rowId == R.id.command_3) {

            editCommand3();

        } else if (rowId == R.id.command_4) {

            editCommand4();

        } else if (rowId == R.id.command_5) {

            editCommand5();

        } else if (rowId == R.id.to) {

            toggleTo();

        } else if (rowId == R.id.cc) {

            toggleCc();

        } else if (rowId == R.id.body) {

            toggleBody();

        } else if (rowId == R.id.body_n) {

            editBodyCount();

        } else if (rowId == R.id.show_contact_photo) {
        	
        	toggleContactPhoto();
        	
        } else if (rowId == R.id.background_image) {
        	
        	pickBackgroundImage();
        	        
        } else if (rowId == R.id.split_long_emails) {

            toggleSplitLongEmails();

        } else if (rowId == R.id.max_notifications) {

            editMaxNotifications();

        } else if (rowId == R.id.notification_size) {

            editNotificationSize();

        } else if (rowId == R.id.notification_reverse) {

            toggleNotificationReverse(v);

        } else if (rowId == R.id.notification_annotate) {

            toggleNotificationAnnotate(v);

        } else if (rowId == R.id.vibrate_on) {

            editVibrateLength();

        } else if (rowId == R.id.vibrate_pause) {

            editVibratePause();

        } else if (rowId == R.id.pebble_vibration_pattern) {

            pickVibrationPattern();

        } else if (rowId == R.id.confirmation_notification) {

            toggleConfirmation(v);

        } else if (rowId == R.id.vibrate_repeat_count) {

            editRepeatCount();

        } else if (rowId == R.id.canned_reply_name1) {

            editReplyName1();

        } else if (rowId == R.id.canned_reply1) {

        } else if (rowId == R.id.canned_reply_name2) {

            editReplyName2();

        } else if (rowId == R.id.canned_reply2) {

        } else if (rowId == R.id.canned_reply_name3) {

            editReplyName3();

        } else if (rowId == R.id.canned_reply_name4) {

            editReplyName4();

        } else if (rowId == R.id.canned_reply_name5) {

            editReplyName5();

        } else if(rowId == R.id.canned_reply3) {
        	
        } else if (rowId == R.id.vibrate_on_command) {

            toggleVibrateOnCommand();

        } else if (rowId == R.id.command_success) {

            chooseSuccessVibration();

        } else if (rowId == R.id.command_failure) {

            chooseFailureVibration();

        }
    }

	private void editReplyName1() {
        // The current name is shown as the dialog's text, falling back to the default string
        // resource. The same key and fallback are used when the name row is built, so the dialog
        // starts from what the row shows.
        String currentName1 = sharedPrefs.getString("accessory_action1_name",
        		getString(R.string.canned_reply_name1));

        showCannedReplyDialog("DIALOG_TAG_canned_reply", getString(R.string.reply_name), currentName1, "",
                0, false, replyName1Listener);
    }

    private void editReplyName2() {
        String currentName2 = sharedPrefs.getString("accessory_action2_name",
                getString(R.string.canned_reply_name2));

        showCannedReplyDialog("DIALOG_TAG_canned_reply2", getString(R.string.reply_name), currentName2, "",
                0, false, replyName2Listener);
    }

    private void editReplyName3() {
        String currentName3 = sharedPrefs.getString("accessory_action3_name",
                getString(R.string.canned_reply_name3));

        showCannedReplyDialog("DIALOG_TAG_canned_reply3", getString(R.string.reply_name), currentName3, "",
                0, false, replyName3Listener);
    }

    private void editReplyName4() {
        String currentName4 = sharedPrefs.getString("accessory_action4_name",
                getString(R.string.canned_reply_name4));

        showCannedReplyDialog("DIALOG_TAG_canned_reply4", getString(R.string.reply_name), currentName4, "",
                0, false, replyName4Listener);
    }

    private void editReplyName5() {
        String currentName5 = sharedPrefs.getString("accessory_action5_name",
                getString(R.string.canned_reply_name5));

        showCannedReplyDialog("DIALOG_TAG_canned_reply5", getString(R.string.reply_name), currentName5, "",
                0, false, replyName5Listener);
    }

    /**
     * Request code 256 is matched in onActivityResult, which stores the returned vibrate_id and
     * restarts the success loader.
     */
    private void chooseSuccessVibration() {
        startVibrationPicker(256,
                sharedPrefs.getString("accessory_send_success", "2"));
    }

    /**
     * Request code 257 is the failure counterpart; the default "4" matches onCreate and the
     * failure fallback in onActivityResult.
     */
    private void chooseFailureVibration() {
        startVibrationPicker(257,
                sharedPrefs.getString("accessory_send_failure", "4"));
    }

    /**
     * Starts ChooseVibrationActivity by explicit component, passing the current vibration id. The
     * other extras are fixed values that this screen does not change.
     */
    private void startVibrationPicker(int requestCode, String vibrateId) {

        Intent vibrateIntent = new Intent();

        ComponentName component = new ComponentName(getActivity().getApplicationContext(),
                ChooseVibrationActivity.class);

        vibrateIntent.setComponent(component);

        Bundle extras = new Bundle();

        extras.putString("vibrate_id", vibrateId);

        extras.putString("id", "-1");

        extras.putInt("alert_type", -1);

        extras.putInt("vibrate_on_sound", -1);

        vibrateIntent.putExtras(extras);

        startActivityForResult(vibrateIntent, requestCode);
    }

    /**
     * Type 1 clears events on a background thread through ClearAlertsTask, and type 0 clears
     * locally. Every other type does nothing, even when its device shows the row.
     */
    private void onClearAlertsClick() {

        if (accessoryType == 1) {

            new ClearAlertsTask().execute();

        } else if (accessoryType == 0) {

            clearLocalAlerts();

        }
    }

    private void clearLocalAlerts() {

        // Runs on the UI thread and shows the cleared toast without checking a result.
        ToqAppletManager.getInstance(getActivity().getApplicationContext()).deleteAll();

        Toast.makeText(getActivity(), R.string.cleared, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs NotificationUtil.deleteAllEvents off the UI thread and shows the outcome as a toast in
     * onPostExecute. A result of -1 means nothing was cleared; any other count is reported as
     * cleared.
     */
    private class ClearAlertsTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {

            return deleteEvents(params);
        }

        @Override
        protected void onPostExecute(Integer nRowsDeleted) {

            showDeleteResult(nRowsDeleted);
        }

        protected Integer deleteEvents(Void... params) {
            // Uses getActivity from the background thread; if the fragment were detached by then,
            // this would be null.
            return NotificationUtil.deleteAllEvents(getActivity());

        }

        protected void showDeleteResult(Integer result) {
            int nRowsDeleted = result.intValue();

            if (nRowsDeleted != -1) {

                Toast.makeText(getActivity(), R.string.cleared, Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), R.string.no_events_cleared, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both the title and the body come from string resources; the body id comes from the current
     * device entry. The dialog is kept in resultDialog so dismissDialogs can close it.
     */
    private void showNotesDialog() {

        ProviderUris.Devices.Device device = ProviderUris.Devices.devices[accessoryType];

        int notesBodyId = device.notesBodyRes;

        String title = getString(R.string.sony_notes_title);

        String body = getString(notesBodyId);

        resultDialog = AlertUtils.showAlertDialog(getSherlockActivity(), title, body, true);
    }

    /**
     * Toggles read the checkbox, invert it, commit the new value and only then update the
     * checkbox, so the stored value and the display change together.
     */
    private void toggleTo() {
        CompoundButton chk = (CompoundButton) toView.findViewById(R.id.chk);

        boolean newValue = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("to", newValue).commit();

        chk.setChecked(newValue);
    }

    private void toggleContactPhoto() {
    	CompoundButton chk = (CompoundButton) contactPhotoView.findViewById(R.id.chk);

    	boolean newValue = !(chk.isChecked());

    	sharedPrefs.edit().putBoolean("show_contact_photo", newValue).commit();

    	chk.setChecked(newValue);
    }
    
    /**
     * Prompts the user to pick a background image
     * from available gallery apps
     * 
     */
    private void pickBackgroundImage(){
    	
    	Intent intent = new Intent(Intent.ACTION_PICK);
    	
    	intent.setType("image/*");
    	
    	// Request code 133 is the one onActivityResult handles for the chosen image.
    	startActivityForResult(intent, 133);
    	
    }

    private void toggleCc() {
        CompoundButton chk = (CompoundButton) ccView.findViewById(R.id.chk);

        boolean newValue = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("cc", newValue).commit();

        chk.setChecked(newValue);
    }

    /**
     * Flips Body, then shows or hides the body rows with animation. The notification rows follow
     * body AND split_long_emails. Example: turning body off with splitting on hides both groups;
     * turning it back on shows both again.
     */
    private void toggleBody() {
        CompoundButton chk = (CompoundButton) bodyView.findViewById(R.id.chk);

        boolean body = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("body", body).commit();

        bodyAdapter.setBodyVisible(body, true);

        boolean splitLongEmails = sharedPrefs.getBoolean("split_long_emails", false);

        if (notificationSettingsAdapter != null) {
            // The non-short-circuit & gives the same result as && for two booleans here.
            notificationSettingsAdapter.setRows((body & splitLongEmails), true);
        }

        chk.setChecked(body);
    }

    /**
     * The body-count dialog is the only text dialog that passes true for bodyCount, which adds the
     * show-entire-message checkbox that BodyCountListener turns into -1.
     */
    private void editBodyCount() {
        showCannedReplyDialog("DIALOG_TAG_body_n", getString(R.string.number_characters_preview), "", "",
                2, true, bodyCountListener);
    }

    private void editMaxNotifications() {
        showCannedReplyDialog("DIALOG_TAG_max_notifications", getString(R.string.number_of_notifications), "", "",
                2, false, maxNotificationsListener);
    }

    private void editNotificationSize() {
        showCannedReplyDialog("DIALOG_TAG_notification_size", getString(R.string.number_of_characters), "", "",
                2, false, notificationSizeListener);
    }

    /**
     * splitEmailsView exists only once BodyRowAdapter has built its second row, so this is only
     * reachable from a tap on that row. The body rows are refreshed afterwards, which rebuilds the
     * split row and resets its background.
     */
    private void toggleSplitLongEmails() {

        CompoundButton chk = (CompoundButton) splitEmailsView.findViewById(R.id.chk);

        boolean body = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("split_long_emails", body).commit();

        notificationSettingsAdapter.setRows(body, true);

        bodyAdapter.setBodyVisible(true, false);

        chk.setChecked(body);
    }

    /**
     * Takes the tapped view as an argument because the notification rows are created by an adapter
     * and not kept in fields.
     */
    private void toggleNotificationReverse(View v) {

        CompoundButton chk = (CompoundButton) v.findViewById(R.id.chk);

        boolean value = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("notification_reverse", value).commit();

        chk.setChecked(value);
    }

    private void toggleNotificationAnnotate(View v) {

        CompoundButton chk = (CompoundButton) v.findViewById(R.id.chk);

        boolean value = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("notification_annotate", value).commit();

        chk.setChecked(value);
    }

    /**
     * Converts stored milliseconds to slider steps of a tenth of a second, out of a maximum of 100
     * (ten seconds). Example: 500 ms becomes 0.5 seconds, then step 5. VibrateLengthListener
     * reverses this.
     */
    private void editVibrateLength() {
        int vibrateOn = sharedPrefs.getInt("vibrate", 500);

        double seconds = ((double) vibrateOn / 1000.0);

        seconds = seconds * 10.0;

        showDelayDialog(getString(R.string.vibrate_length), 100, (int) seconds, vibrateLengthListener);
    }

    /**
     * Same conversion as the vibrate length: 1200 ms stored becomes 1.2 seconds, then slider step
     * 12.
     */
    private void editVibratePause() {
        int vibrateOff = sharedPrefs.getInt("pause", 500);

        double seconds = ((double) vibrateOff / 1000.0);

        seconds = seconds * 10.0;

        showDelayDialog(getString(R.string.vibrate_pause), 100, (int) seconds, vibratePauseListener);
    }

    private void pickVibrationPattern() {

        showPatternDialog();

    }

    private void editRepeatCount() {

        showRepeatCountDialog(repeatCountListener);

    }

    /**
     * Writes confirmation_notification, the key addConfirmationRow reads.
     */
    private void toggleConfirmation(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(R.id.chk);

        boolean value = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("confirmation_notification", value).commit();

        chk.setChecked(value);
    }

    /**
     * Each edit method pairs a dialog tag with its listener; restoreDialogListeners uses the same
     * pairs after recreation.
     */
    private void editCommandOnDismiss() {

        showDismissCommandDialog("DIALOG_TAG_command_on_dismiss", commandOnDismissListener);
    }

    private void editCommand1() {
        showCommandDialog("DIALOG_TAG_command_1", commandListener1);
    }

    private void editCommand2() {
        showCommandDialog("DIALOG_TAG_command_2", commandListener2);
    }

    private void editCommand3() {
        showCommandDialog("DIALOG_TAG_command_3", commandListener3);
    }

    private void editCommand4() {
        showCommandDialog("DIALOG_TAG_command_4", commandListener4);
    }

    private void editCommand5() {
        showCommandDialog("DIALOG_TAG_command_5", commandListener5);
    }

    /**
     * Stores the chosen command under commandOnDismiss and updates the preview and hint on
     * commandOnDismissView in place, without rebuilding the list.
     */
    class CommandOnDismissListener implements DismissCommandDialog.DismissCommandListener {

        @Override
        public void onCommandSelected(DialogFragment dialog, int command) {
            dialog.dismiss();

            dialogFragment = null;

            View commandRow = commandOnDismissView;

            String commandString = NotificationResources.getActionName(getActivity(), command);
            TextView vibrateOnView = (TextView) commandRow.findViewById(R.id.txt_preview);
            vibrateOnView.setText(commandString);

            int hint = NotificationResources.getNoneHint(getActivity(), command);
            TextView secondaryView = (TextView) commandRow.findViewById(R.id.txt_secondary);
            secondaryView.setText(hint);

            sharedPrefs.edit().putInt("commandOnDismiss", command).commit();
        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }
    }

    /**
     * Reports whether the text parses as a Java int. It rejects values beyond the int range, such
     * as 99999999999, that pass the digits-only check.
     */
    private static boolean fitsInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only onConfirmWithCheck does anything; plain onConfirm is ignored. A checked box becomes -1,
     * meaning the whole message, and is shown with the "all" string.
     */
    class BodyCountListener implements TextInputDialog.TextConfirmWithCheckListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {

        }

        @Override
        public void onConfirmWithCheck(DialogFragment dialog, String output, boolean isChecked) {

            // -1 means the entire message
            if (isChecked) {
                output = "-1";
            }

            if (!TextUtils.isEmpty(output)) {
                // isDigitsOnly rejects any sign, so "-1" is allowed explicitly and other negatives
                // such as "-5" are dropped silently. The dialog still closes when the input is
                // ignored.
                if ((TextUtils.isDigitsOnly(output) || output.equals("-1")) && fitsInt(output)) {
                    int size = Integer.parseInt(output);

                    sharedPrefs.edit().putInt("body_n", size).commit();

                    // bodyCountView is the row most recently built by BodyRowAdapter, so this
                    // updates the row currently on screen.
                    TextView vibrateOnView = (TextView) bodyCountView.findViewById(R.id.txt_preview);
                    String all = getString(R.string.all);
                    vibrateOnView.setText(size > -1 ? "" + size + " " + getString(R.string.characters) : all);
                }
            }

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Accepts digits or -1 within int range. The row is found by id in the merge adapter, since
     * NotificationSettingsAdapter does not keep it in a field.
     */
    class MaxNotificationsListener implements TextInputDialog.TextConfirmWithCheckListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
        }

        @Override
        public void onConfirmWithCheck(DialogFragment dialog, String output, boolean isChecked) {

            if (!TextUtils.isEmpty(output)) {
                if ((TextUtils.isDigitsOnly(output) || output.equals("-1")) && fitsInt(output)) {
                    int size = Integer.parseInt(output);

                    sharedPrefs.edit().putInt("max_notifications", size).commit();

                    View maxNotificationsView = mergeAdapter.findViewById(R.id.max_notifications);

                    TextView resultView = (TextView) maxNotificationsView.findViewById(R.id.txt_preview);
                    resultView.setText("" + size);
                }
            }

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Unlike the other two number listeners, this one does not accept -1; any input that is not
     * all digits, or that overflows an int, is dropped without saving.
     */
    class NotificationSizeListener implements TextInputDialog.TextConfirmWithCheckListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
        }

        @Override
        public void onConfirmWithCheck(DialogFragment dialog, String output, boolean isChecked) {

            if (!TextUtils.isEmpty(output)) {
                if (TextUtils.isDigitsOnly(output) && fitsInt(output)) {
                    int size = Integer.parseInt(output);

                    sharedPrefs.edit().putInt("notification_size", size).commit();

                    View maxNotificationsView = mergeAdapter.findViewById(R.id.notification_size);

                    TextView resultView = (TextView) maxNotificationsView.findViewById(R.id.txt_preview);
                    resultView.setText("" + size);
                }
            }

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Two rows per command: position 0 is the name row and position 1 the reply editor, which is
     * added as a bottom row under the name. A new view is built on every call and convertView is
     * ignored.
     */
    private class CannedReplyAdapter5 extends AnimatedArrayAdapter {
        public CannedReplyAdapter5(Context context, List<Integer> objects, int rowCount) {
            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;
            if (position == 0) {
                cannedReplyView = addCannedReplyNameRow("accessory_action5_name",
                        getString(R.string.canned_reply_name5), R.id.canned_reply_name5);
            } else if (position == 1) {
                cannedReplyView = addCannedReplyRow(R.id.canned_reply5, "accessory_action5_data", false,
                        132);
            }

            return cannedReplyView;
        }
    }

    /**
     * Same two-row layout for command 4, using the action4 keys and request code 131.
     */
    private class CannedReplyAdapter4 extends AnimatedArrayAdapter {
        public CannedReplyAdapter4(Context context, List<Integer> objects, int rowCount) {
            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;
            if (position == 0) {
                cannedReplyView = addCannedReplyNameRow("accessory_action4_name",
                        getString(R.string.canned_reply_name4), R.id.canned_reply_name4);
            } else if (position == 1) {
                cannedReplyView = addCannedReplyRow(R.id.canned_reply4, "accessory_action4_data", false,
                        131);
            }

            return cannedReplyView;
        }
    }

    /**
     * Same two-row layout for command 3, using the action3 keys and request code 130.
     */
    private class CannedReplyAdapter3 extends AnimatedArrayAdapter {
        public CannedReplyAdapter3(Context context, List<Integer> objects, int rowCount) {
            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;
            if (position == 0) {
                cannedReplyView = addCannedReplyNameRow("accessory_action3_name",
                        getString(R.string.canned_reply_name3), R.id.canned_reply_name3);
            } else if (position == 1) {
                cannedReplyView = addCannedReplyRow(R.id.canned_reply3, "accessory_action3_data", false,
                        130);
            }

            return cannedReplyView;
        }
    }

    /**
     * Same two-row layout for command 2, using the action2 keys and request code 129.
     */
    private class CannedReplyAdapter2 extends AnimatedArrayAdapter {
        public CannedReplyAdapter2(Context context, List<Integer> objects, int rowCount) {
            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;
            if (position == 0) {
                cannedReplyView = addCannedReplyNameRow("accessory_action2_name",
                        getString(R.string.canned_reply_name2), R.id.canned_reply_name2);
            } else if (position == 1) {
                cannedReplyView = addCannedReplyRow(R.id.canned_reply2, "accessory_action2_data", false,
                        129);
            }

            return cannedReplyView;
        }
    }

    /**
     * Same two-row layout for command 1, using the action1 keys and request code 128; type 3
     * builds the same editor row directly in buildRows.
     */
    private class CannedReplyAdapter1 extends AnimatedArrayAdapter {

        public CannedReplyAdapter1(Context context, List<Integer> objects, int rowCount) {

            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;

            if (position == 0) {

                cannedReplyView = addCannedReplyNameRow("accessory_action1_name",
                		getString(R.string.canned_reply_name1), R.id.canned_reply_name1);

            } else if (position == 1) {

                cannedReplyView = addCannedReplyRow(R.id.canned_reply1, "accessory_action1_data", false,
                        128);

            }

            return cannedReplyView;
        }
    }

    /**
     * Saves a non-empty reply name and refreshes the adapter so the name row is rebuilt from the
     * new value. Empty input shows the bad-input toast and keeps the old name; the dialog closes
     * either way.
     */
    class ReplyName1Listener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
            if (TextUtils.isEmpty(output)) {

                ActivityHelper.showToast(getActivity(), getString(R.string.bad_input), Toast.LENGTH_SHORT);

            } else {
                sharedPrefs.edit().putString("accessory_action1_name", output).commit();
                // Refreshing the adapter rebuilds its rows, and addCannedReplyNameRow reads the
                // new name from the preference.
                cannedReplyAdapter1.notifyDataSetChanged();
            }

            dialog.dismiss();
            dialogFragment = null;
        }

    }

    /**
     * Same as ReplyName1Listener but for action 2 and cannedReplyAdapter2.
     */
    class ReplyName2Listener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
            if (TextUtils.isEmpty(output)) {

                ActivityHelper.showToast(getActivity(), getString(R.string.bad_input), Toast.LENGTH_SHORT);

            } else {
                sharedPrefs.edit().putString("accessory_action2_name", output).commit();
                cannedReplyAdapter2.notifyDataSetChanged();
            }

            dialog.dismiss();
            dialogFragment = null;
        }

    }

    /**
     * Same as ReplyName1Listener but for action 3 and cannedReplyAdapter3.
     */
    class ReplyName3Listener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
            if (TextUtils.isEmpty(output)) {

                ActivityHelper.showToast(getActivity(), getString(R.string.bad_input), Toast.LENGTH_SHORT);

            } else {
                sharedPrefs.edit().putString("accessory_action3_name", output).commit();
                cannedReplyAdapter3.notifyDataSetChanged();
            }

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Same as ReplyName1Listener but for action 4 and cannedReplyAdapter4.
     */
    class ReplyName4Listener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
            if (TextUtils.isEmpty(output)) {

                ActivityHelper.showToast(getActivity(), getString(R.string.bad_input), Toast.LENGTH_SHORT);

            } else {
                sharedPrefs.edit().putString("accessory_action4_name", output).commit();
                cannedReplyAdapter4.notifyDataSetChanged();
            }

            dialog.dismiss();
            dialogFragment = null;
        }

    }

    /**
     * Same as ReplyName1Listener but for action 5 and cannedReplyAdapter5.
     */
    class ReplyName5Listener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onConfirm(DialogFragment dialog, String output) {
            if (TextUtils.isEmpty(output)) {

                ActivityHelper.showToast(getActivity(), getString(R.string.bad_input), Toast.LENGTH_SHORT);

            } else {
                sharedPrefs.edit().putString("accessory_action5_name", output).commit();
                cannedReplyAdapter5.notifyDataSetChanged();
            }

            dialog.dismiss();
            dialogFragment = null;
        }

    }

    /**
     * Flips vibrate-on-send and animates the success and failure rows in or out. The toggle's
     * background is switched between top and singleton, so the group outline matches whether rows
     * follow it.
     */
    private void toggleVibrateOnCommand() {
        CompoundButton chk = (CompoundButton) vibrateOnCommandView.findViewById(R.id.chk);

        boolean newValue = !(chk.isChecked());

        sharedPrefs.edit().putBoolean("accessory_vibrate_on_send", newValue).commit();

        if (!newValue) {
            vibrateOnCommandView.setBackgroundResource(R.drawable.selector_list_singleton);
        } else {
            vibrateOnCommandView.setBackgroundResource(R.drawable.selector_list_top);
        }

        vibrateOnCommandAdapter.showResultRows(newValue, true);

        chk.setChecked(newValue);
    }

    /** Dismiss dialogs. */
    private void dismissDialogs() {
        // The reference is cleared only after dismiss returns. If dismiss throws, the exception is
        // printed and the field keeps the old dialog.
        if (dialogFragment != null) {
            try {
                dialogFragment.dismiss();
                dialogFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultDialog != null) {
            try {
                resultDialog.dismiss();
                resultDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result can arrive after the fragment has been detached; without an activity, the
        // getActivity calls below would fail, so the result is dropped.
        if (getActivity() == null) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        /* Receive results for background image selection */
    	if (requestCode == 133) {
    		         
    		// For request 133, a null intent (no image picked) keeps the stored image. A returned
    		// URI is saved as a string and shown in the background row's icon.
    		Uri imageUri = null;
    		           
    		if (data == null){
    			
                String storedPath = sharedPrefs.getString("background_image", "None");

                // The "None" marker maps to a null URI, which clears the icon.
                imageUri = storedPath.equals("None") ? null : Uri.parse(storedPath);

    		} else {
    			
    			imageUri = data.getData();
    			
    			sharedPrefs.edit().putString("background_image", imageUri.toString()).commit();
    			    	
    		}
    		
    		ImageView iconView = (ImageView) backgroundImageView.findViewById(R.id.img_icon);
    		
        	iconView.setVisibility(View.VISIBLE);
    		
        	iconView.setImageURI(imageUri);
    	
    	}

        /* Receive canned reply texts and chosen vibrations */
        if (data != null) {

            // All other request codes need the returned extras, so they are handled only when an
            // intent came back.
            Bundle extras = data.getExtras();

            // Requests 128 to 132 each store the returned "text" extra as HTML under the matching
            // action data key and refresh the view that shows it. Any exception is printed and the
            // result is otherwise ignored.
            if (requestCode == 128) {

                try {

                    String htmlReply = extras.getString("text");

                    sharedPrefs.edit().putString("accessory_action1_data", htmlReply).commit();

                    // When the two-row adapter exists, a refresh rebuilds the editor row from the
                    // preference. Otherwise the reply editor was added directly by buildRows, so
                    // it is found by id and updated in place.
                    if (cannedReplyAdapter1 != null) {

                        cannedReplyAdapter1.notifyDataSetChanged();

                    } else {

                        RichEditText rtv = (RichEditText) mergeAdapter.findViewById(R.id.canned_reply1).findViewById(
                                R.id.edt);

                        rtv.setText(Html.fromHtml(htmlReply));
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else if (requestCode == 129) {

                try {

                    String htmlReply = extras.getString("text");

                    sharedPrefs.edit().putString("accessory_action2_data", htmlReply).commit();

                    if (cannedReplyAdapter2 != null) {

                        cannedReplyAdapter2.notifyDataSetChanged();

                    } else {

                        RichEditText rtv = (RichEditText) mergeAdapter.findViewById(R.id.canned_reply2).findViewById(
                                R.id.edt);

                        rtv.setText(Html.fromHtml(htmlReply));
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else if (requestCode == 130) {

                try {

                    String htmlReply = extras.getString("text");

                    sharedPrefs.edit().putString("accessory_action3_data", htmlReply).commit();

                    cannedReplyAdapter3.notifyDataSetChanged();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (requestCode == 131) {

                try {

                    String htmlReply = extras.getString("text");

                    sharedPrefs.edit().putString("accessory_action4_data", htmlReply).commit();

                    cannedReplyAdapter4.notifyDataSetChanged();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (requestCode == 132) {

                try {

                    String htmlReply = extras.getString("text");

                    sharedPrefs.edit().putString("accessory_action5_data", htmlReply).commit();

                    cannedReplyAdapter5.notifyDataSetChanged();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (requestCode == 256) {

                // Bundle.getString with a default returns "2" when the extra is missing, matching
                // the other success fallbacks.
                this.successVibrateId = extras.getString("vibrate_id", "2");

                sharedPrefs.edit().putString("accessory_send_success", successVibrateId).commit();

                // restartLoader drops the old query and runs onCreateLoader again, which reads the
                // successVibrateId field that was just updated.
                getActivity().getSupportLoaderManager().restartLoader(successLoaderId, null, this);

            } else if (requestCode == 257) {

                this.failureVibrateId = extras.getString("vibrate_id", "4");

                sharedPrefs.edit().putString("accessory_send_failure", failureVibrateId).commit();

                getActivity().getSupportLoaderManager().restartLoader(failureLoaderId, null, this);

            }

        }
    }

    /**
     * Shown with the "DIALOG_TAG_repeat_count" tag. The lint warning is suppressed because
     * DialogFragment.show with a transaction commits that transaction itself.
     */
    @SuppressLint("CommitTransaction")
    private void showRepeatCountDialog(RepeatCountDialog.RepeatCountListener listener) {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = RepeatCountDialog.newInstance(listener);
        try {

            Bundle extras = new Bundle();
            extras.putInt("infinite", R.string.infinite);
            extras.putString("title", getString(R.string.cycles));

            dialogFragment.setArguments(extras);

            dialogFragment.show(ft, "DIALOG_TAG_repeat_count");
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Stores the chosen cycle count, where -1 means infinite, and writes the matching label into
     * the repeat row's preview.
     */
    class RepeatCountListener implements RepeatCountDialog.RepeatCountListener {

        @Override
        public void onRepeatCountSelected(DialogFragment dialog, int count) {

            sharedPrefs.edit().putInt("cycles", count).commit();

            TextView repeatTextView = (TextView) vibrateRepeatView.findViewById(R.id.txt_preview);
            String countString = "" + count;
            countString = (count == -1) ? getString(R.string.infinite) : countString;
            repeatTextView.setText(countString);

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();

            dialogFragment = null;
        }

    }

    /**
     * Shows the success and failure vibration rows under the vibrate-on-command toggle. The list
     * items carry no data; their count, 0 or 2, decides how many rows getView builds.
     */
    class ResultRowAdapter extends ArrayAdapter<Integer> {

        boolean animateRows;

        public ResultRowAdapter(Context context, List<Integer> objects) {
            super(context, 0, objects);

        }

        /**
         * Showing appends two items and hiding clears them; the flag stored here decides whether
         * getView animates the rows it builds next.
         */
        public void showResultRows(boolean show, boolean animate) {

            this.animateRows = animate;

            if (show) {

                add(1);
                add(1);

            } else {

                clear();
            }

            notifyDataSetChanged();
        }

        /**
         * Position 0 is the success row and position 1 the failure row. Both are rebuilt on every
         * call from the current cursors, so a refresh after a load shows the new names.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = null;

            if (position == 0) {
                item = createSuccessRow();
            } else if (position == 1) {
                item = createFailureRow();
            }

            if (animateRows) {

                // ObjectAnimator exists from API 11, so older versions use a view Animation loaded
                // from R.anim.right_left instead; both run for 250 ms.
                if (Build.VERSION.SDK_INT >= 11) {
                    animateIn((ViewGroup) item);
                } else {
                    animateInLegacy((ViewGroup) item);
                }
            }

            return item;
        }

        // Only called on API 11+
        @TargetApi(11)
        private void animateIn(ViewGroup root) {
            // Slides the row in from 600 pixels to the right back to its resting position. The
            // listener receives this adapter, so it can act on the adapter when the animation
            // ends.
            Animator animator = ObjectAnimator.ofFloat(root, "translationX", 600f, 0f);
            animator.addListener(new ResultRowAnimationListener(this));
            animator.setDuration(250l);
            animator.start();
        }

        private void animateInLegacy(ViewGroup root) {
            Animation anim = AnimationUtils.loadAnimation(root.getContext(), R.anim.right_left);
            anim.setAnimationListener(new ResultRowFlagResetListener(this));
            anim.setDuration(250);
            root.startAnimation(anim);
        }

        /**
         * Takes the name column from the success cursor's current row when the cursor has rows,
         * and shows an empty name otherwise. The view is kept in commandSuccessView, which is
         * replaced on each rebuild.
         */
        private View createSuccessRow() {

            String commandName = "";

            if ((successCursor != null) && (successCursor.getCount() > 0)) {

                int idx = successCursor.getColumnIndex("name");

                commandName = successCursor.getString(idx);

            }

            commandSuccessView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                    R.string.command_success, commandName, R.string.hint_command_success);

            commandSuccessView.setBackgroundResource(R.drawable.selector_list_middle);

            commandSuccessView.setId(R.id.command_success);

            return commandSuccessView;
        }

        /**
         * Failure counterpart of createSuccessRow; its bottom background closes the group below
         * the success row.
         */
        private View createFailureRow() {

            String commandName = "";

            if ((failureCursor != null) && (failureCursor.getCount() > 0)) {

                int idx = failureCursor.getColumnIndex("name");

                commandName = failureCursor.getString(idx);

            }

            commandFailureView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                    R.string.command_failure, commandName, R.string.hint_command_failure);

            commandFailureView.setBackgroundResource(R.drawable.selector_list_bottom);

            commandFailureView.setId(R.id.command_failure);

            return commandFailureView;
        }
    }

    /**
     * Both loaders query the vibration provider for the single row whose _id is the current
     * success or failure id. Any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader result = null;

        if (id == successLoaderId) {

            result = new CursorLoader(getActivity(), ProviderUris.vibrateUri, null, "_id=?",
                    new String[] { successVibrateId }, null);

        } else if (id == failureLoaderId) {

            result = new CursorLoader(getActivity(), ProviderUris.vibrateUri, null, "_id=?",
                    new String[] { failureVibrateId }, null);
        }

        return result;
    }

    /**
     * Moves the cursor to its first row so createSuccessRow or createFailureRow can read the name
     * at once. It stores the cursor in the field for this loader's id, then refreshes the result
     * rows if they exist.
     */
    public void handleLoadedCursor(Loader loader, Cursor c) {

        int id = loader.getId();

        if (c != null) {
            c.moveToFirst();
        }

        if (id == successLoaderId) {

            successCursor = c;

            if (successCursor != null) {
                successCursor.moveToFirst();
            }

            if (vibrateOnCommandAdapter != null) {

                vibrateOnCommandAdapter.notifyDataSetChanged();
            }

        } else if (id == failureLoaderId) {

            failureCursor = c;

            if (failureCursor != null) {
                failureCursor.moveToFirst();
            }

            if (vibrateOnCommandAdapter != null) {

                vibrateOnCommandAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * For type 7 the dialog also gets compound_reply set to true; other types get an empty
     * arguments bundle.
     */
    @SuppressLint("CommitTransaction")
    private void showCommandDialog(String tag, CommandDialog.CommandListener listener) {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = CommandDialog.newInstance(listener);
        try {

            Bundle extras = new Bundle();
            // Android Wear
            if (accessoryType == 7) {
                extras.putBoolean("compound_reply", true);
            }
            dialogFragment.setArguments(extras);

            dialogFragment.show(ft, tag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    @SuppressLint("CommitTransaction")
    private void showDismissCommandDialog(String tag, DismissCommandDialog.DismissCommandListener listener) {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = DismissCommandDialog.newInstance(listener);
        try {
            dialogFragment.show(ft, tag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Shared by the reply-name, body-count and notification-number dialogs. The bundle carries the
     * title, the starting text, the hint and the input type, plus the checkbox label id when
     * bodyCount is true.
     */
    @SuppressLint("CommitTransaction")
    private void showCannedReplyDialog(String tag, String title, String content, String hint, int inputType,
            boolean bodyCount, TextInputDialog.TextInputListener listener) {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = TextInputDialog.newInstance(listener);
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("text", content);
        extras.putString("hint", hint);
        extras.putInt("type", inputType);

        if (bodyCount) {
            extras.putInt("check_string_id", R.string.show_entire_message);
        }

        dialogFragment.setArguments(extras);
        try {
            dialogFragment.show(ft, tag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * The slider starts at progress and runs to totalProgress. The length and pause dialogs share
     * the "DIALOG_TAG_delay" tag, which restoreDialogListeners tells apart by title.
     */
    private void showDelayDialog(String title, int totalProgress, int progress, SliderDialog.SliderListener listener) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = SliderDialog.newInstance(listener);
        try {

            Bundle extras = new Bundle();
            extras.putString("title", title);
            extras.putInt("Slider", progress);
            extras.putInt("totalProgress", totalProgress);

            dialogFragment.setArguments(extras);

            dialogFragment.show(ft, "DIALOG_TAG_delay");
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Updates one command row after a command is picked. It rewrites the preview and hint, stores
     * the command under prefKey, and expands or collapses the reply rows below with animation.
     */
    class CommandChoiceListener implements CommandDialog.CommandListener {

        int rowViewId = 0;

        String prefKey = "";
        
        private AnimatedArrayAdapter cannedAdapter;

        CommandChoiceListener(int id, String prefKey, AnimatedArrayAdapter cannedAdapter) {

            this.rowViewId = id;

            this.prefKey = prefKey;
            
            this.cannedAdapter = cannedAdapter;
        }

        @Override
        public void onCommandSelected(DialogFragment dialog, int command) {
            dialog.dismiss();
            dialogFragment = null;

            // The row is looked up by id in the merge adapter at selection time, so the lookup
            // reaches the row view currently added to it.
            View commandRow = mergeAdapter.findViewById(rowViewId);

            String commandString = NotificationResources.getActionName(getActivity(), command);

            TextView vibrateOnView = (TextView) commandRow.findViewById(R.id.txt_preview);
            vibrateOnView.setText(commandString);

            int hint = NotificationResources.getNoneHint(getActivity(), command);
            TextView secondaryView = (TextView) commandRow.findViewById(R.id.txt_secondary);
            secondaryView.setText(hint);

            sharedPrefs.edit().putInt(prefKey, command).commit();

            // Android Wear uses the ten-row command adapter, as addCommandRow does.
            AnimatedArrayAdapter shownAdapter = (accessoryType == 7) ? commandAdapterFor(rowViewId) : cannedAdapter;

            // Canned reply command
            if (command == 2) {

                // Command 2 expands the reply rows and turns the command row's background into a
                // top piece; any other command collapses them and makes it a singleton again.
                shownAdapter.populate(true, true);

                commandRow.setBackgroundResource(R.drawable.selector_list_top);

            } else {

                shownAdapter.populate(false, true);

                commandRow.setBackgroundResource(R.drawable.selector_list_singleton);
            }

        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }
    }

    /**
     * Maps a command row id to its ten-row adapter. Any id other than commands 1 to 4, including
     * an unknown one, returns the command 5 adapter.
     */
    private AnimatedArrayAdapter commandAdapterFor(int rowId) {
        if (rowId == R.id.command_1) {
            return commandAdapter1;
        } else if (rowId == R.id.command_2) {
            return commandAdapter2;
        } else if (rowId == R.id.command_3) {
            return commandAdapter3;
        } else if (rowId == R.id.command_4) {
            return commandAdapter4;
        }
        return commandAdapter5;
    }

    @SuppressLint("CommitTransaction")
    private void showAccessoryDialog() {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Built with the plain constructor and given its listener directly, unlike the other
        // dialogs; the show call is not wrapped in a try, so an exception from it propagates.
        dialogFragment = new IconListDialog();
        ((IconListDialog) dialogFragment).setListener(accessoryPickerListener);
        dialogFragment.show(ft, "DIALOG_TAG_accessory");
    }

    private void showPatternDialog() {
        dismissDialogs();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = VibrationDialog.newInstance(patternListener);
        try {
            dialogFragment.show(ft, patternDialogTag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Stores the chosen pattern number and updates the pattern row's preview with the label
     * addVibrationPatternRow would show for it.
     */
    class VibrationPatternListener implements VibrationDialog.VibrationListener {

        @Override
        public void onSelect(DialogFragment dialog, int pattern) {

            sharedPrefs.edit().putInt("accessory_pebble_vibration_pattern", pattern).commit();

            TextView textView = (TextView) patternView.findViewById(R.id.txt_preview);

            textView.setText(NotificationResources.getStringResource(pattern));

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Holds the body-count row and, except for types 3 and 7, the split-emails row. It also sets
     * bodyView's background so the Body toggle becomes a middle or bottom piece depending on
     * whether rows follow it.
     */
    class BodyRowAdapter extends ArrayAdapter<Integer> {

        boolean animateRows;

        private boolean showSecondRow = true;

        public BodyRowAdapter(Context context, List<Integer> objects) {
            super(context, 0, objects);

            // Pebble or Android Wear
            if ((accessoryType == 3) || (accessoryType == 7)) {
                showSecondRow = false;
            }

        }

        /**
         * Assigns the outer notificationSettingsAdapter field and refreshes this adapter;
         * BodyRowAdapter keeps no reference of its own.
         */
        public void setSplitEmailsAdapter(NotificationSettingsAdapter adapter) {
            notificationSettingsAdapter = adapter;

            this.notifyDataSetChanged();
        }

        /**
         * Showing always clears first and then adds one or two items, so calling it again while
         * shown does not add duplicates.
         */
        public void setBodyVisible(boolean show, boolean animate) {

            this.animateRows = animate;

            if (show) {

                clear();

                add(1);

                if (showSecondRow) {
                    add(2);
                }

                bodyView.setBackgroundResource(R.drawable.selector_list_middle);

                boolean splitLongEmails = sharedPrefs.getBoolean("split_long_emails", false);

                if (splitEmailsView != null) {

                    if (splitLongEmails) {

                        splitEmailsView.setBackgroundResource(R.drawable.selector_list_bottom);

                    } else {
                        splitEmailsView.setBackgroundResource(R.drawable.selector_list_bottom);
                    }
                }

            } else {

                clear();

                bodyView.setBackgroundResource(R.drawable.selector_list_bottom);

            }

            this.notifyDataSetChanged();
        }

        /**
         * Position 0 builds the body-count row and position 1 the split-emails row, each read
         * fresh from the preferences.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View item = null;

            if (position == 0) {
                item = createBodyCountRow();
            } else if (position == 1) {
                item = createSplitEmailsRow();
            }

            if (animateRows) {

                if (Build.VERSION.SDK_INT >= 11) {
                    animateIn((ViewGroup) item);
                } else {
                    animateInLegacy((ViewGroup) item);
                }
            }

            return item;
        }

        // Only called on API 11+
        @TargetApi(11)
        private void animateIn(ViewGroup root) {
            Animator animator = ObjectAnimator.ofFloat(root, "translationX", 600f, 0f);
            animator.addListener(new BodyRowAnimationListener(this));
            animator.setDuration(250l);
            animator.start();
        }

        private void animateInLegacy(ViewGroup root) {
            Animation anim = AnimationUtils.loadAnimation(root.getContext(), R.anim.right_left);
            anim.setAnimationListener(new BodyRowFlagResetListener(this));
            anim.setDuration(250);
            root.startAnimation(anim);
        }

        /**
         * A stored -1 (the default) is shown as "all"; any other value is shown as a count of
         * characters. The row is a bottom piece when it is the only body row.
         */
        private View createBodyCountRow() {

            int bodyCount = sharedPrefs.getInt("body_n", -1);

            String all = getString(R.string.all);

            String bodyCountString = bodyCount > -1 ? "" + bodyCount + " " + getString(R.string.characters) : all;

            bodyCountView = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.body_n,
                    bodyCountString, R.string.hint_body_n);

            if (showSecondRow) {
                bodyCountView.setBackgroundResource(R.drawable.selector_list_middle);
            } else {
                bodyCountView.setBackgroundResource(R.drawable.selector_list_bottom);
            }

            bodyCountView.setId(R.id.body_n);

            return bodyCountView;
        }

        /**
         * The split row is a middle piece while splitting is on, because the notification rows
         * follow it, and a bottom piece otherwise. The view is kept in splitEmailsView for the
         * toggle and background updates.
         */
        private View createSplitEmailsRow() {

            boolean splitLongEmails = sharedPrefs.getBoolean("split_long_emails", false);

            splitEmailsView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(),
                    R.string.split_long_emails, R.string.hint_split_long_emails);

            splitEmailsView.setId(R.id.split_long_emails);

            if (splitLongEmails) {

                splitEmailsView.setBackgroundResource(R.drawable.selector_list_middle);

            } else {

                splitEmailsView.setBackgroundResource(R.drawable.selector_list_bottom);
            }

            CompoundButton chk = (CompoundButton) splitEmailsView.findViewById(R.id.chk);

            chk.setChecked(splitLongEmails);

            return splitEmailsView;
        }
    }

    /**
     * Four notification rows shown under the split-emails toggle: max notifications, notification
     * size, reverse and annotate. The item values are unused; only the count matters to getView.
     */
    class NotificationSettingsAdapter extends ArrayAdapter<Integer> {

        boolean animateRows;

        public NotificationSettingsAdapter(Context context, List<Integer> objects) {
            super(context, 0, objects);

        }

        /**
         * Showing clears and adds four items; it also switches the split row to a middle piece,
         * and hiding makes it a bottom piece again.
         */
        public void setRows(boolean show, boolean animate) {
            this.animateRows = animate;

            if (show) {

                clear();

                add(1);
                add(1);
                add(1);
                add(1);

                if (splitEmailsView != null) {

                    splitEmailsView.setBackgroundResource(R.drawable.selector_list_middle);
                }

            } else {
                clear();

                if (splitEmailsView != null) {

                    splitEmailsView.setBackgroundResource(R.drawable.selector_list_bottom);
                }

            }

            this.notifyDataSetChanged();
        }

        /**
         * Position decides the row: 0 max notifications, 1 size, 2 reverse, 3 annotate. The last
         * one is the bottom piece of the group.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = null;

            if (position == 0) {

                item = createMaxNotificationsRow();

            } else if (position == 1) {

                item = createNotificationSizeRow();

            } else if (position == 2) {

                item = createNotificationReverseRow();

            } else if (position == 3) {

                item = createNotificationAnnotateRow();

            }

            if (animateRows) {

                if (Build.VERSION.SDK_INT >= 11) {
                    animateIn((ViewGroup) item);
                } else {
                    animateInLegacy((ViewGroup) item);
                }
            }

            return item;
        }

        // Only called on API 11+
        @TargetApi(11)
        private void animateIn(ViewGroup root) {
            Animator animator = ObjectAnimator.ofFloat(root, "translationX", 600f, 0f);
            animator.addListener(new NotificationRowAnimationListener(this));
            animator.setDuration(250l);
            animator.start();
        }

        private void animateInLegacy(ViewGroup root) {
            Animation anim = AnimationUtils.loadAnimation(root.getContext(), R.anim.right_left);
            anim.setAnimationListener(new NotificationRowFlagResetListener(this));
            anim.setDuration(250);
            root.startAnimation(anim);
        }

        private View createMaxNotificationsRow() {

            // Defaults to 3 when unset; MaxNotificationsListener writes the same key.
            int maxNotificationsValue = sharedPrefs.getInt("max_notifications", 3);

            View row = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                    R.string.max_notifications, Integer.toString(maxNotificationsValue), R.string.max_notifications_hint);

            row.setBackgroundResource(R.drawable.selector_list_middle);

            row.setId(R.id.max_notifications);

            return row;
        }

        private View createNotificationSizeRow() {

            // Defaults to 160 when unset; NotificationSizeListener writes the same key and rejects
            // negative input.
            int notificationSizeValue = sharedPrefs.getInt("notification_size", 160);

            View row = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(),
                    R.string.notification_size, Integer.toString(notificationSizeValue), R.string.notification_size_hint);

            row.setBackgroundResource(R.drawable.selector_list_middle);

            row.setId(R.id.notification_size);

            return row;
        }

        private View createNotificationReverseRow() {

            View row = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(),
                    R.string.notification_reverse, R.string.notification_reverse_hint);

            row.setBackgroundResource(R.drawable.selector_list_middle);

            row.setId(R.id.notification_reverse);

            // Both the reverse and annotate toggles default to true, so a fresh install shows them
            // checked.
            boolean notificationReverse = sharedPrefs.getBoolean("notification_reverse", true);

            CompoundButton chk = (CompoundButton) row.findViewById(R.id.chk);

            chk.setChecked(notificationReverse);

            return row;
        }

        private View createNotificationAnnotateRow() {

            View row = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(),
                    R.string.notification_annotate, R.string.notification_annotate_hint);

            row.setBackgroundResource(R.drawable.selector_list_bottom);

            row.setId(R.id.notification_annotate);

            boolean notificationAnnotate = sharedPrefs.getBoolean("notification_annotate", true);

            CompoundButton chk = (CompoundButton) row.findViewById(R.id.chk);

            chk.setChecked(notificationAnnotate);

            return row;
        }
    }

    /**
     * Converts a slider step to milliseconds. Example: selection 7 is 0.7 seconds, stored as 700
     * and previewed through delay_format.
     */
    private class VibrateLengthListener implements SliderDialog.SliderListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onSelect(DialogFragment dialog, int selection) {
            double seconds = (double) selection / 10.0;

            SharedPreferences.Editor editor = sharedPrefs.edit();
            // The cast truncates the product; for a step of 3, 0.3 * 1000 in double arithmetic is
            // 300.00000000000006, which truncates to 300.
            editor.putInt("vibrate", (int) (seconds * 1000));
            editor.commit();

            String delay = String.format(getString(R.string.delay_format), seconds);

            TextView vibrateOnView = (TextView) vibrateLengthView.findViewById(R.id.txt_preview);

            vibrateOnView.setText(delay);

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Same conversion as VibrateLengthListener, stored under pause. Example: selection 15 gives
     * 1.5 seconds, stored as 1500.
     */
    private class VibratePauseListener implements SliderDialog.SliderListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;

        }

        @Override
        public void onSelect(DialogFragment dialog, int selection) {
            double seconds = (double) selection / 10.0;

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("pause", (int) (seconds * 1000));
            editor.commit();

            String delay = String.format(getString(R.string.delay_format), seconds);

            TextView vibrateOnView = (TextView) vibratePauseView.findViewById(R.id.txt_preview);

            vibrateOnView.setText(delay);

            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Ten rows in pairs, one per action 1 to 5: even positions are name rows and odd positions
     * reply editors with request codes 128 to 132. All editors are middle pieces except the last,
     * which closes the group as a bottom piece.
     */
    private class CannedRepliesAdapter extends AnimatedArrayAdapter {
        public CannedRepliesAdapter(Context context, List<Integer> objects, int rowCount) {
            super(context, objects, rowCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cannedReplyView = null;

            if (position == 0) {
                cannedReplyView = addCannedReplyNameRow("accessory_action1_name",
                		getString(R.string.canned_reply_name1), R.id.canned_reply_name1);
            } else if (position == 1) {
                cannedReplyView = addCannedReplyRowStyled(R.id.canned_reply1, "accessory_action1_data", false,
                        128, true);
            } else if (position == 2) {
                cannedReplyView = addCannedReplyNameRow("accessory_action2_name",
                		getString(R.string.canned_reply_name2), R.id.canned_reply_name2);
            } else if (position == 3) {
                cannedReplyView = addCannedReplyRowStyled(R.id.canned_reply2, "accessory_action2_data", false,
                        129, true);
            } else if (position == 4) {
                cannedReplyView = addCannedReplyNameRow("accessory_action3_name",
                		getString(R.string.canned_reply_name3), R.id.canned_reply_name3);
            } else if (position == 5) {
                cannedReplyView = addCannedReplyRowStyled(R.id.canned_reply3, "accessory_action3_data", false,
                        130, true);
            } else if (position == 6) {
                cannedReplyView = addCannedReplyNameRow("accessory_action4_name",
                		getString(R.string.canned_reply_name4), R.id.canned_reply_name4);
            } else if (position == 7) {
                cannedReplyView = addCannedReplyRowStyled(R.id.canned_reply4, "accessory_action4_data", false,
                        131, true);
            } else if (position == 8) {
                cannedReplyView = addCannedReplyNameRow("accessory_action5_name",
                		getString(R.string.canned_reply_name5), R.id.canned_reply_name5);
            } else if (position == 9) {
                cannedReplyView = addCannedReplyRowStyled(R.id.canned_reply5, "accessory_action5_data", false,
                        132, false);
            }

            return cannedReplyView;
        }
    }
}
