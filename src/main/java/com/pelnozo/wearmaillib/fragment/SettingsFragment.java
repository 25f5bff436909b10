/*
 * Builds the settings screen as one list, a MergeAdapter of prebuilt row views, each tagged with a
 * view id. onListItemClick dispatches on that id: toggle rows flip their checkbox and commit the
 * new value to the default SharedPreferences, and other rows start activities or show dialog
 * fragments. The do-not-disturb time row lives in a nested ArrayAdapter holding zero or one item,
 * which the do-not-disturb toggle fills or clears. A CursorLoader counts the non-hidden accounts
 * to fill the email accounts preview. The shared preferences are assigned in onCreate and read
 * while rows are built in onActivityCreated, so that order must be kept.
 */
package com.pelnozo.wearmaillib.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.AccountActivity;
import com.pelnozo.wearmaillib.activity.AdvancedActivity;
import com.pelnozo.wearmaillib.activity.ConfigureAccessoriesActivity;
import com.pelnozo.wearmaillib.activity.ConfigureNotificationsActivity;
import com.pelnozo.wearmaillib.activity.HistoryActivity;
import com.pelnozo.wearmaillib.activity.LogActivity;
import com.pelnozo.wearmaillib.activity.PopupListActivity;
import com.pelnozo.wearmaillib.activity.TransferActivity;
import com.pelnozo.wearmaillib.dialog.AppPickerDialog;
import com.pelnozo.wearmaillib.dialog.TimeRangeDialog;
import com.pelnozo.wearmaillib.dialog.WifiSleepDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.provider.ProviderUris.Schedule.WeekdayFlags;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import junit.framework.Assert;

public class SettingsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {

  public static final String TAG = SettingsFragment.class.getName();

  /**
   * Derived from the class hash, so it is stable within a process; onCreateLoader and
   * updateAccountCount both compare loader ids against it.
   */
  private static final int LOADER_ID = SettingsFragment.class.hashCode();

  /**
   * Kept in a field so the same instance that is registered in onCreate can be unregistered in
   * onDestroy.
   */
  public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

  /**
   * toggleWear reads the checkbox inside this row, not inside the clicked view.
   */
  View wearRow;

  private View contactsOnlyView;
  private View starredContactsView;

  private MergeAdapter adapter;
  private ActionBar actionBar;

  /**
   * Read only in onActivityCreated: when true, the action bar subtitle is set once and the flag is
   * cleared.
   */
  private boolean showSettingsSubtitle;
  /**
   * The info dialog currently on screen, if any; dismissDialogs closes it and sets it to null.
   */
  private AlertDialog alertDialog;

  /**
   * Guards addPreferenceRows so the adapter created in onCreate gets its rows only once, even if
   * onActivityCreated runs again for this instance.
   */
  private boolean initialized;

  /**
   * Read once when the rows are built; rows built later by DndAdapter read the preference again
   * instead.
   */
  private boolean secondLineHints;

  private View emailAccountsView;

  private View wifiSleepView;
  private View wakeupScreenView;

  /**
   * The single dialog fragment tracked at a time. Showing a new one first dismisses this one, and
   * the dialog callbacks reset it to null.
   */
  private DialogFragment dialogFragment;

  /**
   * Static, so it is shared by every instance and by DndAdapter; it is assigned in onCreate, and
   * anything reading it earlier sees null or the previous instance's value.
   */
  static SharedPreferences preferences;

  /**
   * Adapter to toggle dnd states.
   */
  private DndAdapter dndAdapter = null;

  /**
   * Only the account-count loader is started, so every result is handed to updateAccountCount.
   */
  @Override
  public void onLoadFinished(Loader loader, Object data) {

    updateAccountCount(loader, (Cursor)data);
  }

  /**
   * Adds the delivery header, then two toggles whose top and bottom selector backgrounds draw them
   * as one grouped block.
   */
  private void addHeaderRows() {

    adapter.addView(RowViews.createHeaderRow(getActivity(), R.string.delivery));
    addContactsOnlyRow();
    addStarredContactsRow();
  }

  private void addContactsOnlyRow() {

    // Unlike most rows here, the secondary hint is always passed, whatever secondLineHints says.
    contactsOnlyView = RowViews.createToggleRowWithSecondary(getActivity(), R.string.contacts_only,
        R.string.hint_contacts_only);

    contactsOnlyView.setBackgroundResource(R.drawable.selector_list_top);
    contactsOnlyView.setId(R.id.contacts_only);
    adapter.addView(contactsOnlyView, true);
    CompoundButton contactsOnly = (CompoundButton)contactsOnlyView.findViewById(R.id.chk);
    // Defaults to off when the key has never been written.
    contactsOnly.setChecked(preferences.getBoolean("contacts_only", false));
  }

