/*
 * A settings screen that shows every option as one scrolling list, built once into a MergeAdapter
 * from header rows, single rows and two small sub-adapters. Clicks are routed by row id: toggles
 * flip a checkbox and commit the new value to the default SharedPreferences, other rows open
 * activities or dialog fragments, and dialog callbacks write their choice and refresh the row's
 * preview text. The static prefs field must be set in onCreate before onActivityCreated builds the
 * rows, because every row builder reads it. One dialogFragment slot and one alertDialog slot hold
 * whatever dialog is open; each show method clears both before opening a new one. A cursor loader
 * over non-hidden accounts supplies the count shown on the email accounts row.
 */
package com.pelnozo.wearmaillib.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.AccountActivity;
import com.pelnozo.wearmaillib.activity.AdvancedActivity;
import com.pelnozo.wearmaillib.activity.ConfigureAccessoriesActivity;
import com.pelnozo.wearmaillib.activity.ConfigureNotificationsActivity;
import com.pelnozo.wearmaillib.activity.LogActivity;
import com.pelnozo.wearmaillib.activity.TransferActivity;
import com.pelnozo.wearmaillib.adapter.AnimatedArrayAdapter;
import com.pelnozo.wearmaillib.dialog.AppPickerDialog;
import com.pelnozo.wearmaillib.dialog.NoticeActionDialog;
import com.pelnozo.wearmaillib.dialog.TimeRangeDialog;
import com.pelnozo.wearmaillib.dialog.WifiSleepDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import junit.framework.Assert;

/**
 * LoaderCallbacks is used as a raw type, so onLoadFinished receives the cursor as an Object and
 * casts it.
 */
public class WearSettingsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks
{
    public static final String TAG = WearSettingsFragment.class.getName();

    /**
     * Held in a field because SharedPreferences keeps only weak references to registered
     * listeners; without this field the listener could be collected and stop firing.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Rows and sub-adapters appear in the list in the order they are added, so the sequence of add
     * calls in buildRows fixes the screen layout and the row positions.
     */
    private MergeAdapter mergeAdapter;
    private ActionBar actionBar;
    private boolean subtitlePending;
    /**
     * Static, so every instance and every inner class reads the same object; each onCreate
     * reassigns it to the application's default preferences.
     */
    static SharedPreferences prefs;
    /**
     * Last plain AlertDialog opened by a toggle or by showAlert's callers; dismissDialogs closes
     * it before any new dialog opens.
     */
    private AlertDialog alertDialog;
    /**
     * Stops buildRows from adding a second copy of every row if onActivityCreated runs again on
     * the same instance, since mergeAdapter is created only once in onCreate.
     */
    private boolean rowsBuilt;
    /**
     * Read once in buildRows; each builder then passes either its hint string id or -1, so
     * changing the preference later does not alter rows that already exist.
     */
    private boolean secondLineHints;
    /**
     * Row views kept in fields so listeners and toggles can reach their checkbox or preview text
     * after the list is built.
     */
    private View noticeActionRow;
    private View systemTrayRow;
    private View popupRow;
    private View emailAccountsRow;
    private View smsRow;
    private View wifiSleepRow;
    private View wakeupRow;
    /**
     * Single slot for the open DialogFragment. Every show method fills it after dismissDialogs,
     * and most dialog callbacks dismiss it and set it back to null.
     */
    private DialogFragment dialogFragment;
    /**
     * Created by setupDndAdapter; toggleDnd and TimeDialogListener use it directly to show, hide
     * or redraw the do-not-disturb time row.
     */
    private DndAdapter dndAdapter = null;

    /**
     * Listener instances live in fields so restoreDialogs can attach the same objects to dialogs
     * the fragment manager recreates.
     */
    private NoticeActionListener noticeActionListener = new NoticeActionListener();
    WifiSleepListener wifiSleepListener = new WifiSleepListener();

    private TimeDialogListener timeDialogListener = new TimeDialogListener();

    /**
     * Derived from the class's hash code, so it is the same for every instance in the process;
     * onCreateLoader and bindCursor both compare against it.
     */
    private static final int LOADER_ID = WearSettingsFragment.class.hashCode();
    private ClientDialogListener clientDialogListener = new ClientDialogListener();

    @Override
    public void onLoadFinished(Loader loader, Object data) 
    {
        // Delegates to bindCursor, which checks the loader id and fills the email accounts
        // preview.
        bindCursor(loader, (Cursor) data);
    }

