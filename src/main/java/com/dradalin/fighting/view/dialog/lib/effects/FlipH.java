package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipH extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Turns in about the Y axis from edge-on.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(mDuration));
	}
}
