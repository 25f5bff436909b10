/*
 * Sets the auto-response adapter's animateEntrance flag to false when the animation it listens to
 * ends. Start and repeat events do nothing, so the flag is untouched while the animation runs.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.animation.Animation;

class AutoResponseAnimationEndListener implements Animation.AnimationListener {
   final AlertEditFragment.AutoResponseAdapter adapter;

   AutoResponseAnimationEndListener(AlertEditFragment.AutoResponseAdapter adapter) {
		this.adapter = adapter;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      adapter.animateEntrance = false;
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
      // do nothing
   }

   @Override
   public void onAnimationStart(Animation animation) {
      // do nothing
   }
}