    /**
     * Dialogs are reattached before prefs is set; restoreDialogs touches only the fragment manager
     * and the listener fields. prefs must be ready before onActivityCreated because the row
     * builders read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        

        // A saved state means this is a recreation, the only case in which dialog fragments can
        // already exist under this fragment's tags.
        if(savedInstanceState != null){
            restoreDialogs(savedInstanceState);
        }
        
        // The application context is used for the preferences so the static field does not hold on
        // to the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsListener = new PrefsChangeListener();
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        // Created here rather than in onActivityCreated so that, together with rowsBuilt, the list
        // contents survive a view being rebuilt.
        mergeAdapter = new MergeAdapter();

        setHasOptionsMenu(true);
    }

    /**
     * After recreation the fragment manager brings back any open dialog, but its listener pointed
     * at the old fragment. Each dialog is looked up by the same tag its show method used and given
     * this instance's listener. If more than one is found, dialogFragment ends up holding the last
     * one in the order wifi sleep, notice action, time, app picker.
     */
    private void restoreDialogs(Bundle savedInstanceState) {
        

        // restore the wifi sleep dialog if we were showing it
        FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
        
        // The tag strings here must match those passed to show() in the show methods, or a
        // restored dialog keeps a stale listener.
        Fragment fragment = fm.findFragmentByTag("wifiSleep");
        if(fragment != null){
            dialogFragment = (DialogFragment) fragment;
            ((WifiSleepDialog)dialogFragment).setListener(wifiSleepListener);
        }
        
        // restore the notice action dialog if we were showing it
        fragment = fm.findFragmentByTag("tag_notice_action_dialog");
        if(fragment != null)
        {
            dialogFragment = (DialogFragment) fragment;
            ((NoticeActionDialog)dialogFragment).setListener(noticeActionListener);
        }
        
        
        fragment = fm.findFragmentByTag("timeDialog");
        if(fragment != null)
        {
            dialogFragment = (DialogFragment) fragment;
            ((TimeRangeDialog)dialogFragment).setListener(timeDialogListener);
        }
        
        
        fragment = fm.findFragmentByTag("client_dialog_tag");
        if(fragment != null)
        {
            dialogFragment = (DialogFragment) fragment;
            ((AppPickerDialog)dialogFragment).setListener(clientDialogListener);
        }
        

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        Log.i(TAG, "onCreateView()");
        // The list layout is inflated without being attached; the fragment adds it to the
        // container.
        return inflater.inflate(Resources.Layout.list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The action bar is only reachable once the activity exists, so it is fetched here rather
        // than in onCreate.
        actionBar = getSherlockActivity().getSupportActionBar();
        
        if(subtitlePending) {
            actionBar.setSubtitle(Resources.String.settings);
            subtitlePending = false;
        }

        // The built-in list selector is hidden; each row draws its own pressed state through the
        // selector_list_* backgrounds it is given.
        getListView().setSelector(android.R.color.transparent);

        // Rows are built before the adapter is set, so the list never shows a partial set of rows.
        buildRows();

        setListAdapter(mergeAdapter);
        getListView().forceLayout();
        
        // Started last because a finished load can be delivered at once, and bindCursor needs
        // emailAccountsRow to exist already. The activity's loader manager is used, so the loader
        // is keyed by LOADER_ID at activity level.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * Re-reads accessory preferences each time the fragment comes back, for example after
     * returning from an activity it launched. The master condition is show_accessory true and
     * current_accessory equal to 7; populate receives its inverse, so show_accessory true with
     * accessory 7 gives populate(false, false).
     */
    @Override
    public void onResume() 
    {
        super.onResume();

        boolean showAccessory = WearSettingsFragment.prefs.getBoolean("show_accessory", false);
        int currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
        boolean masterOn = showAccessory && currentAccessory == 7;
        if(accessoryAdapter != null){
            accessoryAdapter.populate(!masterOn, false);
        }
        
        currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
        // -1 means no accessory has been chosen; the configure row then keeps the preview it was
        // built with.
        if (currentAccessory != -1) {
            final String deviceName = getString(ProviderUris.Devices.DeviceNames.getDeviceNameRes(currentAccessory));
            // MergeAdapter.findViewById searches the views added to the adapter, so this finds the
            // row created in addConfigureAccessoriesRow even when it is scrolled off screen.
            View configureAccessoriesRow = mergeAdapter.findViewById(Resources.Id.configure_accessories);
            TextView txtPreview = (TextView) configureAccessoriesRow.findViewById(Resources.Id.txt_preview);
            txtPreview.setText(deviceName);
        }
    }

    @Override
    public void onStop() 
    {
        super.onStop();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onDestroy() 
    {
        // Any open dialog fragment is closed; an exception from dismiss is ignored so the listener
        // below is still unregistered.
        if(dialogFragment != null) {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
            }
        }
        
        // The static prefs object outlives this fragment, so the listener, which reaches this
        // fragment's row views, must be removed here.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Only logs; the hint is otherwise passed straight to the base class.
        if(isVisibleToUser)
            Log.i(TAG, "settings fragment visibible");
    }

    /**
     * The add calls set the list order: general, accounts, device notifications, accessory,
     * diagnostics, then a bottom spacer.
     */
    private void buildRows() 
    {
        if(!rowsBuilt) {
            rowsBuilt = true;

            // Default false, so rows carry no second line until the preference is set.
            secondLineHints = prefs.getBoolean("second_line_hints", false);

            addGeneralRows();
            addAccountRows();
            addDeviceRows();
            addAccessoryRows();
            addDiagnosticsRows();
            
            // add extra space at bottom
            View rowView = AlertUtils.RowViews.createSpaceRow(getActivity());
            mergeAdapter.addView(rowView);
        }
    }

    /**
     * The header comes first, then alerts styled as the top of a group, three middle rows, the
     * do-not-disturb toggle styled as the bottom, and finally the do-not-disturb sub-adapter, so
     * its time row sits directly under the toggle.
     */
    private void addGeneralRows() 
    {
        // general header row
        View headerRow = AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.global_settings);
        mergeAdapter.addView(headerRow);

        addAlertsRow();
        addVolumeRow();
        addVibrateRow();
        addDisconnectsRow();

        // createDndRow has already added the toggle row; setupDndAdapter may change that row's
        // background to the middle style when the time row will follow it.
        setupDndAdapter(createDndRow());
    }

    private void addDeviceRows() 
    {        
        // device header row
        View rowView = AlertUtils.RowViews.createHeaderRow(getActivity(),  Resources.String.device_notifications);
        mergeAdapter.addView(rowView);

        addNoticeActionRow();
        addSystemTrayRow();
        addPopupRow();
        addWakeupRow();
        addConfigureNotificationsRow();
    }

    /**
     * Order matters for the group styling: the accessory checkbox (top), the master switch
     * sub-adapter (middle), then the configure row (bottom).
     */
    private void addAccessoryRows() 
    {
        // accessory header row
        View headerRow = AlertUtils.RowViews.createHeaderRow(getActivity(),  Resources.String.accessory_notifications);
        mergeAdapter.addView(headerRow);
        addAccessoryRow();
        boolean showAccessory = WearSettingsFragment.prefs.getBoolean("show_accessory", false);
        int currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
        boolean masterOn = showAccessory && currentAccessory == 7;
        // Starts with an empty list of capacity 1 and a duration argument of 1; populate decides
        // what the adapter contains.
        accessoryAdapter = new MasterSwitchAdapter(getActivity(),  new ArrayList(1), 1);
        accessoryAdapter.populate(!masterOn, false);
        mergeAdapter.addAdapter(accessoryAdapter);
        addConfigureAccessoriesRow();
    }

    /**
     * Hint rows follow one pattern: a hint string id when hints are on, -1 otherwise, then an id
     * that onListItemClick dispatches on.
     */
    private void addAlertsRow() 
    {
        // alerts enabled
        int hintRes = secondLineHints ? Resources.String.hint_alerts_enabled : -1;
        View rowView = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.alerts_enabled, hintRes);
        rowView.setBackgroundResource(Resources.Drawable.selector_list_top);
        rowView.setId(Resources.Id.alerts_enabled);

        // The true flag marks the view as enabled in MergeAdapter, so taps on it reach
        // onListItemClick; header and spacer rows are added without it.
        mergeAdapter.addView(rowView, true);
        CompoundButton chk = (CompoundButton) rowView.findViewById(Resources.Id.chk);
        // Defaults to true, so alerts count as enabled until the user turns them off.
        chk.setChecked(prefs.getBoolean("alerts_enabled", true));

        // With the row itself not focusable or clickable, the touch goes to the ListView, which
        // reports it through onListItemClick instead of the row consuming it.
        rowView.setFocusableInTouchMode(false);
        rowView.setFocusable(false);
        rowView.setClickable(false);
    }

