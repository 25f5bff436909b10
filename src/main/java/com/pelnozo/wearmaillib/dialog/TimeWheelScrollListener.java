/*
 * Copies a finished hour or minute wheel scroll into the time-range dialog. Only the field for the
 * wheel that moved is written: the start fields when selectedTab is 0, and the end fields for any
 * other tab. It then refreshes that tab's preview text.
 */
package com.pelnozo.wearmaillib.dialog;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class TimeWheelScrollListener implements OnWheelScrollListener {
    final TimeRangeDialog dialog;

    TimeWheelScrollListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Both wheel positions are read so the preview also shows the wheel that did not move;
        // e.g. hour item 8 with minute item 45 displays "08:45". Item indices equal the values
        // because both adapters start at 0.
        int hour = dialog.hourWheel.getCurrentItem();
        int minute = dialog.minuteWheel.getCurrentItem();
        if (wheel == dialog.hourWheel) {
            if (dialog.selectedTab == 0) {
                dialog.startHour = hour;
            } else {
                dialog.endHour = hour;
            }
        } else {
            if (dialog.selectedTab == 0) {
                dialog.startMinute = minute;
            } else {
                dialog.endMinute = minute;
            }
        }
        if (dialog.selectedTab == 0) {
            dialog.setPreviewTime(dialog.startTimeView, hour, minute);
        } else {
            dialog.setPreviewTime(dialog.endTimeView, hour, minute);
        }
    }

}
