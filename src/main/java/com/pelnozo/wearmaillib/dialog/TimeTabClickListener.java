/*
 * Switches the time-range dialog to its start-time tab. It shows the shared wheels, hides the
 * weekday checkboxes, and highlights only the start-time row.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

import com.pelnozo.wearmaillib.Resources;

class TimeTabClickListener implements View.OnClickListener {
    final TimeRangeDialog dialog;

    TimeTabClickListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.timeLayout.setVisibility(View.VISIBLE);
        dialog.daysLayout.setVisibility(View.GONE);
        dialog.highlightTab(dialog.startTimeView, Resources.Drawable.shape_list_pressed_top);
        dialog.unhighlightTab(dialog.endTimeView, Resources.Drawable.shape_list_normal_middle);
        dialog.unhighlightTab(dialog.daysView, Resources.Drawable.shape_list_normal_bottom);
        // The wheels are reset to the stored start time, and selectedTab becomes 0, so later
        // scroll results go into startHour and startMinute.
        dialog.hourWheel.setCurrentItem(dialog.startHour);
        dialog.minuteWheel.setCurrentItem(dialog.startMinute);
        dialog.selectedTab = 0;
    }

}
