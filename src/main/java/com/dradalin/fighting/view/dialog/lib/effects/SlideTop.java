package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideTop extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Drops 300 pixels into place while fading in; the fade lasts 1.5 times as long.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration((mDuration * 3) / 2));
	}
}
