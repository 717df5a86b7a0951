package com.dradalin.fighting;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TextView;

import com.dradalin.fighting.activity.login.LoginActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.MeActivity;
import com.easemob.chat.EMChatManager;

import host.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the way to a job, shared by the job tests. */
public class Flow {

	/** The password of every seeded member. */
	public static final String PWD = "123456";

	/** Logs in through LoginActivity as the seeded member with this phone; returns the map. */
	public static MainActivity login(String phone) {
		EMChatManager.getInstance().logout();
		LoginActivity login = Host.start(LoginActivity.class);
		type(login, R.id.et_login_account, phone);
		type(login, R.id.et_login_password, PWD);
		click(login, R.id.login);
		return (MainActivity) next(login);
	}

	/** Opens the tabs from the map's title, then the me tab; returns the me tab's screen. */
	public static MeActivity me(Activity map) {
		click(map, R.id.top_view_text);
		TabActivity tabs = (TabActivity) next(map);
		tabs.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		return (MeActivity) tabs.getLocalActivityManager().getActivity("me");
	}

	/** The activity that this one starts next, started in turn; fails if none comes. */
	public static Activity next(Activity from) {
		assertTrue("no screen started from " + from.getClass().getSimpleName(),
				Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Host.next(from);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(0);
	}
}
