/*
 * Draws a row of indicator lights in which one light is marked "on" to show the selected position.
 * Lights are added one at a time as ImageViews. The first light starts on but hidden, and it
 * becomes visible only when a second light arrives, so a lone light never shows. check swaps the
 * on image from the light at mSelectedIndex to the light at the new index, and clear empties the
 * row and resets the selection.
 */
package com.obtetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtetra.R;
import com.obtetra.activity.DisplayHelper;

import junit.framework.Assert;

public class RadioLight extends LinearLayout {

    /**
     * Index of the light showing the on image. It starts at 0 to match the first light, which is
     * always added as on.
     */
    private int mSelectedIndex = 0;
    
    public RadioLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Adds a light
     */
    public void add() {
        ImageView light = new ImageView(getContext());
        final int childCount = getChildCount();
        if (childCount == 0) {
            light.setImageResource(R.drawable.radio_light_on);
            // A single light is kept invisible, since there is nothing to choose between.
            light.setVisibility(View.INVISIBLE);
            
        } else {
            if (childCount == 1) {
                // Make the first light visible once there is more than one
                ImageView sacrifice = (ImageView) getChildAt(0);
                sacrifice.setVisibility(View.VISIBLE);
            }
            
            light.setImageResource(R.drawable.radio_light_off);
        }
        
        // Each light gets 10 dp of left padding, converted to pixels by DisplayHelper.toDips.
        light.setPadding(DisplayHelper.toDips(getContext(), 10.0f), 0, 0, 0);
        addView(light);
    }
    
    public void clear() {
        removeAllViews();
        mSelectedIndex = 0;
    }
    
    public void check(int index) {
        // Only the upper bound is asserted; the index must be less than the number of lights
        // added.
        Assert.assertTrue(index < getChildCount());
        ImageView oldSelectedLight = (ImageView) getChildAt(mSelectedIndex);
        ImageView newSelectedLight = (ImageView) getChildAt(index);
        
        // The old light is turned off before the new one is turned on, so checking the current
        // index again leaves it on.
        oldSelectedLight.setImageResource(R.drawable.radio_light_off);
        newSelectedLight.setImageResource(R.drawable.radio_light_on);
        mSelectedIndex = index;
    }
}