  private void addStarredContactsRow() {

    starredContactsView = RowViews.createToggleRowWithSecondary(getActivity(),
        R.string.starred_contacts_only, R.string.hint_starred_contacts_only);

    starredContactsView.setBackgroundResource(R.drawable.selector_list_bottom);
    starredContactsView.setId(R.id.starred_contacts_only);
    adapter.addView(starredContactsView, true);
    CompoundButton starredContactsOnly = (CompoundButton)starredContactsView
        .findViewById(R.id.chk);
    starredContactsOnly.setChecked(preferences.getBoolean("starred_contacts_only", false));
  }

  public static final SettingsFragment newInstance() {

    return new SettingsFragment();
  }

  /**
   * The listener fields are set by field initializers, which run before onCreate, so
   * restoreDialogListeners can hand them to restored dialogs here. The adapter is only created
   * here; its rows are added later in onActivityCreated. setHasOptionsMenu is needed for
   * onCreateOptionsMenu to be called.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {

      restoreDialogListeners(savedInstanceState);
    }

    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
        .getApplicationContext());
    preferenceListener = new PreferenceChangeListener();
    preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

    adapter = new MergeAdapter();

    setHasOptionsMenu(true);
  }

  /**
   * After recreation the FragmentManager brings back shown dialogs by tag, so each one found is
   * pointed at this instance's callbacks and tracked. The tags must match those passed to show().
   * If several are found, dialogFragment ends up as the last match in the order wifi, time, sms.
   */
  private void restoreDialogListeners(Bundle savedInstanceState) {

    FragmentManager manager = getSherlockActivity()
        .getSupportFragmentManager();

    Fragment wifi = manager.findFragmentByTag("wifiSleep");

    if (wifi != null) {
      this.dialogFragment = (DialogFragment)wifi;
      ((WifiSleepDialog)dialogFragment).setListener(wifiSleepListener);
    }

    Fragment time = manager.findFragmentByTag("timeDialog");

    if (time != null) {
      this.dialogFragment = (DialogFragment)time;
      ((TimeRangeDialog)dialogFragment).setListener(timeListener);
    }

    Fragment sms = manager.findFragmentByTag("client_dialog_tag");

    if (sms != null) {
      this.dialogFragment = (DialogFragment)sms;
      ((AppPickerDialog)dialogFragment).setListener(smsListener);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView()");
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    final View v = inflater.inflate(R.layout.list, container, false);

    return v;
  }

  /**
   * Created with the fragment so the same callback serves both new dialogs and dialogs restored in
   * onCreate.
   */
  WifiSleepCallback wifiSleepListener = new WifiSleepCallback();

  /**
   * The rows are built here, not in onCreate, because getListView needs the inflated view. The
   * adapter is set only after every row is added. The loader starts last, so the email accounts
   * row already exists when onLoadFinished fills in its preview.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    actionBar = getSherlockActivity().getSupportActionBar();

    if (showSettingsSubtitle) {
      actionBar.setSubtitle(R.string.settings);
      showSettingsSubtitle = false;
    }

    // A transparent list selector leaves the pressed look to each row's own selector background.
    getListView().setSelector(android.R.color.transparent);

    addPreferenceRows();

    setListAdapter(adapter);
    getListView().forceLayout();

    getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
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

  /**
   * Errors from dismiss are ignored so teardown still reaches the unregister call. Unregistering
   * stops the static preferences from calling back into this destroyed fragment.
   */
  @Override
  public void onDestroy() {

    if (dialogFragment != null) {

      try {
        dialogFragment.dismiss();
      } catch (Exception e) {
      }
    }
    preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    super.onDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {

      Log.i(TAG, "settings fragment visibible");
    }
  }

  private void addPreferenceRows() {

    // Sections, top to bottom: email accounts; alerts, vibrate and do-not-disturb with its time
    // row; device notifications; delivery; miscellaneous. Space rows separate them. Within each
    // group, the selector drawable (top, middle, bottom or singleton) is chosen by the row's
    // position.
    if (!initialized) {
      initialized = true;
      secondLineHints = preferences.getBoolean("second_line_hints", false);

      addEmailAccountsSection();

      addGeneralRows();
      // The second argument marks the view as disabled in the MergeAdapter, so the space row
      // cannot be selected or clicked.
      adapter.addView(RowViews.createSpaceRow(getActivity()), false);

      addNotificationRows();
      adapter.addView(RowViews.createSpaceRow(getActivity()), false);
      addHeaderRows();

      addMiscellaneousRows();

      adapter.addView(RowViews.createSpaceRow(getActivity()));
    }
  }

  /**
   * The do-not-disturb toggle row is returned so attachDndAdapter can switch its background to
   * middle when the time row is shown below it.
   */
  private void addGeneralRows() {

    adapter.addView(RowViews.createSpaceRow(getActivity()), false);
    addAlertsEnabledRow();
    addVibrateOnSilentRow();
    attachDndAdapter(addDoNotDisturbRow());
  }

  private void addNotificationRows() {

    adapter.addView(RowViews.createHeaderRow(getActivity(), R.string.device_notifications));
    addConfigureNotificationsRow();
    addPopupStyleRow();
    addConfigureAccessoriesRow();
  }

  private void addAlertsEnabledRow() {

    // -1 is passed in place of a string id when hints are off.
    int secondStringID = secondLineHints ? R.string.hint_alerts_enabled : -1;

    View alertsEnabledRow = RowViews.createToggleRowWithSecondary(getActivity(), R.string.alerts_enabled,
        secondStringID);
    alertsEnabledRow.setBackgroundResource(R.drawable.selector_list_top);
    alertsEnabledRow.setId(R.id.alerts_enabled);
    adapter.addView(alertsEnabledRow, true);
    CompoundButton onOff = (CompoundButton)alertsEnabledRow.findViewById(R.id.chk);
    onOff.setChecked(preferences.getBoolean("alerts_enabled", true));

    // A clickable item view would handle the tap itself, so this row is left non-clickable and
    // non-focusable; the ListView's item click then reaches onListItemClick.
    alertsEnabledRow.setFocusableInTouchMode(false);
    alertsEnabledRow.setFocusable(false);
    alertsEnabledRow.setClickable(false);
  }

  private void addConfigureNotificationsRow() {

    int secondStringID = secondLineHints ? R.string.hint_configure_notifications : -1;
    View configureRow = RowViews.createTextRowWithSecondary(getActivity(), R.string.configure, secondStringID);
    configureRow.setBackgroundResource(R.drawable.selector_list_top);
    configureRow.setId(R.id.configure_notifications);
    adapter.addView(configureRow, true);
  }

  private void addPopupStyleRow() {

    int secondStringID = secondLineHints ? R.string.customize_popup : -1;
    View popupStyleRow = RowViews.createTextRowWithSecondary(getActivity(), R.string.popup_style, secondStringID);
    popupStyleRow.setBackgroundResource(R.drawable.selector_list_middle);
    popupStyleRow.setId(R.id.popup_style);
    adapter.addView(popupStyleRow, true);
  }

  private void addConfigureAccessoriesRow() {

    int secondStringID = secondLineHints ? R.string.hint_configure_accessories : -1;
    View configureRow = RowViews.createTextRowWithSecondary(getActivity(),
        R.string.configure_wear, secondStringID);
    configureRow.setBackgroundResource(R.drawable.selector_list_bottom);
    configureRow.setId(R.id.configure_accessories);
    adapter.addView(configureRow, true);
  }

  /**
   * Package-private; the caller passes the returned row to attachDndAdapter.
   */
  View addDoNotDisturbRow() {

    int secondStringID = secondLineHints ? R.string.hint_enable_do_not_disturb : -1;

    View dnDRow = RowViews.createToggleRowWithSecondary(getActivity(), R.string.enable_do_not_disturb,
        secondStringID);

    CompoundButton onOff = (CompoundButton)dnDRow.findViewById(R.id.chk);
    onOff.setChecked(preferences.getBoolean("enable_do_not_disturb", false));
    dnDRow.setBackgroundResource(R.drawable.selector_list_bottom);
    dnDRow.setId(R.id.enable_do_not_disturb);
    adapter.addView(dnDRow, true);
    return dnDRow;
  }

  /**
   * Adds the adapter holding the do-not-disturb time row below the toggle row.
   */
  private void attachDndAdapter(View dnDRow) {

    // Decides whether the time row starts shown. When it is shown, the toggle above takes the
    // middle background because the time row takes the bottom one.
    boolean enableDnD = preferences.getBoolean("enable_do_not_disturb", false);

    try {

      // The list only ever holds placeholder items; getView builds the row from preferences and
      // ignores the item's value.
      dndAdapter = new DndAdapter(getActivity(), new Vector<>(1));

      if (enableDnD) {
        // No animation while the screen is first built.
        dndAdapter.setDoNotDisturb(true, false);
        dnDRow.setBackgroundResource(R.drawable.selector_list_middle);
      } else {
        dndAdapter.setDoNotDisturb(false, false);
      }
      // Added right after the toggle row, so the time row appears directly beneath it.
      adapter.addAdapter(dndAdapter);

    } catch (Exception e) {
    }

  }

  /**
   * Resource id 0 is passed because getView builds each row itself and never inflates from a
   * resource.
   */
  class DndAdapter extends ArrayAdapter {

    /**
     * Consulted on every getView call until the next setDoNotDisturb call.
     */
    boolean animate;

    public DndAdapter(Context context, List values) {
      super(context, 0, values);

    }

    /**
     * Each true call appends one item and each false call clears them all, so the count stays at
     * one only while the calls alternate, as toggleDoNotDisturb does from the checkbox state.
     */
    public void setDoNotDisturb(boolean dnd, boolean animate) {

      this.animate = animate;

      if (dnd) {
        add(1);
      } else {
        clear();
      }

      notifyDataSetChanged();
    }

    /**
     * Ignores position and convertView and builds a fresh row on each call, so saved time and day
     * changes appear after notifyDataSetChanged. Days default to all days when the key is unset.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Log.i(TAG, "count = " + getCount());

      int secondStringID = R.string.hint_time;

      int days = preferences.getInt("do_not_disturb_days", WeekdayFlags.ALL_DAYS);
      String daysStr = WeekdayFlags.describeDays(getContext(), days);
      View row = RowViews.createTwoLineTextPreviewRow(getActivity(), R.string.time, daysStr,
          formatDoNotDisturbTime(),
          secondStringID);

      boolean secondLineHints = preferences.getBoolean("second_line_hints", false);

      View txtHint = row.findViewById(R.id.txt_secondary);
      // The hint line is hidden, not omitted, because the hint string is always passed when the
      // row is built.
      txtHint.setVisibility(secondLineHints ? View.VISIBLE : View.GONE);

      row.setBackgroundResource(R.drawable.selector_list_bottom);
      // This id routes clicks on the row to onTimeClicked.
      row.setId(R.id.time);

      // Because animate stays true after the toggle, each getView call before the next
      // setDoNotDisturb call starts the slide again.
      if (animate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          animateTranslation((ViewGroup)row);
        } else {
          animateLegacySlide((ViewGroup)row);
        }
      }

      return row;
    }

    @TargetApi(11)
    private void animateTranslation(ViewGroup row) {

      ObjectAnimator anim;
      // Slides the row in from 600 pixels to the right to its resting place over 250 ms.
      anim = ObjectAnimator.ofFloat(row, "translationX", 600, 0);
      anim.addListener(new SlideInAnimatorListener(this));
      anim.setDuration(250);
      anim.start();
    }

    /**
     * Used before API 11, where property animators do not exist. It loads a view animation
     * resource and overrides its duration to 250 ms to match the newer path.
     */
    private void animateLegacySlide(ViewGroup row) {

      Animation anim = AnimationUtils.loadAnimation(row.getContext(), R.anim.right_left);

      anim.setAnimationListener(new DndAnimationEndListener(this));

      anim.setDuration(250);
      row.startAnimation(anim);
    }

  }

  private void addEmailAccountsSection() {
    adapter.addView(RowViews.createSpaceRow(getActivity()));
    addEmailAccountsRow();
  }

  private void addEmailAccountsRow() {

    final int secondLine = secondLineHints ? R.string.hint_email_accounts : -1;
    // The preview starts empty and is filled by updateAccountCount once the loader delivers.
    emailAccountsView = RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.email_accounts, "", secondLine);

    emailAccountsView.setBackgroundResource(R.drawable.selector_list_singleton);
    emailAccountsView.setId(R.id.email_accounts);
    adapter.addView(emailAccountsView, true);
  }

