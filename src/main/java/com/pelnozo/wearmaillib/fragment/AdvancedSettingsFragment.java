/*
 * Shows a list of advanced settings rows that are built by hand into a MergeAdapter. Three are
 * toggles stored in the default SharedPreferences, one shows the system Wi-Fi sleep policy, and
 * one shows the audio stream stored under "audio_stream". Each row view carries a resource id, and
 * onListItemClick routes by that id either to a toggle, which flips its checkbox and commits the
 * value, or to a dialog. The dialog field tracks the open dialog. Its listener (WifiSleepHandler,
 * or SettingsDialogListener for the audio stream) writes the choice, updates the row's preview
 * text and sets dialog back to null.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.dialog.AudioStreamDialogFragment;
import com.pelnozo.wearmaillib.dialog.WifiSleepDialog;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

public class AdvancedSettingsFragment extends SherlockListFragment {

    public static final String TAG = AdvancedSettingsFragment.class.getName();
    public static final String DIALOG_TAG = AudioStreamDialogFragment.class.getName();

   
    /**
     * Static, so every instance shares it; onCreate assigns it again from the application context
     * each time.
     */
    private static SharedPreferences prefs;
    private MergeAdapter adapter;
    private ActionBar actionBar;
    /**
     * Set by the first addPreferenceRows call, so later calls add no duplicate rows.
     */
    private boolean built;
    /**
     * When true, rows built after it is read get a secondary hint line; otherwise -1 is passed as
     * the description id.
     */
    private boolean secondLineHints;
    /**
     * Kept so that WifiSleepHandler can rewrite this row's txt_preview after a policy is chosen.
     */
    private View wifiSleepView;
    /**
     * Package-visible so that SettingsDialogListener can update this row's preview text.
     */
    View audioStreamView;
    /**
     * The dialog currently shown, or null. Showing a new dialog dismisses this one first, and the
     * listeners set it to null after handling a choice or a cancel.
     */
    DialogFragment dialog;
    AudioStreamDialogFragment.AudioStreamListener audioStreamListener = new SettingsDialogListener(this);
    WifiSleepHandler wifiSleepListener = new WifiSleepHandler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A saved state means the fragment was recreated, so a Wi-Fi sleep dialog may still be
        // attached to the fragment manager.
        if (savedInstanceState != null) {
            restoreDialog(savedInstanceState);
        }
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        adapter = new MergeAdapter();
        setHasOptionsMenu(true);
    }

    /**
     * Finds the dialog by the "wifiSleep" tag that showWifiSleepDialog uses and gives it this
     * instance's wifiSleepListener. Without this, a choice made in the restored dialog would not
     * reach the new fragment.
     */
    private void restoreDialog(Bundle savedInstanceState) {
        Fragment fragment = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("wifiSleep");
        if (fragment != null) {
            dialog = (DialogFragment) fragment;
            ((WifiSleepDialog) dialog).setListener(wifiSleepListener);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        return inflater.inflate(Resources.Layout.list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setSubtitle(Resources.String.advanced_settings);
        // A transparent selector hides the list's press highlight; each row uses its own
        // selector_list_singleton background instead.
        getListView().setSelector(android.R.color.transparent);
        // Rows are added before setListAdapter. The built flag stops any repeated call, such as
        // the one below, from adding them again.
        addPreferenceRows();
        setListAdapter(adapter);
        getListView().forceLayout();
        addPreferenceRows();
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
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i(TAG, "settings fragment visibible");

        }
    }

    /**
     * Fills the adapter in a fixed order with a spacer before the first setting and after each
     * one: show disconnects, Wi-Fi sleep, alert during call, optimize engine, audio stream.
     */
    private void addPreferenceRows() {
        
        if (!built) {
            built = true;
            adapter.addView(RowViews.createSpaceRow(getActivity()));

            addShowDisconnectsRow();
            adapter.addView(RowViews.createSpaceRow(getActivity()));

            secondLineHints = prefs.getBoolean("second_line_hints", false);

            addWifiSleepRow();
            adapter.addView(RowViews.createSpaceRow(getActivity()));
            
            addAlertDuringPhoneCallRow();
            adapter.addView(RowViews.createSpaceRow(getActivity()));

           
            addOptimizeEngineRow();
            adapter.addView(RowViews.createSpaceRow(getActivity()));
            
            addAudioStreamRow();
            adapter.addView(RowViews.createSpaceRow(getActivity()));

           
        }
    }

    private void addShowDisconnectsRow() {
        // -1 stands for no secondary line; the hint id is passed only when secondLineHints is
        // true.
        int descriptionId = secondLineHints ? Resources.String.hint_show_disconnects : -1;

        View rowView = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.show_disconnects, descriptionId);
        rowView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        rowView.setId(Resources.Id.show_disconnects);
        // Passing true marks the view as enabled in the MergeAdapter, so taps on it reach
        // onListItemClick; spacer rows are added without it.
        adapter.addView(rowView, true);

        CompoundButton compoundButton = (CompoundButton) rowView.findViewById(Resources.Id.chk);
        // Defaults to true when the key has never been written.
        boolean internalSync = prefs.getBoolean("show_disconnects", true);
        compoundButton.setChecked(internalSync);        
    }

    private void addWifiSleepRow() {
        int descriptionId = secondLineHints ? Resources.String.hint_wifi_sleep_policy : -1;
        // Reads the system-wide Settings.System value and falls back to the default policy when it
        // is unset.
        int policy = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        String label = getWifiSleepLabel(policy);
        wifiSleepView = RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.wifi_sleep_policy, label, descriptionId);
        wifiSleepView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        wifiSleepView.setId(Resources.Id.wifi_sleep_policy);
        adapter.addView(wifiSleepView, true);
    }
    
    /**
     * Maps the three Settings.System sleep policy constants to labels; any other value gives an
     * empty label.
     */
    private String getWifiSleepLabel(int policy) {
        
        String label = "";
        switch (policy) {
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
        
    private void addAlertDuringPhoneCallRow() {
        int id = secondLineHints ? Resources.String.hint_alert_during_phone_call : -1;

        View rowView = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.alert_during_phone_call, id);
        rowView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        rowView.setId(Resources.Id.alert_during_phone_call);
        adapter.addView(rowView, true);

        CompoundButton alertDuringPhoneCall = (CompoundButton) rowView.findViewById(Resources.Id.chk);
        boolean internalSync = prefs.getBoolean("alert_during_phone_call", false);
        alertDuringPhoneCall.setChecked(internalSync);
        // Turning off focus and click handling on the row leaves touches to the ListView, so taps
        // arrive through onListItemClick.
        rowView.setFocusableInTouchMode(false);
        rowView.setFocusable(false);
        rowView.setClickable(false);
    }

    private void addOptimizeEngineRow() {
        // Unlike the other rows, this one always shows its hint, whatever secondLineHints holds.
        int id =  Resources.String.hint_optimize_engine;

        View rowView = RowViews.createToggleRowWithSecondary(getActivity(), Resources.String.optimize_engine, id);
        rowView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        rowView.setId(Resources.Id.optimize_engine);
        adapter.addView(rowView, true);

        CompoundButton optimizeEngine = (CompoundButton) rowView.findViewById(Resources.Id.chk);
        boolean optimize = prefs.getBoolean("optimize_engine", true);
        optimizeEngine.setChecked(optimize);

    }

    
    private void addAudioStreamRow() {
        int descriptionId = secondLineHints ? Resources.String.hint_wifi_sleep_policy : -1;
        // Stored as an AudioManager stream constant; STREAM_NOTIFICATION is used when the key has
        // never been set.
        int streamType = prefs.getInt("audio_stream", AudioManager.STREAM_NOTIFICATION);
        String label = getAudioStreamLabel(streamType);
        audioStreamView = RowViews.createTextPreviewRowWithSecondary(getActivity(), Resources.String.audio_stream, label, descriptionId);
        audioStreamView.setBackgroundResource(Resources.Drawable.selector_list_singleton);
        audioStreamView.setId(Resources.Id.audio_stream);
        adapter.addView(audioStreamView, true);
    }
    
     /**
      * Package-visible for SettingsDialogListener. Any unlisted value falls back to the
      * notification label; for example, -5 shows notification.
      */
     String getAudioStreamLabel(int streamType) {
        String retval = "";
        
        switch(streamType) {
            case AudioManager.STREAM_ALARM:
                retval = getString(Resources.String.alarm);
                break;
            case AudioManager.STREAM_DTMF:
                retval = getString(Resources.String.dtmf);
                break;
            case AudioManager. STREAM_MUSIC:
                retval = getString(Resources.String.music);
                break;
            case AudioManager.STREAM_NOTIFICATION:
                retval = getString(Resources.String.notification);
                break;
            case AudioManager.STREAM_RING:
                retval = getString(Resources.String.ring);
                break;
            case AudioManager.STREAM_SYSTEM:
                retval = getString(Resources.String.system);
                break;
            case AudioManager.STREAM_VOICE_CALL:
                retval = getString(Resources.String.voice_call);
                break;
            default:
                retval = getString(Resources.String.notification);
                    
        }
        
        return retval;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // setUserVisibleHint in this class only adds a log line to the super call.
        setUserVisibleHint(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is consumed, and it finishes the hosting activity; other items
        // return false after the super call.
        super.onOptionsItemSelected(item);
        boolean consume = false;
        
        if (item.getItemId() == android.R.id.home) {
            consume = true;
            finishActivity();
        }

        return consume;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are told apart by the id set on their view when built, not by position, so spacer
        // rows match no branch.
        long viewId = v.getId();

        if (viewId == Resources.Id.wifi_sleep_policy) {
            onWifiSleepClicked(v);
        }
        else if (viewId == Resources.Id.show_disconnects) {
            toggleShowDisconnects(v);
        }
        else if (viewId == Resources.Id.alert_during_phone_call) {
            toggleAlertDuringPhoneCall(v);
        }
        else if (viewId == Resources.Id.optimize_engine) {
            toggleOptimizeEngine(v);
        }
        else if (viewId == Resources.Id.audio_stream) {
            onAudioStreamClicked();
        }
        // ignore other rows
    }
    
    private void toggleShowDisconnects(View v) {
        
        CompoundButton compoundButton = (CompoundButton) v.findViewById(Resources.Id.chk);
        // The new value is taken from the checkbox state, not from prefs. It is committed
        // synchronously, then set on the box so the view and the stored preference agree.
        boolean checked = !compoundButton.isChecked();

        prefs.edit().putBoolean("show_disconnects", checked).commit();
        compoundButton.setChecked(checked);
    }

    private void toggleAlertDuringPhoneCall(View v) {
        CompoundButton compoundButton = (CompoundButton) v.findViewById(Resources.Id.chk);
        // Same flip-commit-set order as toggleShowDisconnects, under the "alert_during_phone_call"
        // key.
        boolean checked = !compoundButton.isChecked();

       prefs.edit().putBoolean("alert_during_phone_call", checked).commit();
        compoundButton.setChecked(checked);
    }

    public void toggleOptimizeEngine(View v) {

        CompoundButton compoundButton = (CompoundButton) v.findViewById(Resources.Id.chk);
        // Same flip-commit-set order, under the "optimize_engine" key.
        boolean checked = !compoundButton.isChecked();

        prefs.edit().putBoolean("optimize_engine", checked).commit();
        compoundButton.setChecked(checked);
    }
    
    private void onAudioStreamClicked() {
    	showAudioStreamDialog(audioStreamListener);
    }
    
    /**
     * Any earlier dialog is dismissed before the field is pointed at the new instance. If show
     * throws, the exception is logged and dialog still refers to the new fragment.
     */
    private void showAudioStreamDialog(AudioStreamDialogFragment.AudioStreamListener listener) {
    	dismissDialog();
    	FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        dialog = AudioStreamDialogFragment.newInstance(listener);
        
        try {
            dialog.show(transaction, DIALOG_TAG);
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString());
        }
      
    }

    /**
     * Any exception from dismiss is printed and ignored, so it cannot stop the caller from opening
     * the next dialog.
     */
    private void dismissDialog() {
    	try {
    		if (dialog != null) dialog.dismiss();
    	}catch(Exception ex) {
    		
    		ex.printStackTrace();
    	}
    }

    @SuppressLint("CommitTransaction")
    private void showWifiSleepDialog() {
    	dismissDialog();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        dialog = WifiSleepDialog.newInstance(wifiSleepListener);
        
        try {
            // restoreDialog searches for this same tag after recreation.
            dialog.show(transaction, "wifiSleep");
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
    
    private void onWifiSleepClicked(View v) {
        showWifiSleepDialog();
    }
    
    /**
     * Receives the Wi-Fi sleep dialog's result. A chosen option is written as the system
     * WIFI_SLEEP_POLICY, then the preview and the dialog field are updated.
     */
    private class WifiSleepHandler implements WifiSleepDialog.WifiSleepListener {

        @Override
        public void onDialogOption(DialogFragment dialog, int option) {
            
            // Writing Settings.System requires the WRITE_SETTINGS permission; option is stored
            // exactly as given.
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, option);
            String label = getWifiSleepLabel(option);
            TextView textPreview = (TextView)wifiSleepView.findViewById(Resources.Id.txt_preview);
            textPreview.setText(label);
            
            try {
                // A failed dismiss is only printed, and the field is cleared either way.
                AdvancedSettingsFragment.this.dialog.dismiss();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            AdvancedSettingsFragment.this.dialog = null;
        
        }

        @Override
        public void onDialogCancel(DialogFragment dialog) {

            // A cancel closes the dialog and clears the field without touching the system setting.
            try {
                dialog.dismiss();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            AdvancedSettingsFragment.this.dialog = null;
            
        }
        
    }
   
}
