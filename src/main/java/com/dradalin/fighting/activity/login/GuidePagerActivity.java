/*
 * Pages through three full-screen text pages built in code, each with its own background colour;
 * the enter button shows only on the last page. Tapping it records in preferences that the guide
 * has been seen, opens LoginChooseActivity and finishes, so back does not return here.
 */
package com.dradalin.fighting.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.fighting.R;

/**
 * First-run guide pages; "进入" on the last page marks the guide as seen (prefs "page", "isFrist",
 * read by WelcomeActivity) and goes on to LoginChooseActivity.
 */
public class GuidePagerActivity extends Activity {
	private static final String[] TEXTS = { "约上身边的伙伴，一起运动", "发布秀场与活动，分享运动时光", "加入俱乐部，找教练，订场馆" };
	/**
	 * There is one background colour per text. This array must stay as long as TEXTS, because
	 * instantiateItem indexes both by the same position.
	 */
	private static final int[] COLORS = { 0xff3db8f0, 0xff58c26e, 0xfff29b38 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pager);
		final View enter = findViewById(R.id.guide_enter);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuidePagerActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(COLORS[position]);
				page.setText(TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the button. onPageSelected does not fire
				// for the first page at start, so the layout's own visibility holds until the
				// first swipe.
				enter.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before this screen finishes.
				getSharedPreferences("page", MODE_PRIVATE).edit().putBoolean("isFrist", true).commit();
				startActivity(new Intent(GuidePagerActivity.this, LoginChooseActivity.class));
				finish();
			}
		});
	}
}
