/*
 * Shows a single text-preview row labelled override volume, whose value text comes from
 * volumeText. getView ignores the position and convertView and builds that row anew on each call.
 * setVolumeText notifies, so the new text appears. The row slides in from the right while the
 * static animating flag is set.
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

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import java.util.List;

public class OverrideVolumeAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Static, so every instance shares it; the legacy listener clears it when a slide-in ends.
     */
    static boolean animating;
    /**
     * Null until setVolumeText is called; it is passed to the row as it stands.
     */
    private String volumeText;

    public OverrideVolumeAdapter(Context context, List objects) {
        super(context, 0, objects);
        this.context = context;
    }

    /**
     * Load adds one item only when the list is empty; add and clear notify by default.
     */
    public void populate(boolean load, boolean animate) {
        animating = animate;
        if (load) {
            if (this.getCount() == 0) this.add(0);
        } else {
            this.clear();
        }
    }

    public void setVolumeText(String volumeText) {
        this.volumeText = volumeText;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because a new row is built on each call, the latest volumeText is shown after a notify.
        View row = createOverrideVolumeRow(volumeText);

        if (animating) {
            // Property animation requires API 11; older devices use the right_left view animation.
            if (android.os.Build.VERSION.SDK_INT >= 11) animateSlideIn((ViewGroup) row);
            else animateSlideInLegacy((ViewGroup) row);
        }

        return row;
    }

    @TargetApi(11)
    private void animateSlideIn(ViewGroup viewgroup) {
        // Slides the row from 600 pixels to the right back to its place over 250 ms.
        final Animator slideIn = ObjectAnimator.ofFloat(viewgroup, "translationX", 600, 0);
        slideIn.addListener(new OverrideVolumeAnimatorListener(this));
        slideIn.setDuration(250);
        slideIn.start();
    }

    private void animateSlideInLegacy(ViewGroup viewgroup) {
        Animation slideIn = AnimationUtils.loadAnimation(viewgroup.getContext(), R.anim.right_left);
        slideIn.setAnimationListener(new OverrideVolumeAnimListener(this));
        slideIn.setDuration(250);
        viewgroup.startAnimation(slideIn);
    }

    private View createOverrideVolumeRow(String volumeText) {
        View row = RowViews.createTextPreviewRow(context, R.string.override_volume, volumeText);
        row.setId(R.id.override_volume);
        // The single row takes the bottom selector because it is the last row in its list.
        row.setBackgroundResource(R.drawable.selector_list_bottom);
        return row;
    }
}