    /**
     * Inflates its own layout rather than using a RowViews helper, so the text, hint and icon are
     * set by hand.
     */
    private void addVolumeRow() 
    {
        // volume settings
        int hintRes = secondLineHints ? Resources.String.hint_volume : -1;
        // volume row
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list view is passed only so layout params are generated; false keeps the row
        // detached until MergeAdapter hands it to the list.
        View row = inflater.inflate(Resources.Layout.row_text_icon, getListView(), false);
        row.setId(Resources.Id.volume);
        row.setBackgroundResource(Resources.Drawable.selector_list_middle);
        mergeAdapter.addView(row, true);

        TextView txt = (TextView) row.findViewById(Resources.Id.txt_text);
        txt.setText(Resources.String.volume);

        txt = (TextView) row.findViewById(Resources.Id.txt_secondary);

        // With hints off hintRes is -1, which is not a valid string id, so setText throws; the
        // catch keeps row building going.
        try{
            txt.setText(hintRes);
            
        }catch(Exception e){
            e.printStackTrace();
        }
        txt.setVisibility(View.VISIBLE);

        ImageView imgIcon = (ImageView) row.findViewById(Resources.Id.img_icon);
        imgIcon.setImageResource(Resources.Drawable.ic_volume);
        imgIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The preview shows the label for the stored mode; a missing notice_action gives 0 and so the
     * none label.
     */
    private void addNoticeActionRow() 
    {
        // notice action
        int hintRes = secondLineHints ? Resources.String.hint_action : -1;
        int actionLabelRes = noticeActionLabelRes(prefs.getInt("notice_action", 0));
        String actionLabel = getString(actionLabelRes);
        noticeActionRow = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.notice_action, actionLabel, hintRes);
        noticeActionRow.setBackgroundResource(Resources.Drawable.selector_list_top);
        noticeActionRow.setId(Resources.Id.notice_action);
        mergeAdapter.addView(noticeActionRow, true);
    }

