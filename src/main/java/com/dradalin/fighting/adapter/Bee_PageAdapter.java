/*
 * Adds the view at a position to the container and returns that same view as the page key.
 * isViewFromObject can then match by identity, and destroyItem removes exactly that view.
 */
package com.dradalin.fighting.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages through views that are already built, one view a page.
 */
public class Bee_PageAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public Bee_PageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each page view must be detached by destroyItem
		// before it is added again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
