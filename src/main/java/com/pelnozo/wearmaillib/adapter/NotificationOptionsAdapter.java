/*
 * Presents three fixed toggle rows for system tray, popup and accessory notifications. The adapter
 * items are only the positions 0, 1 and 2. getView builds a new row for each position and sets its
 * check box from the matching boolean field. Each setter changes one field and notifies, so the
 * rows are rebuilt with the new state. While the static animating flag is set, each row that is
 * built slides in from the right.
 */
package com.pelnozo.wearmaillib.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import java.util.List;

public class NotificationOptionsAdapter extends ArrayAdapter {

    private Context context;
    private boolean systemTrayEnabled;
    private boolean popupEnabled;
    private boolean accessoryEnabled;
    /**
     * Static, so every instance shares it; when the legacy listener clears it, animation stops for
     * rows built afterward in all instances.
     */
    static boolean animating;

    public NotificationOptionsAdapter(Context context, List notificationRowItems, boolean systemTrayEnabled,
                                      boolean popupEnabled, boolean accessoryEnabled) {
        super(context, 0, notificationRowItems);
        this.context = context;
        this.systemTrayEnabled = systemTrayEnabled;
        this.popupEnabled = popupEnabled;
        this.accessoryEnabled = accessoryEnabled;
    }

    /**
     * Notifying makes the list call getView again, which rebuilds the row with the new check
     * state.
     */
    public void setSystemTrayEnabled(boolean systemTrayEnabled) {
        this.systemTrayEnabled = systemTrayEnabled;
        notifyDataSetChanged();
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
        notifyDataSetChanged();
    }

    public void setAccessoryEnabled(boolean accessoryEnabled) {
        this.accessoryEnabled = accessoryEnabled;
        notifyDataSetChanged();
    }

    /**
     * ArrayAdapter.add and clear notify by default, so no explicit notify is needed. Load clears
     * first, so each call leaves exactly three items.
     */
    public void populate(boolean load, boolean animate) {
        animating = animate;
        if (load) {
            this.clear();
            this.add(0);
            this.add(1);
            this.add(2);
        } else {
            this.clear();
        }
    }


    /**
     * convertView is never reused; each call builds a new row, so the check state follows the
     * current fields.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = createSystemTrayRow();
        } else if (position == 1) {
            convertView = createPopupRow();
        } else if (position == 2) {
            convertView = createAccessoryRow();
        } else {
            // Only positions 0 to 2 have rows.
            return null;
        }

        if (animating) {
            // Property animation needs API 11; older devices use the right_left view animation
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= 11) animateSlideIn((ViewGroup) convertView);
            else animateSlideInLegacy((ViewGroup) convertView);
        }
        return convertView;
    }


    @TargetApi(11)
    private void animateSlideIn(ViewGroup viewgroup) {
        // Slides the row from 600 pixels to the right back to its place in 250 ms.
        final Animator slideIn = ObjectAnimator.ofFloat(viewgroup, "translationX", 600, 0);
        slideIn.addListener(new NotificationOptionsAnimatorListener(this));
        slideIn.setDuration(250);
        slideIn.start();
    }

    private void animateSlideInLegacy(ViewGroup viewgroup) {
        Animation slideIn = AnimationUtils.loadAnimation(viewgroup.getContext(), R.anim.right_left);
        slideIn.setAnimationListener(new NotificationOptionsAnimListener(this));
        // Fixes the legacy duration at 250 ms to match the property-animator path.
        slideIn.setDuration(250);
        viewgroup.startAnimation(slideIn);
    }

    private View createSystemTrayRow() {
        View row = RowViews.createToggleRow(context, R.string.system_tray_notifications);
        // Each row gets its own view id, one per option.
        row.setId(R.id.system_tray_notifications);
        // The first two rows use the middle selector; the accessory row is last and uses the
        // bottom one.
        row.setBackgroundResource(R.drawable.selector_list_middle);
        ((CompoundButton) row.findViewById(R.id.chk)).setChecked(systemTrayEnabled);
        return row;
    }

    private View createPopupRow() {
        View row = RowViews.createToggleRow(context, R.string.popup_notifications);
        row.setId(R.id.popup_notifications);
        row.setBackgroundResource(R.drawable.selector_list_middle);
        ((CompoundButton) row.findViewById(R.id.chk)).setChecked(popupEnabled);
        return row;
    }

    private View createAccessoryRow() {
        View row = RowViews.createToggleRow(context, R.string.smartwatch_or_accessory);
        row.setId(R.id.accessory);
        row.setBackgroundResource(R.drawable.selector_list_bottom);
        ((CompoundButton) row.findViewById(R.id.chk)).setChecked(accessoryEnabled);
        return row;
    }
}
