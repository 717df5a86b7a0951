/*
 * Fades the dialog view in while shrinking it from double size to normal size; the fade takes 1.5
 * times mDuration, so it keeps going after the scaling has finished.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Both scale axes share the keyframes 2, 1.5 and 1, so the view shrinks evenly. With
		// mDuration 700, the alpha fade runs for 1050.
		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0, 1)
								.setDuration((mDuration * 3) / 2));
	}
}
