/*
 * Switches the time-range dialog to its end-time tab. It shows the shared wheels, hides the
 * weekday checkboxes, and highlights only the end-time row.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

import com.pelnozo.wearmaillib.Resources;

class EndTimeTabClickListener implements View.OnClickListener {
    final TimeRangeDialog dialog;

    EndTimeTabClickListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.timeLayout.setVisibility(View.VISIBLE);
        dialog.daysLayout.setVisibility(View.GONE);
        dialog.highlightTab(dialog.endTimeView, Resources.Drawable.shape_list_pressed_middle);
        dialog.unhighlightTab(dialog.startTimeView, Resources.Drawable.shape_list_normal_top);
        dialog.unhighlightTab(dialog.daysView, Resources.Drawable.shape_list_normal_bottom);
        // Both time tabs share the wheels, so they are reset to the stored end time. Setting
        // selectedTab to 1 then routes later scroll results into endHour and endMinute.
        dialog.hourWheel.setCurrentItem(dialog.endHour);
        dialog.minuteWheel.setCurrentItem(dialog.endMinute);
        dialog.selectedTab = 1;
    }

}
