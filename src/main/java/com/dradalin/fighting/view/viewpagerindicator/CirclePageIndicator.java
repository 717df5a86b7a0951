/*
 * Draws one circle for each page of the attached ViewPager and fills the circle of the selected
 * page. setViewPager reads the current page and adds a listener that stores each newly selected
 * page and redraws.
 */
package com.dradalin.fighting.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, one per page; the current page's circle is filled.
 */
public class CirclePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFFFFFFF);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		current = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		// The radius is 4 dp and centres are 4 radii apart, leaving a gap of two radii; the row is
		// centred, e.g. 3 pages at density 1 in a 100 px view put centres at 34, 50 and 66.
		float r = 4 * getResources().getDisplayMetrics().density, step = 4 * r;
		float x = (getWidth() - (count - 1) * step) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
			canvas.drawCircle(x + i * step, y, r, paint);
		}
	}
}
