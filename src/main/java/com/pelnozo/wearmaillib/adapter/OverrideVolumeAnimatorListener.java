package com.pelnozo.wearmaillib.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Clears the static animating flag when the slide-in ends, which stops animation for every OverrideVolumeAdapter.
 */
@TargetApi(11)
class OverrideVolumeAnimatorListener extends AnimatorListenerAdapter {
	final OverrideVolumeAdapter owner;

	OverrideVolumeAnimatorListener(OverrideVolumeAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		OverrideVolumeAdapter.animating = false;
	}
}
