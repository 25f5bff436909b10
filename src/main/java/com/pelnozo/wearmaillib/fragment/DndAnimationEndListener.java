/*
 * Animation listener for SettingsFragment.DndAdapter. When an animation ends, it sets the
 * adapter's animate flag to false; start and repeat events are ignored.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.animation.Animation;

class DndAnimationEndListener implements Animation.AnimationListener {
    final SettingsFragment.DndAdapter  owner;

    DndAnimationEndListener(SettingsFragment.DndAdapter owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        owner.animate = false;       
    }

    public void onAnimationRepeat(Animation animation) {
        
    }

    public void onAnimationStart(Animation animation) {
        
    }

}
