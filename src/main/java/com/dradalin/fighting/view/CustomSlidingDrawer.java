package com.dradalin.fighting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The map screen's drawer. Its own onMeasure throws for wrap_content sizes; this one lets the
 * content decide the height, so the drawer covers only the bottom of the map.
 */
public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			measureChild(getHandle(), widthMeasureSpec, heightMeasureSpec);
			measureChild(getContent(), widthMeasureSpec, heightMeasureSpec);
			height = getHandle().getMeasuredHeight() + getContent().getMeasuredHeight();
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
