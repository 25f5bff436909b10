package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Turns off the notification settings adapter's animateRows when the slide-in ends.
 */
@TargetApi(11)
class NotificationRowAnimationListener extends AnimatorListenerAdapter {
	final ConfigureAccessoriesFragment.NotificationSettingsAdapter owner;

	NotificationRowAnimationListener(ConfigureAccessoriesFragment.NotificationSettingsAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animateRows = false;
	}
}
