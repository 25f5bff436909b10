/*
 * Legacy animation listener whose only action is to clear its adapter's animating flag when the
 * animation ends, so later getView calls stop sliding rows in.
 */
package com.pelnozo.wearmaillib.adapter;

import android.view.animation.Animation;

class AnimatingResetListener implements Animation.AnimationListener {
	final AnimatedArrayAdapter owner;

	AnimatingResetListener(AnimatedArrayAdapter animatedArrayAdapter) {
		owner = animatedArrayAdapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.animating = false;
	}
}
