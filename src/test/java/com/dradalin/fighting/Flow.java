package com.dradalin.fighting;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.activity.login.LoginActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.MeActivity;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the way to a screen, and what the user sees on the way, shared by the tests. */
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
		return (MeActivity) tab(map, 3);
	}

	/** Opens the tabs from the map's title, then tab i (0 home, 1 fight, 2 friends, 3 me); returns its screen. */
	public static Activity tab(Activity map, int i) {
		click(map, R.id.top_view_text);
		return tapTab((TabActivity) next(map), i);
	}

	/** Taps tab i of the tab host; returns its screen. */
	public static Activity tapTab(TabActivity tabs, int i) {
		tabs.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** The activity that this one starts next, started in turn; fails if none comes. */
	public static Activity next(Activity from) {
		assertTrue("no screen started from " + from.getClass().getSimpleName(),
				Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Host.next(from);
	}

	/** Taps the view with the id; returns the screen that the tap starts. */
	public static Activity open(Activity from, int id) {
		click(from, id);
		return next(from);
	}

	/** Hands the finished callee's result back to its caller, as Android does when the callee finishes. */
	public static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		Host.idle(0);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(0);
	}

	/** Taps the item at the position of the list (or grid), as a user's tap on its row does. */
	public static void itemClick(View list, int position) {
		AdapterView<?> v = (AdapterView<?>) list;
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		Host.idle(0);
	}

	public static void itemClick(Activity a, int id, int position) {
		itemClick(a.findViewById(id), position);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list view of a pull-to-refresh list, or the list itself. */
	public static ListView list(View v) {
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	public static ListView list(Activity a, int id) {
		return list(a.findViewById(id));
	}

	/** Whether one of the visible texts of the view, or of the views in it, holds the text. */
	public static boolean shows(View v, String text) {
		for (String t : Host.texts(v))
			if (t.contains(text))
				return true;
		return false;
	}

	public static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	/** The child of the group that shows this text (a list row, or a slot of a row). */
	public static View child(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++)
			if (shows(g.getChildAt(i), text))
				return g.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}
}
