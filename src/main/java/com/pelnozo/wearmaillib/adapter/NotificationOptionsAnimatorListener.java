package com.pelnozo.wearmaillib.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Clears the static animating flag when the slide-in ends, which stops animation for every NotificationOptionsAdapter.
 */
@TargetApi(11)
class NotificationOptionsAnimatorListener extends AnimatorListenerAdapter {
	final NotificationOptionsAdapter owner;

	NotificationOptionsAnimatorListener(NotificationOptionsAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		NotificationOptionsAdapter.animating = false;
	}
}
