/*
 * A dialog fragment for editing a daily time range and a set of weekdays. onCreate copies the
 * start and end hour and minute, plus a weekday bitmask, from the arguments into fields.
 * onCreateView builds three tab rows in a list, a pair of cyclic hour and minute wheels shared by
 * both time tabs, and seven weekday rows. The tab listeners swap the visible panel and set
 * selectedTab, the shared scroll listener writes wheel positions into the start or end fields for
 * that tab, and the weekday rows set or clear bits in days. Save passes the current fields to the
 * listener; when a listener is set, neither button dismisses the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris.Schedule.WeekdayFlags;

import java.util.Locale;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeRangeDialog extends WebAdDialogFragment {

    static final String TAG = TimeRangeDialog.class.getName();

    /**
     * Argument keys read in onCreate with getInt, so a missing key yields 0: hour 0, minute 0, or
     * a bitmask with no weekday set.
     */
    public static String ARG_START_HOUR = "start_hour";
    public static String ARG_START_MIN = "start_min";
    public static String ARG_END_HOUR = "end_hour";
    public static String ARG_END_MIN = "end_min";
    public static String ARG_DAYS = "days";

    /**
     * onSave receives the dialog's current fields: start and end hour and minute as last chosen on
     * the wheels, and days as a bitwise OR of WeekdayFlags values.
     */
    public interface TimeRangeListener {
        void onSave(DialogFragment dialog, int startHour, int startMin, int endHour, int endMin, int days);
        void onCancel(DialogFragment dialog);
    }

    /**
     * Read directly by TimeCancelClickListener and TimeSaveClickListener at click time.
     */
    TimeRangeListener listener;

    public void setListener(TimeRangeListener listener) {
        this.listener = listener;
    }

    public static TimeRangeDialog newInstance(TimeRangeListener listener) {
        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // The merge adapter has to exist before onCreateView adds the three tab rows to it.
        adapter = new MergeAdapter();
        // The dialog expects arguments to be set before it is created, since getArguments is
        // dereferenced without a check.
        Bundle args = getArguments();
        startHour = args.getInt(ARG_START_HOUR);
        startMinute = args.getInt(ARG_START_MIN);
        endHour = args.getInt(ARG_END_HOUR);
        endMinute = args.getInt(ARG_END_MIN);
        days = args.getInt(ARG_DAYS);
    }

    View timeLayout;
    View daysLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(Resources.Layout.dialog_time, container, false);

        timeLayout = view.findViewById(Resources.Id.lyt_time);
        daysLayout = view.findViewById(Resources.Id.lyt_days);

        // Removes the title bar. A window accepts requestFeature only before its content is set,
        // which DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // setup the tabs
        startTimeView = AlertUtils.RowViews.createTextPreviewRow(getActivity(), Resources.String.start_time, "");
        endTimeView = AlertUtils.RowViews.createTextPreviewRow(getActivity(), Resources.String.end_time, "");
        // The days row preview is the text describeDays produces for the initial bitmask.
        daysView = AlertUtils.RowViews.createDaysRow(getActivity(), Resources.String.days, WeekdayFlags.describeDays(getActivity(), days));
        // The start-time row starts highlighted, which matches selectedTab 0 and the wheels being
        // set to the start time at the end of this method.
        highlightTab(startTimeView, Resources.Drawable.shape_list_pressed_top);
        adapter.addView(startTimeView);
        // Fills the preview text, e.g. hour 9 and minute 5 show as "09:05".
        setPreviewTime(startTimeView, startHour, startMinute);
        startTimeView.setOnClickListener(new TimeTabClickListener(this));

        unhighlightTab(endTimeView, Resources.Drawable.shape_list_normal_middle);
        adapter.addView(endTimeView);
        setPreviewTime(endTimeView, endHour, endMinute);
        endTimeView.setOnClickListener(new EndTimeTabClickListener(this));

        // The top, middle and bottom shapes make the three rows look like one grouped list, so
        // each tab listener reapplies the drawable that fits the row's position.
        unhighlightTab(daysView, Resources.Drawable.shape_list_normal_bottom);
        adapter.addView(daysView);
        daysView.setOnClickListener(new DaysTabClickListener(this));

        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(adapter);

        // setup the wheels
        hourWheel = (WheelView) view.findViewById(Resources.Id.hour);
        // The range starts at 0, so an item index equals the hour it shows. Cyclic scrolling lets
        // 23 wrap round to 0.
        hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%02d");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        // Both wheels share one scroll listener, which tells them apart by comparing the wheel
        // against hourWheel.
        hourWheel.addScrollingListener(scrollListener);

        minuteWheel = (WheelView) view.findViewById(Resources.Id.mins);
        // The minute wheel works the same way: index equals minute, 0 to 59, and it wraps from 59
        // back to 0.
        minuteAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.addScrollingListener(scrollListener);

        // setup the weekday checkboxes
        View mon = view.findViewById(Resources.Id.mon);
        // Each weekday row is a layout with its own txt label and chk checkbox. The top and bottom
        // selectors round Monday and Sunday as the ends of one list. Each checkbox starts checked
        // when that day's bit is set in days; for example, if days includes WeekdayFlags.MONDAY,
        // only the Monday test passes for that bit.
        mon.setBackgroundResource(Resources.Drawable.selector_list_top);
        TextView txtMon = (TextView) mon.findViewById(Resources.Id.txt);
        txtMon.setText(Resources.String.mon);
        mon.setOnClickListener(dayClickListener);
        ((CompoundButton)mon.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.MONDAY) == WeekdayFlags.MONDAY);

        View tue = view.findViewById(Resources.Id.tue);
        tue.setBackgroundResource(Resources.Drawable.selector_list_middle);
        TextView txtTue = (TextView) tue.findViewById(Resources.Id.txt);
        txtTue.setText(Resources.String.tue);
        tue.setOnClickListener(dayClickListener);
        ((CompoundButton)tue.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.TUESDAY) == WeekdayFlags.TUESDAY);

        View wed = view.findViewById(Resources.Id.wed);
        wed.setBackgroundResource(Resources.Drawable.selector_list_middle);
        TextView txtWed = (TextView) wed.findViewById(Resources.Id.txt);
        txtWed.setText(Resources.String.wed);
        wed.setOnClickListener(dayClickListener);
        ((CompoundButton)wed.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.WEDNESDAY) == WeekdayFlags.WEDNESDAY);

        View thu = view.findViewById(Resources.Id.thu);
        thu.setBackgroundResource(Resources.Drawable.selector_list_middle);
        TextView txtThu = (TextView) thu.findViewById(Resources.Id.txt);
        txtThu.setText(Resources.String.thu);
        thu.setOnClickListener(dayClickListener);
        ((CompoundButton)thu.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.THURSDAY) == WeekdayFlags.THURSDAY);

        View fri = view.findViewById(Resources.Id.fri);
        fri.setBackgroundResource(Resources.Drawable.selector_list_middle);
        TextView txtFri = (TextView) fri.findViewById(Resources.Id.txt);
        txtFri.setText(Resources.String.fri);
        fri.setOnClickListener(dayClickListener);
        ((CompoundButton)fri.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.FRIDAY) == WeekdayFlags.FRIDAY);

        View sat = view.findViewById(Resources.Id.sat);
        sat.setBackgroundResource(Resources.Drawable.selector_list_middle);
        TextView txtSat = (TextView) sat.findViewById(Resources.Id.txt);
        txtSat.setText(Resources.String.sat);
        sat.setOnClickListener(dayClickListener);
        ((CompoundButton)sat.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.SATURDAY) == WeekdayFlags.SATURDAY);

        View sun = view.findViewById(Resources.Id.sun);
        sun.setBackgroundResource(Resources.Drawable.selector_list_bottom);
        TextView txtSun = (TextView) sun.findViewById(Resources.Id.txt);
        txtSun.setText(Resources.String.sun);
        sun.setOnClickListener(dayClickListener);
        ((CompoundButton)sun.findViewById(Resources.Id.chk)).setChecked((days & WeekdayFlags.SUNDAY) == WeekdayFlags.SUNDAY);

        // Cancel and save read the listener only when clicked, so a listener set after the view is
        // built is still used.
        Button btnCancel = (Button) view.findViewById(Resources.Id.btn_cancel);
        btnCancel.setOnClickListener(new TimeCancelClickListener(this));

        Button btnSave = (Button) view.findViewById(Resources.Id.btn_save);
        btnSave.setOnClickListener(new TimeSaveClickListener(this));

        // The wheels open on the start time because the start tab is selected first.
        hourWheel.setCurrentItem(startHour);
        minuteWheel.setCurrentItem(startMinute);

        return view;
    }

    /**
     * 0 is the start-time tab, 1 the end-time tab, and 2 the days tab. TimeWheelScrollListener
     * writes the start fields only for 0 and the end fields for any other value.
     */
    int selectedTab = 0;

    /**
     * Created with the fragment instance, so it already exists when onCreateView attaches it to
     * all seven weekday rows.
     */
    DayToggleListener dayClickListener = new DayToggleListener();

    /**
     * The click is delivered to the whole row rather than the checkbox. The handler therefore
     * flips the row's checkbox itself, then mirrors the new state into days using the row's view
     * id to pick the weekday bit.
     */
    private class DayToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
            // The new state is the negation of the current one, so every row click toggles the box
            // once.
            boolean isChecked = !chk.isChecked();
            chk.setChecked(isChecked);
            // A row whose id matches none of the seven weekdays only has its checkbox flipped, and
            // days is left unchanged.
            int day = v.getId();
            if (day == Resources.Id.mon) {
                updateDays(isChecked, WeekdayFlags.MONDAY);
            } else if (day == Resources.Id.tue) {
                updateDays(isChecked, WeekdayFlags.TUESDAY);
            } else if (day == Resources.Id.wed) {
                updateDays(isChecked, WeekdayFlags.WEDNESDAY);
            } else if (day == Resources.Id.thu) {
                updateDays(isChecked, WeekdayFlags.THURSDAY);
            } else if (day == Resources.Id.fri) {
                updateDays(isChecked, WeekdayFlags.FRIDAY);
            } else if (day == Resources.Id.sat) {
                updateDays(isChecked, WeekdayFlags.SATURDAY);
            } else if (day == Resources.Id.sun) {
                updateDays(isChecked, WeekdayFlags.SUNDAY);
            }
        }

        /**
         * Sets the bit when checked and clears it when unchecked. For example, with days = MONDAY
         * | FRIDAY, unchecking Friday leaves only MONDAY. Setting a bit that is already set, or
         * clearing one that is not, changes nothing.
         */
        private void updateDays(boolean isChecked, int daysOfWeek) {
            if (isChecked) {
                days = days | daysOfWeek;
            } else {
                days = days & ~daysOfWeek; // mask off this day
            }
        }
    };

    /**
     * Presents the three tab row views to the ListView as one adapter.
     */
    private MergeAdapter adapter;

    View startTimeView;
    View endTimeView;
    View daysView;

    /**
     * Gives a tab row the supplied background and turns its label and preview text white. Every
     * row passed here, including the days row, must contain both txt_text and txt_preview. Callers
     * choose the pressed drawable that matches the row's top, middle or bottom position.
     */
    final void highlightTab(View tabView, int drawableId) {
        tabView.setBackgroundResource(drawableId);
        TextView txt = (TextView) tabView.findViewById(Resources.Id.txt_text);
        txt.setTextColor(getActivity().getResources().getColor(Resources.Color.white));
        txt = (TextView) tabView.findViewById(Resources.Id.txt_preview);
        txt.setTextColor(getActivity().getResources().getColor(Resources.Color.white));
    }

    /**
     * Counterpart of highlightTab: applies the normal background for the row's position and turns
     * both texts black.
     */
    final void unhighlightTab(View tabView, int drawableId) {
        tabView.setBackgroundResource(drawableId);
        TextView txt = (TextView) tabView.findViewById(Resources.Id.txt_text);
        txt.setTextColor(getActivity().getResources().getColor(Resources.Color.black));
        txt = (TextView) tabView.findViewById(Resources.Id.txt_preview);
        txt.setTextColor(getActivity().getResources().getColor(Resources.Color.black));
    }

    /**
     * Shared by the start-time and end-time tabs; the tab listeners reposition them, and the
     * scroll listener reads them.
     */
    WheelView hourWheel;
    WheelView minuteWheel;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;
    /**
     * Created when the fragment is constructed, so the same listener instance is added to both
     * wheels in onCreateView.
     */
    private OnWheelScrollListener scrollListener = new TimeWheelScrollListener(this);

    /**
     * The working values of the dialog. They are initialised from the arguments, changed by the
     * wheels and weekday rows, and sent unchanged to onSave.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    int days;

    @SuppressLint("DefaultLocale")
    final void setPreviewTime(View timeView, int hour, int minute) {
        // Zero-padded 24-hour text, e.g. 7 and 30 give "07:30". The default locale decides which
        // digit characters are used.
        String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        TextView txtPreview = (TextView) timeView.findViewById(Resources.Id.txt_preview);
        txtPreview.setText(time);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
