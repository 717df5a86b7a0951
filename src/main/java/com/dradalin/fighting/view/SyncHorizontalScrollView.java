package com.dradalin.fighting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that makes another one follow its scroll position.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private SyncHorizontalScrollView other;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(SyncHorizontalScrollView other) {
		this.other = other;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The other view's own onScrollChanged echoes back the same position, which ends the loop.
		if (other != null && other.getScrollX() != l)
			other.scrollTo(l, other.getScrollY());
	}
}
