/*
 * Legacy slide-in listener that clears OverrideVolumeAdapter's static animating flag when the
 * animation ends, so rows built afterward by any instance appear without sliding.
 */
package com.pelnozo.wearmaillib.adapter;

import android.view.animation.Animation;

class OverrideVolumeAnimListener implements Animation.AnimationListener {
       final OverrideVolumeAdapter owner;

       OverrideVolumeAnimListener(OverrideVolumeAdapter overrideVolumeAdapter) {owner = overrideVolumeAdapter;}

       @Override
       public void onAnimationStart(Animation animation) {
       }

       @Override
       public void onAnimationRepeat(Animation animation) {
       }

       @Override
       public void onAnimationEnd(Animation animation) {
            OverrideVolumeAdapter.animating = false;
       }
    }
