/*
 * Drops the view in at an angle: it shrinks from double size, rotates back from 25 degrees, and
 * slides 80 pixels leftward into place while it fades in.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class SideFall extends BaseEffects{
	
	@Override
	protected void setupAnimation(View view) {
		// Every animator except alpha ends at mDuration. The alpha fade lasts half as long again.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "rotation", 25, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", 80, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration((mDuration*3)/2)
		   );
	}
}
