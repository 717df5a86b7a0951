/*
 * Launches the splash screen and runs the clock past its delay. The first launch must then finish
 * the splash and open the guide. The guide's enter button stays hidden until the pager reaches its
 * last page, and after that it leads to the login choice. A second launch in the same test must go
 * straight to the login choice, so the guide having been passed is remembered between launches.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradalin.fighting.activity.login.GuidePagerActivity;
import com.dradalin.fighting.activity.login.LoginChooseActivity;
import com.dradalin.fighting.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Splash, first-run guide, login choice; a later launch skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchShowsGuideThenLoginChoiceAndSecondSkipsGuide() {
		Activity welcome = Host.start(WelcomeActivity.class);
		Host.idle(5100);
		Activity guide = Host.next(welcome);
		assertTrue(guide instanceof GuidePagerActivity);
		assertTrue(welcome.isFinishing());

		ViewPager pager = guide.findViewById(R.id.guide_pager);
		View enter = guide.findViewById(R.id.guide_enter);
		assertEquals(View.GONE, enter.getVisibility());
		// Jumps to the last page, which makes the enter button available.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.idle(100);
		enter.performClick();
		assertTrue(Host.next(guide) instanceof LoginChooseActivity);

		Activity again = Host.start(WelcomeActivity.class);
		Host.idle(5100);
		assertTrue(Host.next(again) instanceof LoginChooseActivity);
	}
}
