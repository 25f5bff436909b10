/*
 * Switches the time-range dialog to its days tab. It hides the shared hour and minute wheels,
 * shows the weekday checkboxes, and restyles the three tab rows so only the days row is
 * highlighted. It then records tab index 2.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

import com.pelnozo.wearmaillib.Resources;

class DaysTabClickListener implements View.OnClickListener {
    final TimeRangeDialog dialog;

    DaysTabClickListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.timeLayout.setVisibility(View.GONE);
        dialog.daysLayout.setVisibility(View.VISIBLE);
        dialog.highlightTab(dialog.daysView, Resources.Drawable.shape_list_pressed_bottom);
        dialog.unhighlightTab(dialog.startTimeView, Resources.Drawable.shape_list_normal_top);
        dialog.unhighlightTab(dialog.endTimeView, Resources.Drawable.shape_list_normal_middle);
        dialog.selectedTab = 2;
    }

}
