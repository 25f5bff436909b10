/*
 * Listener for the legacy slide-in animation. When the animation ends it clears the static
 * animating flag of NotificationOptionsAdapter, which stops animation for rows built afterward in
 * every instance of that adapter.
 */
package com.pelnozo.wearmaillib.adapter;

import android.view.animation.Animation;

class NotificationOptionsAnimListener implements Animation.AnimationListener {
       final NotificationOptionsAdapter owner;

       NotificationOptionsAnimListener(NotificationOptionsAdapter notificationOptionsAdapter) {
            owner = notificationOptionsAdapter;
        }

       @Override
       public void onAnimationStart(Animation animation) {

       }

       @Override
       public void onAnimationRepeat(Animation animation) {

       }

       @Override
       public void onAnimationEnd(Animation animation) {
            NotificationOptionsAdapter.animating = false;
       }
    }
