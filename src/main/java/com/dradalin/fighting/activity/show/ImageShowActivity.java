/*
 * Shows a swipeable gallery of image addresses passed in the launching intent and opens on the
 * address given as "url". init closes the activity at once when the intent has no extras.
 * Otherwise it reads "url" and "urls", builds the pager adapter over urls and jumps to the
 * matching page. Page changes only update the stored position.
 */
package com.dradalin.fighting.activity.show;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import com.dradalin.fighting.R;
import com.dradalin.fighting.view.gallery.FangAnAdapter;
import com.dradalin.fighting.view.gallery.HackyViewPager;

import java.util.ArrayList;

public class ImageShowActivity extends Activity {
	private static final String TAG = ImageShowActivity.class.getSimpleName();
	private HackyViewPager mHackyViewPager;
	private FangAnAdapter mFangAnAdapter;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	String pathname = null;
	public static final int IMAGE=0;
	public static final int ADVISER=1;
	public static final int DETAIL=2;
	private int mAttireSchemePosition = 0;
	private boolean positionFlag;
	public static final int GESTURE_UP = 1;
	public static final int GESTURE_DOWN = 3;
	
	private ArrayList<String> urls;
	private ProgressBar pb;
	private String url;
	public static final String SCOPE = "all";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
	}
	public void init() {
		setContentView(R.layout.activity_show_image);
		pb = (ProgressBar) findViewById(R.id.pbLoading);
		mHackyViewPager = (HackyViewPager)findViewById(R.id.pic_gallery);
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to show, so the activity closes and skips the rest of
		// setup.
		if(bundle == null) {
			finish();
			return;
		}
		url = bundle.getString("url");
		urls = bundle.getStringArrayList("urls");
		// indexOf gives the page to open, or -1 when url is not in urls.
		mAttireSchemePosition = urls.indexOf(url);
		mFangAnAdapter = new FangAnAdapter(this,urls);
		mHackyViewPager.setAdapter(mFangAnAdapter);
		mHackyViewPager.setCurrentItem(mAttireSchemePosition);
		mHackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mAttireSchemePosition = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mAttireSchemePosition = arg0;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
