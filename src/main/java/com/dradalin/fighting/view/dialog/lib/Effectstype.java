package com.dradalin.fighting.view.dialog.lib;

import com.dradalin.fighting.view.dialog.lib.effects.BaseEffects;
import com.dradalin.fighting.view.dialog.lib.effects.FlipH;
import com.dradalin.fighting.view.dialog.lib.effects.SlideTop;

/**
 * The dialog entrance effects; each call of getAnimator gives a fresh effect.
 */
public enum Effectstype {
	Fliph {
		@Override
		public BaseEffects getAnimator() {
			return new FlipH();
		}
	},
	Slidetop {
		@Override
		public BaseEffects getAnimator() {
			return new SlideTop();
		}
	};

	public abstract BaseEffects getAnimator();
}
