/*
 * Spins the view three full turns back to 0 degrees while it grows from a tenth of its size to
 * full size and fades in.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// The rotation keyframes 1080, 720, 360 and 0 are spaced evenly, so each turn takes a
		// third of mDuration. Alpha runs for 1.5 times as long as the other animators.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(
						(mDuration * 3) / 2),
				ObjectAnimator.ofFloat(view, "scaleX", .1f, .5f, 1).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", .1f, .5f, 1).setDuration(
						mDuration));
	}
}
