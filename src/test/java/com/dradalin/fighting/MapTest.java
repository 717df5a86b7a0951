/*
 * Tests the map screen after login: nearby members' markers, the filter screen, the luck search,
 * and the home tab list. Each marker's member is read from its overlay's extra info. markers()
 * polls the map's overlays until every expected nickname appears and no excluded one does.
 * openChatAndPage then checks that a member card's chat button opens a chat with that member's IM
 * account, and that its avatar opens the member's page.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dradalin.fighting.activity.im.PersonalDynamicActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.MainTabActivity;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.view.dialog.lib.NiftyDialogBuilder;
import com.dradalin.fighting.view.dialog.lib.NiftyDialogBuilder1;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;
import server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby members on the map, the filter, luck, the home list. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** Lets the screens' last answers arrive within this test. */
	@After
	public void settle() {
		// Without this, answers still in flight could land after the test ends and mix into the
		// next one.
		Host.idle(5000);
	}

	/**
	 * The members expected as markers for the member who logs in with the first phone.
	 */
	private static final List<String> NEAR = Arrays.asList("李娜", "王强", "赵敏", "刘洋");

	@Test
	public void markersForNearbyMembersAndMarkerOpensStripToChatAndPage() {
		MainActivity map = Flow.login("13800000001");
		// not oneself, not 陈晨 4.4 km away
		BaiduMap bmap = markers(map, NEAR, Arrays.asList("张三", "陈晨"));
		assertTrue(Host.waitFor(() -> Host.texts(map).contains("王府井"))); // the nearest place

		// The member is taken from the marker itself, so the test holds whichever member sits at
		// this overlay.
		Marker m = (Marker) bmap.overlays.get(1);
		MemberBean member = (MemberBean) m.getExtraInfo().getSerializable("member");
		// Projects the marker's position to screen pixels, so a touch there lands on it.
		Point p = bmap.getProjection().toScreenLocation(m.getPosition());
		View mv = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap; the idle after it lets the
		// strip dialog show.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		Host.idle(800);
		Dialog strip = ShadowDialog.getLatestDialog();
		assertTrue(strip instanceof NiftyDialogBuilder1 && strip.isShowing());
		// Flow.child picks the strip's row that shows the tapped member's nickname.
		View item = Flow.child(strip.findViewById(R.id.memberListView), member.getNickname());
		openChatAndPage(map, item, member.getImAccount(), member.getNickname());
	}

	@Test
	public void filterBySexAndSportNarrowsMembers() {
		MainActivity map = Flow.login("13800000003");
		markers(map, Arrays.asList("李娜", "张三", "赵敏", "刘洋"), Collections.<String>emptyList());
		Flow.click(map, R.id.top_view_back);
		Activity filter = Flow.next(map);
		Host.idle(500); // the sports labels arrive
		Flow.click(filter, R.id.woman);
		((ListView) filter.findViewById(R.id.sportListView)).performItemClick(null, 11, 11); // 瑜伽
		Flow.click(filter, R.id.ok);
		// The filter was started for a result, so its result is handed to the map by hand.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// 刘洋 is a woman without yoga, 张三 a man with it
		markers(map, Arrays.asList("李娜", "赵敏"), Arrays.asList("刘洋", "张三"));
	}

	@Test
	public void luckPicksANearbyMemberAfterItsSearch() {
		MainActivity map = Flow.login("13800000001");
		markers(map, NEAR, Collections.<String>emptyList());
		Flow.click(map, R.id.luck);
		assertEquals(View.VISIBLE, map.findViewById(R.id.luckView).getVisibility()); // the search runs
		// Lets the luck search run to its end, after which its view hides and the card shows.
		Host.idle(4100);
		assertEquals(View.GONE, map.findViewById(R.id.luckView).getVisibility());
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card instanceof NiftyDialogBuilder && card.isShowing());
		String name = ((TextView) card.findViewById(R.id.name)).getText().toString();
		JsonObject m = Host.server().where("member", "nickname", name).get(0);
		// The picked member must lie within 2000 of the fix, by LocalServer.distance.
		assertTrue(name, LocalServer.distance(39.915, 116.404, m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble()) < 2000);
		openChatAndPage(map, card.getWindow().getDecorView(), m.get("imAccount").getAsString(), name);
	}

	@Test
	public void luckWhileTheMapIsDraggedWhereNoOneIsEndsWithoutACard() {
		MainActivity map = Flow.login("13800000001");
		markers(map, NEAR, Collections.<String>emptyList());
		Dialog before = ShadowDialog.getLatestDialog();
		Flow.click(map, R.id.luck);
		View mv = map.findViewById(R.id.bmapView); // about 11 km east, where no member is
		long t = SystemClock.uptimeMillis();
		// A drag of 3000 pixels, split into down, move and up, moves the map away from the members
		// while luck is searching.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3100, 100, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(Host.waitFor(() -> Flow.text(map, R.id.location_tips).equals("你的附近没有运动友人哦")));
		Host.idle(4100);
		assertEquals(View.GONE, map.findViewById(R.id.luckView).getVisibility());
		// No card was shown: the latest dialog is still the same object as before the search.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeListShowsMembersAndRowOpensPageWithOneMapAndTabHostKept() {
		MainActivity map = Flow.login("13800000001");
		markers(map, NEAR, Collections.<String>emptyList());
		Flow.click(map, R.id.top_view_text);
		// The tab host is brought to the front rather than started anew.
		assertTrue(reorders(shadowOf(map).peekNextStartedActivity()));
		MainTabActivity tabs = (MainTabActivity) Flow.next(map);
		assertEquals("home", tabs.getTabHost().getCurrentTabTag());
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_grid_list)).getRefreshableView();
		// row reads the ListView's own adapter, so its positions already count any header, as
		// performItemClick below needs.
		assertTrue(Host.waitFor(() -> row(list, "李娜") > 0 && row(list, "王强") > 0 && row(list, "赵敏") > 0 && row(list, "刘洋") > 0));
		assertTrue(Host.waitFor(() -> Host.texts(tabs).contains("王府井")));
		list.performItemClick(null, row(list, "李娜"), 0);
		Activity page = Flow.next(tabs);
		assertTrue(page instanceof PersonalDynamicActivity);
		// The page opens for the member whose id is "2".
		assertEquals("2", page.getIntent().getStringExtra("fightUserId"));
		assertTrue(Host.waitFor(() -> Host.texts(page).contains("网球和瑜伽")));

		// back to the map from the home tab, then to the feeds: the kept tab host switches tabs
		View homeTab = tabs.getTabHost().getTabWidget().getChildTabViewAt(0);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP on the home tab's view starts the map again with the reorder flag.
		homeTab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent toMap = shadowOf((Activity) tabs).getNextStartedActivity();
		assertTrue(reorders(toMap) && toMap.getComponent().getClassName().equals(MainActivity.class.getName()));
		Flow.click(map, R.id.fight);
		Intent toFight = shadowOf(map).getNextStartedActivity();
		assertTrue(reorders(toFight));
		// Delivers the fight intent to the existing tab host, the way a reorder-to-front start
		// does, which must switch it to the fight tab.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tabs, toFight);
		assertEquals("fight", tabs.getTabHost().getCurrentTabTag());
	}

	/** The list position of the member's row, or -1. */
	private static int row(ListView list, String name) {
		// Skips items that aren't members, such as headers, and returns -1 on no match.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MemberBean && name.equals(((MemberBean) list.getAdapter().getItem(i)).getNickname()))
				return i;
		return -1;
	}

	private static boolean reorders(Intent i) {
		return (i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
	}

	/** Waits until the map's markers show all of these members and none of those. */
	private static BaiduMap markers(MainActivity map, List<String> all, List<String> none) {
		BaiduMap bmap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Names are re-read on every poll, and none of the excluded names may be present.
		assertTrue(Host.waitFor(() -> names(bmap).containsAll(all) && Collections.disjoint(names(bmap), none)));
		return bmap;
	}

	/** The card's chat opens a chat with the member, its avatar the member's page. */
	private static void openChatAndPage(Activity from, View card, String imAccount, String nickname) {
		card.findViewById(R.id.chat).performClick();
		Activity chat = Flow.next(from);
		assertTrue(chat instanceof ChatActivity);
		assertEquals(imAccount, chat.getIntent().getStringExtra("userId"));
		card.findViewById(R.id.headerImageView).performClick();
		Activity page = Flow.next(from);
		assertTrue(page instanceof PersonalDynamicActivity);
		assertTrue(Host.waitFor(() -> Host.texts(page).contains(nickname)));
	}

	private static MemberBean member(Overlay o) {
		return (MemberBean) o.getExtraInfo().getSerializable("member");
	}

	private static List<String> names(BaiduMap bmap) {
		List<String> out = new ArrayList<>();
		// Iterates over a copy of the overlays, and expects every overlay to carry a "member"
		// extra.
		for (Overlay o : new ArrayList<>(bmap.overlays))
			out.add(member(o).getNickname());
		return out;
	}
}