    private void addSystemTrayRow() 
    {
        // Kept in a field because toggleSystemTray, toggleAccessory and PrefsChangeListener all
        // reach its checkbox later.
        int hintRes = secondLineHints ? Resources.String.hint_system_tray : -1;
        systemTrayRow = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.system_tray, hintRes); 
        systemTrayRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
        systemTrayRow.setId(Resources.Id.system_tray_notifications);
        mergeAdapter.addView(systemTrayRow, true);
        CompoundButton chk = (CompoundButton) systemTrayRow.findViewById(Resources.Id.chk);
        chk.setChecked(prefs.getBoolean("show_system_tray_notifications", true));
    }

    private void addPopupRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_popup : -1; 
        popupRow = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.popup_notifications, hintRes);
        popupRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
        popupRow.setId(Resources.Id.popup_notifications);
        mergeAdapter.addView(popupRow, true);
        CompoundButton chk = (CompoundButton) popupRow.findViewById(Resources.Id.chk);
        // The key must match the one used in togglePopup and PrefsChangeListener character for
        // character, or the three would read different values.
        chk.setChecked(prefs.getBoolean("show_popup_nofications", true));
    }

    private void addConfigureNotificationsRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_configure_notifications : -1;
        View row = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), Resources.String.configure, hintRes); 
        row.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        row.setId(Resources.Id.configure_notifications);
        mergeAdapter.addView(row, true);
    }

    /**
     * Public helper for the accessory checkbox layout. The text is always set; the secondary line
     * is set and shown only when hintRes is not -1, so -1 leaves it in its layout default.
     */
    public final View createCheckboxRow(Context context, int textRes, int hintRes) 
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list view supplies layout params only; the row is not attached here.
        View rowView = inflater.inflate(Resources.Layout.row_accessory_checkbox, getListView(), false);

        TextView txt = (TextView) rowView.findViewById(Resources.Id.txt);
        txt.setText(textRes);

        if(hintRes != -1) {
            TextView txtSecondary = (TextView) rowView.findViewById(Resources.Id.txt_secondary);
            txtSecondary.setText(hintRes);
            txtSecondary.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    private void addAccessoryRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_accessories : -1;
        // Stored in accessoryRow because toggleAccessory reads the checkbox from the field, not
        // from the clicked view.
        accessoryRow = createCheckboxRow(getActivity(), Resources.String.smartwatch_or_accessory, hintRes);
        
        accessoryRow.setBackgroundResource(Resources.Drawable.selector_list_top);
        accessoryRow.setId(Resources.Id.accessory);
        mergeAdapter.addView(accessoryRow, true);
        
        CompoundButton chk = (CompoundButton) accessoryRow.findViewById(Resources.Id.chk);
        // Default false, so the accessory feature is off until turned on.
        chk.setChecked(prefs.getBoolean("show_accessory", false));;
    }

    private void addConfigureAccessoriesRow() 
    {
        int secondaryTextRes = secondLineHints ? Resources.String.hint_configure_accessories : -1;
        // -1 means no accessory chosen and gives an empty preview; any other value is turned into
        // a device name string resource.
        int currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
        String currentDevice = currentAccessory != -1?
                getString(ProviderUris.Devices.DeviceNames.getDeviceNameRes(currentAccessory)) :
                "";

        View row = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.configure, currentDevice, secondaryTextRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        row.setId(Resources.Id.configure_accessories);
        mergeAdapter.addView(row, true);
    }

    private void addVibrateRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_vibrate_on_silent : -1;
        View row = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.vibrate_on_silent, hintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_middle);
        row.setId(Resources.Id.vibrate_on_silent);
        mergeAdapter.addView(row, true);
        CompoundButton chk = (CompoundButton) row.findViewById(Resources.Id.chk);
        chk.setChecked(WearSettingsFragment.prefs.getBoolean("vibrate_on_silent", true));;
    }

    private void addDisconnectsRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_show_disconnects : -1;
        // show disconnects
        View row = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.show_disconnects, hintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_middle);
        row.setId(Resources.Id.show_disconnects);
        mergeAdapter.addView(row, true);
        CompoundButton chk = (CompoundButton) row.findViewById(Resources.Id.chk);
        chk.setChecked(WearSettingsFragment.prefs.getBoolean("show_disconnects", true));;
    }

    /**
     * Adds the toggle row to mergeAdapter itself and also returns it, so setupDndAdapter can
     * restyle the same view.
     */
    View createDndRow() 
    {
        // do not distrub toggle row
        int hintRes = secondLineHints ? Resources.String.hint_enable_do_not_disturb : -1;
        View row = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.enable_do_not_disturb, hintRes);
        CompoundButton chk = (CompoundButton) row.findViewById(Resources.Id.chk);
        chk.setChecked(WearSettingsFragment.prefs.getBoolean("enable_do_not_disturb", false));
        // Bottom style by default; setupDndAdapter and toggleDnd switch it to the middle style
        // while the time row is shown beneath it.
        final int dndBackgroundRes = Resources.Drawable.selector_list_bottom;
        row.setBackgroundResource(dndBackgroundRes);
        row.setId(Resources.Id.enable_do_not_disturb);
        mergeAdapter.addView(row, true);

        return row;
    }

    /**
     * The sub-adapter holds one placeholder item while do-not-disturb is on and none while it is
     * off. When on at build time, the item is added without animation and the toggle row switches
     * to the middle style, since the time row now closes the group. Any exception is swallowed,
     * and the time row is then left out of the list.
     */
    private void setupDndAdapter(View dndRow)
    {
        boolean dndEnabled = WearSettingsFragment.prefs.getBoolean("enable_do_not_disturb", false);
        try {
            dndAdapter = new DndAdapter(getActivity(), new Vector(1));
            if(dndEnabled){
                dndAdapter.setDndEnabled(true, false);
                final int backgroundRes = Resources.Drawable.selector_list_middle;
                dndRow.setBackgroundResource(backgroundRes);               
            }
            else {
                dndAdapter.setDndEnabled(false, false);
            }
            mergeAdapter.addAdapter(dndAdapter);
        }
        catch (Exception e){
            
        }
    }

    /**
     * An ArrayAdapter whose items are placeholders: only the count matters, and each item renders
     * as the do-not-disturb time row.
     */
    class DndAdapter extends ArrayAdapter 
    { 
        /**
         * Set by every setDndEnabled call; while true, each getView starts the slide-in animation
         * on the view it builds.
         */
        boolean animatingIn;
        
        public DndAdapter(Context context, List list) 
        { 
            super(context, 0, list); 
        }

        /**
         * true adds one item and false clears all of them, so enabling twice without disabling in
         * between adds a second item and a second time row.
         */
        public void setDndEnabled(boolean enabled, boolean animatingIn) 
        {
            this.animatingIn = animatingIn;
            // a single item shows the time row
            if(enabled){ 
                add(1); 
            }
            else {
                clear();
            }

            notifyDataSetChanged();
        }

        /**
         * Ignores the recycled view and builds a new row each time, so the day list, the time
         * range and the hint line always reflect the current preferences. The days bitmask
         * defaults to ALL_DAYS when unset.
         */
        @Override
        public View getView(int position, View reusable, ViewGroup parent) 
        {
            Log.i(TAG, "count = " + getCount());
            final int secondaryTextRes = Resources.String.hint_time;
            int dndDays = WearSettingsFragment.prefs.getInt("do_not_disturb_days", ProviderUris.Schedule.WeekdayFlags.ALL_DAYS);
            String days = ProviderUris.Schedule.WeekdayFlags.describeDays(getContext(), dndDays);
            View view = AlertUtils.RowViews.createTwoLineTextPreviewRow(getActivity(), Resources.String.time, days, formatDndTime(), secondaryTextRes);

            // Read on every call, unlike the field of the same name, so the hint line follows the
            // preference without rebuilding the list.
            boolean secondLineHints = WearSettingsFragment.prefs.getBoolean("second_line_hints", false);
            View secondLineView = view.findViewById(Resources.Id.txt_secondary);
            secondLineView.setVisibility(secondLineHints ? View.VISIBLE : View.GONE);

            view.setBackgroundResource(Resources.Drawable.selector_list_bottom);
            // Gives the row the id that onListItemClick maps to the time dialog.
            view.setId(Resources.Id.time);

            if(animatingIn){
                // ObjectAnimator and the translationX property exist only from Honeycomb, so older
                // systems fall back to a view animation loaded from a resource.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                    animateIn((ViewGroup) view);
                }
                else {
                    slideIn((ViewGroup) view);
                }
            }

            return view;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void animateIn(ViewGroup view) 
        {
            // Slides the row from 600 pixels to the right back to its place over 250 ms; the
            // listener receives this adapter.
            ObjectAnimator xSlide = ObjectAnimator.ofFloat(
                view,
                "translationX",
                600,
                0
            );

            xSlide.addListener(new AnimatorEndListener(this));
            xSlide.setDuration(250);
            xSlide.start();
        }
        
        private void slideIn(ViewGroup view) 
        {
            // The resource animation's duration is replaced with 250 ms so both paths take the
            // same time.
            Animation slide = AnimationUtils.loadAnimation(view.getContext(), Resources.Anim.right_left);
            slide.setAnimationListener(new AnimationEndListener(this));
            slide.setDuration(250);
            view.startAnimation(slide);
        }

    }

    /**
     * A spacer separates this group from the general one, followed by email accounts (top), the
     * SMS toggle and SMS app rows (middle), and transfer (bottom).
     */
    private void addAccountRows() 
    {
        // spacer
        View rowView = AlertUtils.RowViews.createSpaceRow(getActivity());
        mergeAdapter.addView(rowView);

        // email accounts
        addEmailRow();

        addSmsRows();

        addTransferRow();
    }

    private void addEmailRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_email_accounts : -1;
        // The preview starts empty; bindCursor fills in the account count once the loader
        // delivers.
        emailAccountsRow = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.email_accounts, "", hintRes);
        emailAccountsRow.setBackgroundResource(Resources.Drawable.selector_list_top);
        emailAccountsRow.setId(Resources.Id.email_accounts);
        mergeAdapter.addView(emailAccountsRow, true);
    }

    private void addSmsRows() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_sms : -1;
        smsRow = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.sms, hintRes);
        smsRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
        smsRow.setId(Resources.Id.sms);
        mergeAdapter.addView(smsRow, true);
        CompoundButton chk = (CompoundButton) smsRow.findViewById(Resources.Id.chk);
        // Default false, so SMS handling stays off until enabled.
        chk.setChecked(WearSettingsFragment.prefs.getBoolean("sms", false));;

        int smsAppHintRes = secondLineHints ? Resources.String.hint_sms_app : -1;

        // An empty package name makes smsAppName fall back to the prompt_me string.
        String currentSmsPackage = WearSettingsFragment.prefs.getString("sms_package_name", ""); 
        View row = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.sms_app, smsAppName(currentSmsPackage), smsAppHintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_middle);
        row.setId(Resources.Id.sms_app);
        mergeAdapter.addView(row, true);
    }

    private void addTransferRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_transfer_settings_and_data : -1;
        View row = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), Resources.String.transfer_settings_and_data, hintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        row.setId(Resources.Id.transfer_settings_and_data);
        mergeAdapter.addView(row, true);
    }

    private void addDiagnosticsRows() 
    {
        // diagnostics header row
        View headerRow = AlertUtils.RowViews.createHeaderRow(getActivity(), Resources.String.diagnostics);
        mergeAdapter.addView(headerRow);

        addAdvancedRow();

        addWifiSleepRow();

        addLogRow();
    }

    private void addAdvancedRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_advanced_settings : -1;
        View row = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), Resources.String.advanced_settings, hintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_top);
        row.setId(Resources.Id.advanced_settings);
        mergeAdapter.addView(row, true);
    }

    /**
     * Reads the system Wi-Fi sleep policy, defaulting to 0, the platform's
     * WIFI_SLEEP_POLICY_DEFAULT, when it is missing.
     */
    private void addWifiSleepRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_wifi_sleep_policy : -1;
        int wifiSleepMode = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
        String sleepLabel = wifiSleepLabel(wifiSleepMode);
        wifiSleepRow = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.wifi_sleep_policy, sleepLabel, hintRes);;
        wifiSleepRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
        wifiSleepRow.setId(Resources.Id.wifi_sleep_policy);
        mergeAdapter.addView(wifiSleepRow, true);
    }

    private void addWakeupRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_wakeup_screen : -1;
        wakeupRow = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.wakeup_screen, hintRes);
        wakeupRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
        wakeupRow.setId(Resources.Id.wakeup_screen);
        mergeAdapter.addView(wakeupRow, true);
        CompoundButton chk = (CompoundButton) wakeupRow.findViewById(Resources.Id.chk);
        // Default false; toggleWakeup writes this key together with remove_screen_lock.
        chk.setChecked(WearSettingsFragment.prefs.getBoolean("wakeup_screen", false));;
    }

    private void addLogRow() 
    {
        int hintRes = secondLineHints ? Resources.String.hint_view_log : -1;
        View row = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), Resources.String.view_log, hintRes);
        row.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        row.setId(Resources.Id.view_log);
        mergeAdapter.addView(row, true);
    }

    /**
     * After saving, the visibility hint is set to true, which in this class only writes a log line
     * before the base call.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * The lint suppression is needed because the transaction is never committed here;
     * DialogFragment.show(ft, tag) commits it. Any open dialog is closed first so dialogFragment
     * holds only this one.
     */
    @SuppressLint("CommitTransaction")
    private void showNoticeActionDialog() 
    {
        dismissDialogs();

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = NoticeActionDialog.newInstance(noticeActionListener);
        try{
            // The tag must match the one restoreDialogs looks up. A failure to show is logged, and
            // dialogFragment still refers to the unshown dialog.
            dialogFragment.show(ft, "tag_notice_action_dialog");
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @SuppressLint("CommitTransaction")
    private void showWifiSleepDialog() 
    {
        dismissDialogs();
        
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = WifiSleepDialog.newInstance(wifiSleepListener);
        
        try{
            // Same tag as restoreDialogs uses for the Wi-Fi sleep dialog.
            dialogFragment.show(ft, "wifiSleep");
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }
    
    /**
     * Maps the platform's three sleep policy constants to labels; any other value returns an empty
     * string.
     */
    private String wifiSleepLabel(int wifiSleepMode) 
    {
        String label = "";
        switch(wifiSleepMode){
            case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
                label = getString(Resources.String.wifi_sleep_default);
                break;
            case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
                label = getString(Resources.String.wifi_sleep_never_plugged);
                break;
            case Settings.System.WIFI_SLEEP_POLICY_NEVER:
                label = getString(Resources.String.wifi_sleep_never);
                break;
        }

        return label;
    }

    /**
     * Maps the stored notice action index to a label: 0 gives none, 1 and 2 give their own labels,
     * and any other value also falls back to none.
     */
    private int noticeActionLabelRes(int mode) 
    {
        int res = Resources.String.none;
        
        switch(mode)
        {
            case 0:
                res = Resources.String.none;
                break;
                
            case 1:
                res = Resources.String.wearmail;
                break;
                
            case 2:
                res = Resources.String.mail_sms;
                break;
        }
        
        return res;
    }

    
    /**
     * Callbacks for the notice action dialog. Both close the dialog through the dialogFragment
     * field rather than the dialog argument, which relies on the field still holding this dialog,
     * as showNoticeActionDialog or restoreDialogs arranges.
     */
    private class NoticeActionListener implements NoticeActionDialog.NoticeActionListener
    {
        @Override
        public void onSelect(DialogFragment dialog, int which) 
        {
            // The selected index is stored unchanged, so the dialog's option order must match the
            // cases in noticeActionLabelRes.
            prefs.edit().putInt("notice_action", which).commit();
            TextView txtPreview = (TextView) noticeActionRow.findViewById(Resources.Id.txt_preview);
            int actionLabelRes = noticeActionLabelRes(which);
            txtPreview.setText(getString(actionLabelRes));

            try{
                dialogFragment.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
            dialogFragment = null;
        }

        @Override
        public void onCancel(DialogFragment dialog) 
        {
            try{
                dialogFragment.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
            dialogFragment = null;
        }
    }

    /**
     * Keeps rows in step with preference writes made anywhere in the process, including this
     * fragment's own commits, which then set a checkbox to the value it already shows. It matters
     * for writes that skip the row: toggleAccessory can turn the system tray preference on without
     * touching its checkbox, and this updates it.
     */
    private class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
        {
            // Any exception, for example when getActivity returns null after the fragment is
            // detached, is printed and dropped so the preference write is not disturbed.
            try
            {
                // Separate from the else-if chain below; the keys are distinct, so at most one
                // branch runs either way.
                if(key.equals("show_popup_nofications"))
                {
                    boolean showPopup = prefs.getBoolean("show_popup_nofications", false);
                    CompoundButton chk = (CompoundButton) popupRow.findViewById(Resources.Id.chk);
                    chk.setChecked(showPopup);
                }
                
                if(key.equals("show_system_tray_notifications"))
                {
                    boolean showSystemTrayIcon = prefs.getBoolean("show_system_tray_notifications", false);
                    CompoundButton chk = (CompoundButton) systemTrayRow.findViewById(Resources.Id.chk);
                    chk.setChecked(showSystemTrayIcon);
                }
                else if(key.equals("sms_package_name"))
                {
                    String smsPackageName = prefs.getString("sms_package_name", "");
                    View row = mergeAdapter.findViewById(Resources.Id.sms_app);
                    TextView txtPreview = (TextView) row.findViewById(Resources.Id.txt_preview);
                    txtPreview.setText(smsAppName(smsPackageName));
                }
                else if(key.equals("enable_do_not_disturb"))
                {
                    // Both the do-not-disturb and the alerts keys send the same reset broadcast,
                    // so alert handling elsewhere picks up the change.
                    AlertUtils.broadcastResetAction(getActivity().getApplicationContext());
                }
                else if(key.equals("alerts_enabled"))
                {
                    AlertUtils.broadcastResetAction(getActivity().getApplicationContext());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the id each builder gave its row. Any enabled row whose id is not listed fails
     * the assertion, which throws AssertionFailedError, so a new clickable row needs a branch
     * here.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) 
    {
        int rowId = v.getId();
        // general
        if(rowId == Resources.Id.alerts_enabled){
            toggleAlerts(v);
        }
        else if(rowId == Resources.Id.volume){
            openSoundSettings();
        }
        else if(rowId == Resources.Id.vibrate_on_silent){
            toggleVibrate(v);
        }                
        else if(rowId == Resources.Id.show_disconnects){
            toggleDisconnects(v);
        }
        else if(rowId == Resources.Id.enable_do_not_disturb){
            toggleDnd(v);
        }
        else if(rowId == Resources.Id.time){
            onDndClick();
        }
        // device rows
        else if(rowId == Resources.Id.notice_action){
            onNoticeActionClick();
        }                
        else if(rowId == Resources.Id.system_tray_notifications){
            toggleSystemTray(v);
        }
        else if(rowId == Resources.Id.wear){
            toggleWear(v);
        }                
        else if(rowId == Resources.Id.popup_notifications){
            togglePopup(v);
        }
        else if(rowId == Resources.Id.configure_notifications){
            openConfigureNotifications();
        }
        // accessory rows
        else if(rowId == Resources.Id.accessory){
            toggleAccessory(v);
        }
        else if(rowId == Resources.Id.master_switch){
            toggleMasterSwitch(v);
        }
        else if(rowId == Resources.Id.configure_accessories){
            openConfigureAccessories();
        }                
        // account rows
        else if(rowId == Resources.Id.email_accounts){
            openAccounts();
        }
        else if(rowId == Resources.Id.sms){
            toggleSms();
        }
        else if(rowId == Resources.Id.sms_app){
            showSmsAppDialog();
        }                
        else if(rowId == Resources.Id.transfer_settings_and_data){
            openTransfer();
        }
        // diagnostics
        else if(rowId == Resources.Id.advanced_settings){
            openAdvanced();
        }
        else if(rowId == Resources.Id.wifi_sleep_policy){
            onWifiSleepClick(v);
        }
        else if(rowId == Resources.Id.wakeup_screen){
            toggleWakeup(v);
        }
        else if(rowId == Resources.Id.view_log){
            openLog();
        }
        else {
            Assert.assertTrue(false);
        }
    }

    /**
     * Toggles share one pattern: the checkbox is taken as the current state, its inverse is
     * committed, then the checkbox is set to match. Alerts also send the reset broadcast right
     * away.
     */
    private void toggleAlerts(View v) 
    {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean alertsEnabled = !chk.isChecked();
        prefs.edit().putBoolean("alerts_enabled", alertsEnabled).commit();
        chk.setChecked(alertsEnabled);

        AlertUtils.broadcastResetAction(getActivity().getApplicationContext());

    }

    /**
     * Opens the system sound settings with request code 0.
     */
    private void openSoundSettings() 
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * Turning popups off in the free version shows a warning, but only while
     * show_popup_lite_warning is true, which defaults to false. The change time is stored from
     * elapsedRealtime before the new value, in two separate commits; the value and the checkbox
     * are updated whether or not the warning appears.
     */
    private void togglePopup(View v) 
    {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();
        boolean isFreeVersion = AppConfig.isFreeVersion;
        boolean showLiteVersionWarning = WearSettingsFragment.prefs.getBoolean("show_popup_lite_warning", false);

        if(isFreeVersion && !newValue && showLiteVersionWarning) {
            dismissDialogs();
            alertDialog = showAlert(getSherlockActivity(), getString(Resources.String.warning), getString(Resources.String.lite_popup_disabled), true); 
        }

        WearSettingsFragment.prefs.edit().putLong("show_popup_nofications_time", SystemClock.elapsedRealtime()).commit();
        
        WearSettingsFragment.prefs.edit().putBoolean("show_popup_nofications", newValue).commit();
        
        chk.setChecked(newValue);
    }

    /**
     * Static helper: an OK button with a listener that does nothing, and a neutral dont-show-again
     * button handled by LitePopupWarningListener. The dialog is shown before being returned, so
     * callers keep it only in order to dismiss it later.
     */
    public static AlertDialog showAlert(Activity activity, String title, String message, boolean showDontShowWarningButton) 
    {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();  
        dialog.setTitle(title);
        dialog.setMessage(message); 

        OnClickListener listener = new NoOpDialogListener();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), listener);

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(Resources.String.dont_show_again), new LitePopupWarningListener()); 

        dialog.show();

        return dialog;
    }

    /**
     * Reads the checkbox from systemTrayRow rather than the clicked view. Hiding the tray is
     * refused while show_accessory is true and current_accessory is 7: an info dialog appears, and
     * neither the preference nor the checkbox changes.
     */
    private void toggleSystemTray(View v) 
    {
        CompoundButton chk = (CompoundButton) systemTrayRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        boolean showAccessory = WearSettingsFragment.prefs.getBoolean("show_accessory", false);
        int currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
        boolean isWearAccessory = showAccessory && currentAccessory == 7;
        if(!newValue && isWearAccessory)
        {
            // if the accessory is enabled, make sure the system tray icon can't be hidden. 
            // the accessory depends on it.
            String title = getString(Resources.String.information);
            String message = getString(Resources.String.wear_status_alert);
            AlertUtils.showInfoDialog(getActivity(), title, message);
        }
        else
        {
            prefs.edit().putBoolean("show_system_tray_notifications", newValue).commit();
            chk.setChecked(newValue);
        }
    }

    /**
     * Stores the inverted checkbox state under vibrate_on_silent and updates the checkbox.
     */
    private void toggleVibrate(View v) 
    {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        prefs.edit().putBoolean("vibrate_on_silent", newValue).commit();
        
        chk.setChecked(newValue);
    }

    private void toggleDisconnects(View v) 
    {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        prefs.edit().putBoolean("show_disconnects", newValue).commit();
        
        chk.setChecked(newValue);
    }

    private void onWifiSleepClick(View v) 
    {
        showWifiSleepDialog();
    }

    /**
     * The same value is written to wakeup_screen and remove_screen_lock, so both settings always
     * move together from this row.
     */
    private void toggleWakeup(View v) 
    {
        CompoundButton chk = (CompoundButton) wakeupRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        prefs.edit().putBoolean("wakeup_screen", newValue).commit();
        prefs.edit().putBoolean("remove_screen_lock", newValue).commit();
        
        chk.setChecked(newValue);
    }

    private void onNoticeActionClick() 
    {
        showNoticeActionDialog();
    }

    /**
     * Enabling shows the time row with the slide-in animation and restyles the toggle as a middle
     * row; disabling removes it at once and restores the bottom style. The commit also fires
     * PrefsChangeListener, which sends the reset broadcast.
     */
    private void toggleDnd(View v) 
    {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        prefs.edit().putBoolean("enable_do_not_disturb", newValue).commit();
        
        chk.setChecked(newValue);

        final int backgroundResId = Resources.Drawable.selector_list_bottom;;
        if(newValue){
            dndAdapter.setDndEnabled(true, true);
            final int backgroundRes = Resources.Drawable.selector_list_middle;
            v.setBackgroundResource(backgroundRes);
        } else {
            dndAdapter.setDndEnabled(false, false);
            v.setBackgroundResource(backgroundResId);
        }
    }

    private void onDndClick() 
    {
        showDndTimeDialog();
    }

    private void openAccounts()
    {
        ActivityHelper.startActivity(getActivity(), AccountActivity.class);
    }

    /**
     * Enabling shows an info dialog about SMS, but the value is committed either way; disabling
     * shows nothing.
     */
    private void toggleSms() 
    {
        CompoundButton chk = (CompoundButton) smsRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();
        
        if(newValue)
        {
            String title = getString(Resources.String.information);
            String message = getString(Resources.String.sms_warning);
            alertDialog = AlertUtils.showInfoDialog(getSherlockActivity(), title, message);
        }

        prefs.edit().putBoolean("sms", newValue).commit();
        
        chk.setChecked(newValue);
    }

    /**
     * Opens the app picker with a type argument of 1, which must be set before show. The tag
     * matches restoreDialogs.
     */
    private void showSmsAppDialog() 
    {
        dismissDialogs();
        
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = AppPickerDialog.newInstance(clientDialogListener);
        
        try{
            Bundle args = new Bundle();
            args.putInt("type", 1);
            dialogFragment.setArguments(args);
            dialogFragment.show(ft, "client_dialog_tag");
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    private void openConfigureNotifications() 
    {
        ActivityHelper.startActivity(getActivity(), ConfigureNotificationsActivity.class);
    }
    
    private void openAdvanced() 
    {
        ActivityHelper.startActivity(getActivity(), AdvancedActivity.class);
    }

    private void openConfigureAccessories() 
    {
        ActivityHelper.startActivity(getActivity(), ConfigureAccessoriesActivity.class);
    }


    /**
     * When enabling with current_accessory 7 while the system tray is hidden, the tray preference
     * is forced on first, so the accessory is never on without it; PrefsChangeListener then checks
     * the tray row. Enabling also shows an info dialog and calls an AlertUtils helper with the
     * application context. Disabling only writes false.
     */
    private void toggleAccessory(View v) 
    {
        CompoundButton chk = (CompoundButton) accessoryRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        if(newValue)
        {
            int currentAccessory = WearSettingsFragment.prefs.getInt("current_accessory", -1);
            boolean isSonyAccessory = currentAccessory == 7;
            boolean showSystemTrayIcon = WearSettingsFragment.prefs.getBoolean("show_system_tray_notifications", true);
            if(isSonyAccessory && !showSystemTrayIcon)
            {
                // the accessory depends on the system tray icon, so if the user is enabling the accessory,
                // make sure the system tray icon is enabled
                prefs.edit().putBoolean("show_system_tray_notifications", true).commit();
            }
        }
        
        prefs.edit().putBoolean("show_accessory", newValue).commit();
        
        if(newValue)
        {
            String title = getString(Resources.String.information);
            String message = getString(Resources.String.accessory_information);
            alertDialog = AlertUtils.showInfoDialog(getSherlockActivity(), title, message);
            
            AlertUtils.ensureToqInstalled(getActivity().getApplicationContext());
        }
        
        chk.setChecked(newValue);
        
    }

    /**
     * Same pattern as toggleAccessory without the tray check: writes the wear key, and on enabling
     * shows its info dialog and calls the same AlertUtils helper.
     */
    private void toggleWear(View v) 
    {
        CompoundButton chk = (CompoundButton) wearRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        prefs.edit().putBoolean("wear", newValue).commit();
        
        if(newValue)
        {
            String title = getString(Resources.String.information);
            String message = getString(Resources.String.wear_information);
            alertDialog = AlertUtils.showInfoDialog(getSherlockActivity(), title, message);
            
            AlertUtils.ensureToqInstalled(getActivity().getApplicationContext());
        }
        
        chk.setChecked(newValue);
    }

    /**
     * Turning the switch on only opens a confirmation dialog; this method changes neither the
     * preference nor the checkbox in that case. Turning it off writes false and unchecks at once.
     * masterSwitchRow is the row most recently built by MasterSwitchAdapter.
     */
    private void toggleMasterSwitch(View v) 
    {
        CompoundButton chk = (CompoundButton) masterSwitchRow.findViewById(Resources.Id.chk);
        boolean newValue = !chk.isChecked();

        if(newValue){
            String title = getString(Resources.String.information);
            String message = getString(Resources.String.master_switch_information);
            alertDialog = showMasterSwitchDialog(getSherlockActivity(), title, message);
        }
        else {
            prefs.edit().putBoolean("master_switch", false).commit();
            chk.setChecked(false);
        }
    }

    /**
     * The dialog has a single OK button whose listener is given this fragment; it is shown before
     * being returned.
     */
    public AlertDialog showMasterSwitchDialog(Activity context, String title, String message) 
    {
        AlertDialog dialog = new AlertDialog.Builder(context).create();		
        dialog.setTitle(title);
        dialog.setMessage(message);
        
        OnClickListener listener = new MasterSwitchEnableListener(this);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
        dialog.show();

        return dialog;
    }

    private void openTransfer() 
    {
        ActivityHelper.startActivity(getActivity(), TransferActivity.class);
    }

    private void openLog() 
    {
        ActivityHelper.startActivity(getActivity(), LogActivity.class);
    }

    /**
     * Formats the stored range as zero-padded hours and minutes. Start 22:00 and end 7:30 give
     * "22:00 - 07:30"; with nothing stored all four default to 0, giving "00:00 - 00:00".
     */
    @SuppressLint("DefaultLocale")
    private String formatDndTime() 
    {
        int startHour = prefs.getInt("do_not_disturb_start_hour", 0); 
        int startMin = prefs.getInt("do_not_disturb_start_min", 0); 
        int endHour = prefs.getInt("do_not_disturb_end_hour", 0); 
        int endMin = prefs.getInt("do_not_disturb_end_min", 0); 
        return String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d", startHour, startMin, endHour, endMin);
    }

    /**
     * Each slot is cleared only if its dismiss succeeded; after an exception the field keeps the
     * old dialog.
     */
    private void dismissDialogs() 
    {
        if(dialogFragment != null) {
            try{
                dialogFragment.dismiss();
                dialogFragment = null;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        if(alertDialog != null){
            try{
                alertDialog.dismiss();
                alertDialog = null;
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }

    /**
     * onSave commits all five values in one editor and then redraws the DnD sub-adapter, whose
     * getView reads them back. Both callbacks dismiss the dialog they receive, but neither clears
     * the dialogFragment field.
     */
    private class TimeDialogListener implements TimeRangeDialog.TimeRangeListener
    { 
    	@Override
    	public void onSave(DialogFragment dialog, int startHr, int startMin, int endHr, int endMin, int days) 
    	{
    	    // A local lookup of the default preferences, the same file the static prefs field
    	    // uses.
    	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            
            SharedPreferences.Editor editor = prefs.edit();
    	    
            editor.putInt("do_not_disturb_start_hour", startHr);
            editor.putInt("do_not_disturb_start_min", startMin);
            editor.putInt("do_not_disturb_end_hour", endHr);
            editor.putInt("do_not_disturb_end_min", endMin);
            editor.putInt("do_not_disturb_days", days);
            
            editor.commit();
            
            dndAdapter.notifyDataSetChanged();
            dialog.dismiss();
    	}
        @Override
    	public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
    	}
    }
    
    /**
     * The dialog is pre-filled from the stored range and days; the arguments must be set before
     * show. Days default to ALL_DAYS and times to 0, matching formatDndTime and DndAdapter.
     */
    private void showDndTimeDialog() 
    {
        dismissDialogs();
        
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogFragment = TimeRangeDialog.newInstance(timeDialogListener);
        
        try
        {
            int startHr = prefs.getInt("do_not_disturb_start_hour", 0);
            int startMin = prefs.getInt("do_not_disturb_start_min", 0);
            int endHr = prefs.getInt("do_not_disturb_end_hour", 0);
            int endMin = prefs.getInt("do_not_disturb_end_min", 0);
            
            int days = prefs.getInt("do_not_disturb_days", ProviderUris.Schedule.WeekdayFlags.ALL_DAYS);
            
            Bundle args = new Bundle();
            
            args.putInt(TimeRangeDialog.ARG_START_HOUR, startHr);
            args.putInt(TimeRangeDialog.ARG_START_MIN, startMin);
            args.putInt(TimeRangeDialog.ARG_END_HOUR, endHr);
            args.putInt(TimeRangeDialog.ARG_END_MIN, endMin);
            args.putInt(TimeRangeDialog.ARG_DAYS, days);
            
            dialogFragment.setArguments(args);
            
            dialogFragment.show(ft, "timeDialog");
        }
        catch(Exception e){
            Log.e(TAG, e.toString());
        }
        
    }

    /**
     * The chosen option is written straight into the system Wi-Fi sleep policy, so option values
     * must equal the platform constants that wifiSleepLabel switches on; the preview row is then
     * refreshed.
     */
    private class WifiSleepListener implements WifiSleepDialog.WifiSleepListener 
    {
        @Override
        public void onDialogOption(DialogFragment dialog, int option) 
        {
            Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.WIFI_SLEEP_POLICY, option);
            String sleepLabel = wifiSleepLabel(option);
            TextView txtPreview = (TextView) wifiSleepRow.findViewById(Resources.Id.txt_preview);
            txtPreview.setText(sleepLabel);

            try{
                // Dismisses through the field, not the dialog argument, relying on it holding this
                // dialog.
                dialogFragment.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
            dialogFragment = null;
        }

        @Override
        public void onDialogCancel(DialogFragment dialog) 
        {
            try{
                dialog.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
            dialogFragment = null;
        }
    }

    /**
     * An empty or missing label, as for an empty package name, falls back to the prompt_me string.
     */
    private String smsAppName(String smsPackageName) 
    {
        String smsAppName = AlertUtils.getAppLabel(getActivity(), smsPackageName);
        if(TextUtils.isEmpty(smsAppName)){
            smsAppName = getString(Resources.String.prompt_me);
        }

        return smsAppName;
    }

    /**
     * Only LOADER_ID is served; it queries the account provider for the _id column of rows where
     * hidden is 0, since only the row count is used. Any other id logs an error and returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) 
    {
        Log.i(TAG, "onCreateLoader: Loading");
        CursorLoader loader = null;
                
        if(id == LOADER_ID)
        {
            loader = new CursorLoader(
                getActivity(),
                ProviderUris.accountUri,
                new String[] { "_id" },
                "hidden=0",
                null,
                null
            );
        }
        else
        {
            Log.e(TAG, "error no loader support");
        }
        
        return loader;
    }

    /**
     * Both callbacks close the dialog through the dialogFragment field. After a selection the
     * package is committed and the preview updated; the commit also fires PrefsChangeListener,
     * which sets the same text again.
     */
    private class ClientDialogListener implements AppPickerDialog.PackageListener
    {
        @Override
        public void onCancelled(DialogFragment dialog) 
        {
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onPackageSelected(DialogFragment dialog, String packageName) 
        {
            dialogFragment.dismiss();
            dialogFragment = null;
            
            prefs.edit().putString("sms_package_name", packageName).commit();
            
            View row = mergeAdapter.findViewById(Resources.Id.sms_app);
            TextView txtPreview = (TextView) row.findViewById(Resources.Id.txt_preview);
            txtPreview.setText(smsAppName(packageName));
        }
    }
    
    /**
     * A null cursor or a different loader id leaves the preview as it was; otherwise only the
     * cursor's row count is used.
     */
    public void bindCursor(Loader loader, Cursor data) 
    {
    	Log.i(TAG, "onLoadFinished(): Finishing");
		
        int loaderId = loader.getId();
        if (data != null && loaderId == LOADER_ID) 
        {
            TextView txtPreview = (TextView) emailAccountsRow.findViewById(Resources.Id.txt_preview);
            if(txtPreview != null) {
                txtPreview.setText(accountCountText(data.getCount()));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) 
    {
        Log.i(TAG, "onLoadFinished(): reseting");
    }

    /**
     * A count of 1 uses the singular string; any other value, including 0, is formatted into
     * account_count, so 3 gives that string with 3 substituted.
     */
    private String accountCountText(int count) 
    {
        String text;
        if(count != 1){
            text = String.format(getString(Resources.String.account_count), count);
        }
        else {
            // No arguments are passed, so the singular string must not contain format specifiers.
            text = String.format(getString(Resources.String.account_count_singular));
        }
        
        return text;
    }
    
    
    /**
     * Sub-adapter that shows the master switch row under the accessory row; AnimatedArrayAdapter
     * decides through populate whether it has an item.
     */
    class MasterSwitchAdapter extends AnimatedArrayAdapter
    {
        public MasterSwitchAdapter(Context context, List list, int duration)
        {
            super(context, list, duration);
        }

        /**
         * A new row is built on every call and passed to the superclass, but this method returns
         * its own view, not the superclass result.
         */
        @Override
        public View getView(int position, View reusable, ViewGroup parent) 
        {
            View view = createMasterSwitchRow();
            super.getView(position, view, parent);

            return view;
        }

        private View createMasterSwitchRow() 
        {
            int hintRes = secondLineHints ? Resources.String.hint_master_switch : -1;
            // Each build overwrites masterSwitchRow, so toggleMasterSwitch always reads the most
            // recently built row.
            masterSwitchRow = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.master_switch, hintRes);
            masterSwitchRow.setBackgroundResource(Resources.Drawable.selector_list_middle);
            masterSwitchRow.setId(Resources.Id.master_switch);
            CompoundButton chk = (CompoundButton) masterSwitchRow.findViewById(Resources.Id.chk);
            chk.setChecked(prefs.getBoolean("master_switch", false));;

            return masterSwitchRow;
        }
    }

    /**
     * Null until addAccessoryRows runs, which is why onResume checks it before calling populate.
     */
    MasterSwitchAdapter accessoryAdapter;

    View accessoryRow;

    View wearRow;

    View masterSwitchRow;


}