  private void addVibrateOnSilentRow() {

    int secondStringID = secondLineHints ? R.string.hint_vibrate_on_silent : -1;

    View vibrateOnSilentRow = RowViews.createToggleRowWithSecondary(getActivity(),
        R.string.vibrate_on_silent,
        secondStringID);
    vibrateOnSilentRow.setBackgroundResource(R.drawable.selector_list_middle);
    vibrateOnSilentRow.setId(R.id.vibrate_on_silent);
    adapter.addView(vibrateOnSilentRow, true);
    CompoundButton onOff = (CompoundButton)vibrateOnSilentRow.findViewById(R.id.chk);
    onOff.setChecked(preferences.getBoolean("vibrate_on_silent", false));
  }

  private void addMiscellaneousRows() {
    adapter.addView(RowViews.createSpaceRow(getActivity()));
    adapter.addView(RowViews.createHeaderRow(getActivity(), R.string.miscellaneous));

    addViewLogRow();
    addTransferRow();
    addAdvancedSettingsRow();
  }

  private void addTransferRow() {

    int secondStringID = secondLineHints ? R.string.hint_transfer_settings_and_data : -1;
    View row = RowViews.createTextRowWithSecondary(getActivity(), R.string.transfer_settings_and_data, secondStringID);
    row.setBackgroundResource(R.drawable.selector_list_middle);
    row.setId(R.id.transfer_settings_and_data);
    adapter.addView(row, true);
  }

  private void addAdvancedSettingsRow() {

    int secondStringID = secondLineHints ? R.string.hint_advanced_settings : -1;
    View row = RowViews.createTextRowWithSecondary(getActivity(), R.string.advanced_settings, secondStringID);
    row.setBackgroundResource(R.drawable.selector_list_bottom);
    row.setId(R.id.advanced_settings);
    adapter.addView(row, true);
  }

  private void addViewLogRow() {

    int secondStrignID = secondLineHints ? R.string.hint_view_log : -1;

    View saveRow = RowViews.createTextRowWithSecondary(getActivity(), R.string.view_log, secondStrignID);
    saveRow.setBackgroundResource(R.drawable.selector_list_top);
    saveRow.setId(R.id.view_log);
    adapter.addView(saveRow, true);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    // After saving, marks the fragment as visible, which also logs through the override above.
    super.onSaveInstanceState(outState);
    setUserVisibleHint(true);
  }

  /**
   * The CommitTransaction lint is suppressed because DialogFragment.show(transaction, tag) commits
   * the transaction itself. Any open dialog is dismissed first, so only one is tracked at a time.
   */
  @SuppressLint("CommitTransaction")
  private void showWifiSleepDialog() {

    this.dismissDialogs();

    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    dialogFragment = WifiSleepDialog.newInstance(wifiSleepListener);
    try {
      dialogFragment.show(ft, "wifiSleep");
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * Maps the Settings.System wifi sleep policy constants to labels; any other mode yields the
   * empty string.
   */
  private String wifiSleepLabel(int mode) {

    String label = "";

    switch (mode) {
      case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
        label = getString(R.string.wifi_sleep_default);
        break;
      case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
        label = getString(R.string.wifi_sleep_never_plugged);
        break;
      case Settings.System.WIFI_SLEEP_POLICY_NEVER:
        label = getString(R.string.wifi_sleep_never);
        break;
    }
    return label;
  }

  @SuppressLint("CommitTransaction")
  private void showDoNotDisturbDialog() {

    this.dismissDialogs();

    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    dialogFragment = TimeRangeDialog.newInstance(timeListener);
    try {

      int starthr = preferences.getInt("do_not_disturb_start_hour", 0);
      int startmin = preferences.getInt("do_not_disturb_start_min", 0);
      int endhr = preferences.getInt("do_not_disturb_end_hour", 0);
      int endmin = preferences.getInt("do_not_disturb_end_min", 0);
      int days = preferences.getInt("do_not_disturb_days", WeekdayFlags.ALL_DAYS);

      Bundle args = new Bundle();
      args.putInt(TimeRangeDialog.ARG_START_HOUR, starthr);
      args.putInt(TimeRangeDialog.ARG_START_MIN, startmin);
      args.putInt(TimeRangeDialog.ARG_END_HOUR, endhr);
      args.putInt(TimeRangeDialog.ARG_END_MIN, endmin);
      args.putInt(TimeRangeDialog.ARG_DAYS, days);

      dialogFragment.setArguments(args);

      dialogFragment.show(ft, "timeDialog");
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * The chosen option is written straight into the WIFI_SLEEP_POLICY system setting, so the
   * dialog's option values must be the Settings.System policy constants. The preview label is
   * updated to match.
   */
  private class WifiSleepCallback implements WifiSleepDialog.WifiSleepListener {

    @Override
    public void onDialogOption(DialogFragment f, int which) {

      Settings.System.putInt(getActivity().getContentResolver(),
          Settings.System.WIFI_SLEEP_POLICY, which);

      String label = wifiSleepLabel(which);

      TextView txtPreview = (TextView)(wifiSleepView.findViewById(R.id.txt_preview));
      txtPreview.setText(label);

      try {
        // Dismisses the tracked dialog, not the one passed in; on cancel, the passed dialog is
        // dismissed instead.
        dialogFragment.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
      dialogFragment = null;
    }

    @Override
    public void onDialogCancel(DialogFragment f) {

      try {
        f.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
      dialogFragment = null;
    }
  }

  private TimeDialogListener timeListener = new TimeDialogListener();

  private class TimeDialogListener implements TimeRangeDialog.TimeRangeListener {

    @Override
    public void onSave(DialogFragment dialog, int startHour, int startMinute, int endHour,
        int endMinute, int days) {

      // All five keys go out in one synchronous commit, so the time row rebuilt right after reads
      // the new values; for example, a 22:00–07:00 save later shows "22:00 - 07:00".
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
      editor.putInt("do_not_disturb_start_hour", startHour);
      editor.putInt("do_not_disturb_start_min", startMinute);
      editor.putInt("do_not_disturb_end_hour", endHour);
      editor.putInt("do_not_disturb_end_min", endMinute);
      editor.putInt("do_not_disturb_days", days);
      editor.commit();

      // Redraws the time row with the saved range and days; the change listener ignores these
      // keys.
      dndAdapter.notifyDataSetChanged();

      dialog.dismiss();
    }

    @Override
    public void onCancel(DialogFragment dialog) {

      dialog.dismiss();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.fragment_main, menu);
  }

  /**
   * Only the history item is reported as consumed; others return false so other handlers can take
   * them.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean consumed = false;

    if (item.getItemId() == R.id.menu_history) {

      openHistory();
      consumed = true;
    }
    return consumed;
  }

  private void openHistory() {

    ActivityHelper.startActivity(getActivity(), HistoryActivity.class);
  }

  /**
   * Dispatches on the id each add*Row method gave its row. View ids are ints, widened here to long
   * for the comparisons.
   */
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {

    final long resId = v.getId();

    if (resId == R.id.alerts_enabled) {

      toggleAlertsEnabled(v);
    } else if (resId == R.id.vibrate_on_silent) {

      toggleVibrateOnSilent(v);
    } else if (resId == R.id.show_disconnects) {

      toggleShowDisconnects(v);
    } else if (resId == R.id.enable_do_not_disturb) {

      toggleDoNotDisturb(v);
    } else if (resId == R.id.time) {

      onTimeClicked();
    } else if (resId == R.id.wear) {

      toggleWear(v);
    } else if (resId == R.id.popup_notifications) {

      togglePopupNotifications(v);
    } else if (resId == R.id.configure_notifications) {

      openConfigureNotifications();
    } else if (resId == R.id.popup_style) {

      openPopupStyles();
    } else if (resId == R.id.configure_accessories) {

      openConfigureAccessories();
    } else if (resId == R.id.email_accounts) {

      openAccounts();
    } else if (resId == R.id.transfer_settings_and_data) {

      openTransfer();
    } else if (resId == R.id.contacts_only) {

      toggleContactsOnly(v);
    } else if (resId == R.id.starred_contacts_only) {

      toggleStarredContactsOnly(v);
    } else if (resId == R.id.advanced_settings) {

      openAdvanced();
    } else if (resId == R.id.wifi_sleep_policy) {

      onWifiSleepClicked(v);
    } else if (resId == R.id.wakeup_screen) {

      toggleWakeupScreen(v);
    } else if (resId == R.id.view_log) {

      openLog();
    } else {
      Assert.assertTrue(false);
    }
  }

  /**
   * The common toggle pattern: the new value is the inverse of the checkbox, it is committed
   * first, and then the checkbox is updated to match. The change listener also broadcasts the
   * reset for this key, so the broadcast below is the second one for each toggle.
   */
  private void toggleAlertsEnabled(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("alerts_enabled", enabled).commit();
    onOff.setChecked(enabled);
    AlertUtils.broadcastResetAction(getActivity().getApplicationContext());
  }

  private void toggleContactsOnly(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("contacts_only", enabled).commit();
    onOff.setChecked(enabled);
  }

  private void toggleStarredContactsOnly(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("starred_contacts_only", enabled).commit();
    onOff.setChecked(enabled);
  }

  private void togglePopupNotifications(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    // The warning appears only in the free build, only when turning popups off, and only while
    // show_popup_lite_warning is true.
    if (AppConfig.isFreeVersion && !enabled) {

      if (preferences.getBoolean("show_popup_lite_warning", false)) {

        dismissDialogs();
        alertDialog = showInfoDialog(getSherlockActivity(),
            getString(R.string.warning),
            getString(R.string.lite_popup_disabled),
            true);
      }
    }

    // Stored as time since boot, not wall-clock time, in a commit separate from the enabled flag.
    final long resumeTime = SystemClock.elapsedRealtime();

    preferences.edit().putLong("show_popup_nofications_time", resumeTime).commit();

    preferences.edit().putBoolean("show_popup_nofications", enabled).commit();
    onOff.setChecked(enabled);
  }

  /**
   * Static, so any activity can show it. The dialog is built, shown and returned so the caller can
   * keep it and dismiss it later. The neutral button's behaviour belongs to
   * PopupWarningDismissListener.
   */
  public static AlertDialog showInfoDialog(Activity activity, String title, String message,
      boolean showNever) {

    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
    AlertDialog dialog = alertBuilder.create();

    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
        activity.getString(android.R.string.ok),
        new NoOpClickListener3());

    dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
        activity.getString(R.string.dont_show_again),
        new PopupWarningDismissListener());
    dialog.show();

    return dialog;
  }

  private void toggleVibrateOnSilent(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("vibrate_on_silent", enabled).commit();
    onOff.setChecked(enabled);
  }

  private void toggleShowDisconnects(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("show_disconnects", enabled).commit();
    onOff.setChecked(enabled);
  }

  private void onWifiSleepClicked(View v) {

    showWifiSleepDialog();
  }

  /**
   * Reads the checkbox from wakeupScreenView rather than the clicked view, and writes the same
   * value to both keys.
   */
  private void toggleWakeupScreen(View v) {

    CompoundButton onOff = (CompoundButton)(wakeupScreenView.findViewById(R.id.chk));
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("wakeup_screen", enabled).commit();
    preferences.edit().putBoolean("remove_screen_lock", enabled).commit();
    onOff.setChecked(enabled);
  }

  /**
   * Turning on adds the time row with the slide-in and moves the toggle to the middle background.
   * Turning off removes the row and gives the toggle the bottom background again, so the group is
   * still drawn closed.
   */
  private void toggleDoNotDisturb(View v) {

    CompoundButton onOff = (CompoundButton)v.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("enable_do_not_disturb", enabled).commit();
    onOff.setChecked(enabled);

    if (enabled) {

      dndAdapter.setDoNotDisturb(true, true);
      v.setBackgroundResource(R.drawable.selector_list_middle);
    } else {

      dndAdapter.setDoNotDisturb(false, false);
      v.setBackgroundResource(R.drawable.selector_list_bottom);
    }

  }

  private void onTimeClicked() {

    showDoNotDisturbDialog();
  }

  private void openAccounts() {

    ActivityHelper.startActivity(getActivity(), AccountActivity.class);
  }

  private void openConfigureNotifications() {

    ActivityHelper.startActivity(getActivity(), ConfigureNotificationsActivity.class);
  }

  private void openPopupStyles() {

    ActivityHelper.startActivity(getActivity(), PopupListActivity.class);
  }

  private void openConfigureAccessories() {

    ActivityHelper.startActivity(getActivity(), ConfigureAccessoriesActivity.class);
  }

  private void openAdvanced() {

    ActivityHelper.startActivity(getActivity(), AdvancedActivity.class);
  }

  /**
   * When enabling, it shows an information dialog, kept in alertDialog so dismissDialogs can close
   * it, then calls an AlertUtils helper with the application context.
   */
  private void toggleWear(View v) {

    CompoundButton onOff = (CompoundButton)wearRow.findViewById(R.id.chk);
    boolean enabled = !onOff.isChecked();

    preferences.edit().putBoolean("wear", enabled).commit();

    if (enabled) {

      alertDialog = AlertUtils.showInfoDialog(getSherlockActivity(),
          getString(R.string.information),
          getString(R.string.wear_information));

      AlertUtils.ensureToqInstalled(getActivity().getApplicationContext());
    }

    onOff.setChecked(enabled);
  }

  private void openTransfer() {

    ActivityHelper.startActivity(getActivity(), TransferActivity.class);
  }

  private void openLog() {

    ActivityHelper.startActivity(getActivity(), LogActivity.class);
  }

  /**
   * Zero-pads each field; for example, a 22:05 start and a 7:00 end give "22:05 - 07:00". Both
   * default to 00:00 when unset.
   */
  @SuppressLint("DefaultLocale")
  private String formatDoNotDisturbTime() {

    int starthr = preferences.getInt("do_not_disturb_start_hour", 0);
    int startmin = preferences.getInt("do_not_disturb_start_min", 0);
    int endhr = preferences.getInt("do_not_disturb_end_hour", 0);
    int endmin = preferences.getInt("do_not_disturb_end_min", 0);

    return String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d", starthr, startmin, endhr,
        endmin);
  }

  /**
   * Reacts only to the do-not-disturb and alerts keys by broadcasting a reset. Errors, such as
   * when the fragment has no activity, are printed instead of being thrown back into the
   * committing code.
   */
  private class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
      try {
        if (key.equals("enable_do_not_disturb")) {

          AlertUtils.broadcastResetAction(getActivity().getApplicationContext());

        } else if (key.equals("alerts_enabled")) {

          AlertUtils.broadcastResetAction(getActivity().getApplicationContext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each reference is cleared only after its dismiss succeeds, so a failed dismiss leaves it in
   * place.
   */
  private void dismissDialogs() {

    if (dialogFragment != null) {
      try {
        dialogFragment.dismiss();
        dialogFragment = null;

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (alertDialog != null) {
      try {
        alertDialog.dismiss();
        alertDialog = null;

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Falls back to the prompt string when the package has no label; TextUtils.isEmpty treats null
   * as empty.
   */
  private String smsAppLabel(String packageName) {

    String label = AlertUtils.getAppLabel(getActivity(), packageName);

    if (TextUtils.isEmpty(label)) {

      label = getString(R.string.prompt_me);
    }
    return label;
  }

  /**
   * Both callbacks dismiss the tracked dialogFragment rather than the dialog passed in, then clear
   * it.
   */
  private class SmsPickerListener implements AppPickerDialog.PackageListener {

    @Override
    public void onCancelled(DialogFragment dialog) {

      dialogFragment.dismiss();
      dialogFragment = null;
    }

    @Override
    public void onPackageSelected(DialogFragment dialog, String packageName) {

      dialogFragment.dismiss();
      dialogFragment = null;

      // Saves the chosen package, then finds the row with id sms_app through the MergeAdapter and
      // shows the app's label in its preview.
      preferences.edit().putString("sms_package_name", packageName).commit();
      TextView txtPreview =
          (TextView)(adapter.findViewById(R.id.sms_app).findViewById(R.id.txt_preview));
      txtPreview.setText(smsAppLabel(packageName));
    }
  }

  private SmsPickerListener smsListener = new SmsPickerListener();

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Log.i(TAG, "onCreateLoader: Loading");
    CursorLoader loader;
    // Queries only _id for accounts with hidden=0, because only the row count is used. Any other
    // loader id returns null.
    if (id == LOADER_ID) {

      loader = new CursorLoader(getActivity(),
          ProviderUris.accountUri,
          new String[] {
            "_id"
          },
          "hidden=0",
          null, null);
    } else {
      loader = null;
      Log.e(TAG, "error no loader support");
    }

    return loader;
  }

  public void updateAccountCount(Loader loader, Cursor cursor) {
    Log.i(TAG, "onLoadFinished(): Finishing");
    final int id = loader.getId();

    // Ignores null cursors and results from other loaders, and skips the update if the row has no
    // preview TextView.
    if (cursor != null && id == LOADER_ID) {
      final TextView txtPreview =
          (TextView)(emailAccountsView.findViewById(R.id.txt_preview));
      if (txtPreview != null) {
        txtPreview.setText(accountCountText(cursor.getCount()));
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    Log.i(TAG, "onLoadFinished(): reseting");
  }

  /**
   * Exactly one account uses the singular string. Any other count, including 0, is formatted into
   * the plural string; for example, 3 fills its placeholder with 3.
   */
  private String accountCountText(int accountCount) {
    if (accountCount != 1) {
      return String.format(getString(R.string.account_count), accountCount);
    }
    return String.format(getString(R.string.account_count_singular));
  }

}
