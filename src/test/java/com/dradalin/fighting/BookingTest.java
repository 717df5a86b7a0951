/*
 * Covers venues and coaches reached from the me tab, under Robolectric against Host.server(). Each
 * test logs in as a fresh copy of seeded member 4 made by member(), so orders from one test never
 * show in another. Rows added with add() are deleted after the test through the undo list. rows()
 * reads one column of text from a ListView's adapter, skipping headers and footers. filter()
 * drives the sport filter screen, and search() submits the search field with an Enter key. slot()
 * maps a cell of the booking grid back to the server's courseTime row, so order state can be
 * checked on the server.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.main.tab.MeActivity;
import com.dradalin.fighting.activity.me.BNDemoGuideActivity;
import com.dradalin.fighting.activity.me.BookSpaceActivity;
import com.dradalin.fighting.activity.me.OrderActivity;
import com.dradalin.fighting.activity.me.SpaceDetailsActivity;
import com.dradalin.fighting.activity.me.teacher.CoachDetailActivity;
import com.dradalin.fighting.activity.me.teacher.FindCoachActivity;
import com.dradalin.fighting.activity.me.teacher.StipulationCoachActivity;
import com.dradalin.fighting.activity.me.teacher.ViewCourseActivity;
import com.dradalin.fighting.bean.TimeBean;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Venues and coaches, reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Test
	public void venuesNearTheFixFilteredBySportPlacedOnTheMapThenAVenuesPageAndTheRouteThere() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookSpaceActivity spaces = (BookSpaceActivity) open(member(), R.id.space);
		ListView lv = Flow.list(spaces, R.id.spaceListView);
		// The unfiltered list shows the three seeded venues.
		assertTrue(Host.waitFor(() -> rows(lv, R.id.spaceName).size() == 3));
		assertEquals(Arrays.asList("东单体育中心", "什刹海拳击馆", "天坛体育活动中心"), rows(lv, R.id.spaceName));
		ViewGroup dots = spaces.findViewById(R.id.ll_points);
		// One dot under the ad pager means one ad has arrived; pager() waits for two.
		assertTrue(Host.waitFor(() -> dots.getChildCount() == 1));

		TextView place = spaces.findViewById(R.id.location);
		// Waits until the location text no longer shows its placeholder before tapping it.
		assertTrue(Host.waitFor(() -> !"定位中...".equals(place.getText().toString())));
		place.performClick();
		Activity map = Flow.next(spaces);
		assertTrue(map instanceof BaiduMapActivity);
		ListView places = ((BaiduMapActivity) map).getListView();
		assertTrue(Host.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
		// The first place the map offers is picked and must become the location text after
		// returning.
		String picked = places.getAdapter().getItem(0).toString();
		Flow.itemClick(places, 0);
		Flow.back(spaces, map);
		assertEquals(picked, place.getText().toString());

		filter(spaces, "网球");
		// Only one venue offers the chosen sport.
		assertTrue(Host.waitFor(() -> rows(lv, R.id.spaceName).equals(Arrays.asList("天坛体育活动中心"))));

		// List positions count two header rows, so position 2 is the first data row (compare
		// position 1, the header, in the coach test).
		Flow.itemClick(lv, 2);
		Activity page = Flow.next(spaces);
		assertTrue(page instanceof SpaceDetailsActivity);
		assertTrue(Host.texts(page).containsAll(Arrays.asList("天坛体育活动中心", "天坛东路50号", "80.0元起")));
		Flow.click(page, R.id.book);
		// Booking shows the venue's number in a dialog; its negative button is the one that dials,
		// starting a tel: intent.
		CustomDialog call = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("010-67120002", call.getTextView().getText().toString());
		call.getNegativeButton().performClick();
		assertEquals("tel:010-67120002", shadowOf(page).getNextStartedActivity().getDataString());
		// The route button is tapped only after navigation has finished initialising.
		assertTrue(Host.waitFor(BaiduNaviManager::isNaviInited));
		Flow.click(page, R.id.gotoHere);
		Activity guide = Flow.next(page);
		assertTrue(guide instanceof BNDemoGuideActivity);
		assertTrue(Host.texts(guide).containsAll(Arrays.asList("起点: 我的位置 (116.404, 39.915)", "终点: 天坛体育活动中心 (116.412, 39.883)")));
	}

	@Test
	public void venueSearchNarrowsTheListAndAnEmptyResultIsToldAndCleared() {
		Activity spaces = open(member(), R.id.space);
		ListView lv = Flow.list(spaces, R.id.spaceListView);
		assertTrue(Host.waitFor(() -> rows(lv, R.id.spaceName).size() == 3));
		search(spaces, "拳击");
		assertTrue(Host.waitFor(() -> rows(lv, R.id.spaceName).equals(Arrays.asList("什刹海拳击馆"))));
		search(spaces, "溜冰场");
		assertTrue(Host.waitFor(() -> rows(lv, R.id.spaceName).isEmpty()));
		assertEquals("无场地信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coachesFilteredThenACoachsPageBookingTwoTimesOfAnotherCourseViewingCoursesAndCancelling() {
		String phone = member();
		FindCoachActivity coaches = (FindCoachActivity) open(phone, R.id.teacher);
		ListView lv = Flow.list(coaches, R.id.coachListveiw);
		Flow.itemClick(lv, 1); // the location and ad row opens nothing
		assertNull(shadowOf(coaches).getNextStartedActivity());
		assertTrue(Host.waitFor(() -> rows(lv, R.id.coachName).size() == 3));
		assertEquals(Arrays.asList("李娜", "王强", "张伟"), rows(lv, R.id.coachName));
		filter(coaches, "拳击");
		assertTrue(Host.waitFor(() -> rows(lv, R.id.coachName).equals(Arrays.asList("王强"))));

		// Position 2 is the only coach left after filtering.
		Flow.itemClick(lv, 2);
		Activity coach = Flow.next(coaches);
		assertTrue(coach instanceof CoachDetailActivity);
		assertTrue(Host.waitFor(() -> Host.texts(coach).containsAll(Arrays.asList("王强", "单教300.0元/小时", "什刹海拳击馆"))));

		Flow.click(coach, R.id.view_course);
		Activity courses = Flow.next(coach);
		assertTrue(courses instanceof ViewCourseActivity);
		ListView cl = courses.findViewById(R.id.courseListview);
		assertTrue(Host.waitFor(() -> rows(cl, R.id.course_content).equals(Arrays.asList("拳击入门", "拳击实战"))));

		// The booking screen opens with the coach's first course selected.
		StipulationCoachActivity book = stipulation(coach);
		TextView course = book.findViewById(R.id.buy_course);
		assertEquals("拳击入门", course.getText().toString());
		Flow.click(book, R.id.rl_buy_course);
		// The second item in the popup's list switches to the other course.
		Flow.itemClick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.admin_list), 1);
		assertEquals("拳击实战", course.getText().toString());
		AdapterView<?> grid = book.findViewById(R.id.modifytime_gv);
		// Cell 0's courseId becoming 2 shows the grid has reloaded with the new course's times.
		assertTrue(Host.waitFor(() -> slot(grid, 0).get("courseId").getAsInt() == 2));
		Flow.itemClick(grid, 0);
		// Two picked cells, with a total of 800.0 for this course.
		Flow.itemClick(grid, 8);
		assertEquals("800.0元", ((TextView) book.findViewById(R.id.total_price)).getText().toString());
		Flow.type(book, R.id.remark, "带手套");
		Flow.click(book, R.id.confirm_reservation);
		assertTrue(Host.waitFor(book::isFinishing));
		assertEquals("预约成功,请等待教练确认!", ShadowToast.getTextOfLatestToast());
		// Both picked times point at the same order, so one booking made a single order.
		JsonObject order = Host.server().find("order", slot(grid, 0).get("orderId").getAsInt());
		assertEquals(order.get("id"), slot(grid, 8).get("orderId"));
		assertEquals(3, order.get("orderType").getAsInt());
		assertEquals(2, order.get("orderStatus").getAsInt());
		assertEquals(800, order.get("totalMoney").getAsInt());
		assertEquals("带手套", order.get("remark").getAsString());

		Flow.click(coaches, R.id.my_coach);
		Activity orders = Flow.next(coaches);
		assertTrue(orders instanceof OrderActivity);
		ListView ol = Flow.list(orders, R.id.orderListView);
		assertTrue(Host.waitFor(() -> rows(ol, R.id.order_state).equals(Arrays.asList("待确认"))));
		assertTrue(rows(ol, R.id.order_name).get(0).contains("拳击实战"));
		// getView at the header count builds the first data row, so its cancel button can be
		// clicked.
		View row = ol.getAdapter().getView(ol.getHeaderViewsCount(), null, ol);
		row.findViewById(R.id.orderCancel).performClick();
		((CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
		assertTrue(Host.waitFor(() -> rows(ol, R.id.order_state).equals(Arrays.asList("已取消"))));
		// order is the server's live row, so its new status is visible without reloading.
		assertEquals(4, order.get("orderStatus").getAsInt());
		// Cancelling frees the time: its orderId goes back to 0.
		assertEquals(0, slot(grid, 0).get("orderId").getAsInt());
	}

	@Test
	public void aBookingNeedsATimeAndATakenTimeCannotBeBookedAgain() {
		Activity coaches = open(member(), R.id.teacher);
		ListView lv = Flow.list(coaches, R.id.coachListveiw);
		assertTrue(Host.waitFor(() -> rows(lv, R.id.coachName).size() == 3));
		// Position 4 is the third coach, after two header positions.
		Flow.itemClick(lv, 4);
		Activity coach = Flow.next(coaches);
		// Both screens load their grids before either books, so the second still offers cell 20 as
		// free.
		StipulationCoachActivity first = stipulation(coach), second = stipulation(coach);
		Flow.click(first, R.id.confirm_reservation);
		// Booking with no time picked is refused at once.
		assertEquals("您未选择预约时间!", ShadowToast.getTextOfLatestToast());

		AdapterView<?> grid1 = first.findViewById(R.id.modifytime_gv), grid2 = second.findViewById(R.id.modifytime_gv);
		// Cell 20 is the last of the 21 cells that stipulation waits for.
		Flow.itemClick(grid1, 20);
		Flow.click(first, R.id.confirm_reservation);
		assertTrue(Host.waitFor(first::isFinishing));
		Flow.itemClick(grid2, 20);
		Flow.click(second, R.id.confirm_reservation);
		JsonObject t = slot(grid2, 20);
		// The refusal names the slot's date and time, as the server row holds them.
		assertTrue(Host.waitFor(() -> (t.get("date").getAsString() + " " + t.get("time").getAsString() + "已被预约")
				.equals(ShadowToast.getTextOfLatestToast())));
		// A refused booking leaves the screen open.
		assertFalse(second.isFinishing());

		// A screen opened after the booking loads the slot's new state.
		AdapterView<?> grid3 = stipulation(coach).findViewById(R.id.modifytime_gv);
		assertEquals(0, ((TimeBean) grid3.getAdapter().getItem(20)).getIsFixInAdvance());
	}

	@Test
	public void aFilterAfterPagingShowsTheFilteredFirstPageAndACoachSearchWithoutMatchesEmptiesTheList() {
		// Eight copies each bring both lists to 11 rows (3 seeded plus 8), one more than a first
		// page of 10, so the pull-up loads the eleventh.
		for (int i = 0; i < 8; i++) {
			add("site", Host.server().find("site", 1).deepCopy()).addProperty("name", "东单分馆" + i);
			add("coach", Host.server().find("coach", 2).deepCopy()).addProperty("name", "李娜" + i);
		}
		MeActivity me = Flow.me(Flow.login(member()));
		pageThenFilter(Flow.open(me, R.id.space), R.id.spaceListView, R.id.spaceName, "网球", "天坛体育活动中心");
		Activity coaches = Flow.open(me, R.id.teacher);
		ListView lv = pageThenFilter(coaches, R.id.coachListveiw, R.id.coachName, "拳击", "王强");
		// A search with no match must empty the list.
		search(coaches, "溜冰");
		assertTrue(Host.waitFor(() -> rows(lv, R.id.coachName).isEmpty()));
	}

	@Test
	public void anAdOfAVenueThatIsGoneOpensAPageWhoseButtonsDoNothingAndCarouselsStopWithTheirScreen() {
		add("advertising", JsonParser.parseString("{type:2,adType:1,carouselDate:3,attachments:[{attachmentPath:'seed.png',ext01:'999'}]}")
				.getAsJsonObject());
		// A second ad makes two, which pager() waits for.
		add("advertising", Host.server().find("advertising", 304).deepCopy());
		MeActivity me = Flow.me(Flow.login(member()));
		Activity spaces = Flow.open(me, R.id.space);
		ViewPager pager = pager(spaces);
		// Advances the pager by one before building and clicking the current page's ad view.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).findViewById(R.id.adView).performClick();
		Activity page = Flow.next(spaces);
		assertTrue(Host.waitFor(() -> "场地不存在".equals(ShadowToast.getTextOfLatestToast())));
		for (int id : new int[] { R.id.right_view_text, R.id.book, R.id.gotoHere })
			Flow.click(page, id);
		// None of the page's three buttons starts anything.
		assertNull(shadowOf(page).getNextStartedActivity());

		leaveAndSeeTheCarouselStop(spaces, pager);
		Activity coaches = Flow.open(me, R.id.teacher);
		leaveAndSeeTheCarouselStop(coaches, pager(coaches));
	}

	/**
	 * JUnit makes a new instance for each test, so this holds only the current test's additions.
	 */
	private final List<Runnable> undo = new ArrayList<>();

	/** Adds the row to the server's table for this test alone. */
	private JsonObject add(String table, JsonObject row) {
		JsonObject r = Host.server().insert(table, row);
		// Captures the id that the server assigned, so the row can be deleted later.
		undo.add(() -> Host.server().delete(table, r.get("id").getAsInt()));
		return r;
	}

	@After
	public void removeAdded() {
		// Undoes the additions in the order they were made.
		undo.forEach(Runnable::run);
	}

	/** Waits for the first page of 10 rows, pulls up for the 11th (the list's pull listener, as the gesture calls it), then picks one sport, which shows the one row. */
	private static ListView pageThenFilter(Activity list, int listId, int nameId, String sport, String only) {
		ListView lv = Flow.list(list, listId);
		assertTrue(Host.waitFor(() -> rows(lv, nameId).size() == 10));
		PullToRefreshListView pull = list.findViewById(listId);
		// The listener is read from PullToRefreshBase's private field and called directly with the
		// list.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
		// The second page adds the one remaining row: 10 becomes 11.
		assertTrue(Host.waitFor(() -> rows(lv, nameId).size() == 11));
		filter(list, sport);
		assertTrue(Host.waitFor(() -> rows(lv, nameId).equals(Arrays.asList(only))));
		return lv;
	}

	/** The list screen's ad pager, once both of its ads have come. */
	private static ViewPager pager(Activity list) {
		ViewGroup dots = list.findViewById(R.id.ll_points);
		// Two dots mean both ads have arrived.
		assertTrue(Host.waitFor(() -> dots.getChildCount() == 2));
		return list.findViewById(R.id.viewpager);
	}

	/** The user leaves the screen with the back key; its ads turn no more. */
	private static void leaveAndSeeTheCarouselStop(Activity list, ViewPager pager) {
		list.onBackPressed();
		// onDestroy is called explicitly, so the screen's teardown runs within the test.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
		int at = pager.getCurrentItem();
		Host.idle(4000);
		// The pager must not have moved during the idle.
		assertEquals(at, pager.getCurrentItem());
	}

	/**
	 * Static, so it keeps counting across tests in the same JVM and each call gives an unused
	 * phone.
	 */
	private static int members;

	/** A fresh member (a copy of a seeded one), so that each test sees only its own orders. */
	private static String member() {
		JsonObject m = Host.server().find("member", 4).deepCopy();
		// The id is removed so that insert assigns a new one.
		m.remove("id");
		// "1396600" plus the counter padded to four digits; for example, the first call gives
		// "13966000001".
		String phone = "1396600" + String.format("%04d", ++members);
		m.addProperty("phone", phone);
		m.addProperty("imAccount", "book" + phone);
		Host.server().insert("member", m);
		return phone;
	}

	/** Logs in, opens the me tab and taps the entry; returns the screen it starts. */
	private static Activity open(String phone, int entry) {
		return Flow.open(Flow.me(Flow.login(phone)), entry);
	}

	/** Opens the booking screen from a coach's page and waits for its grid of times. */
	private static StipulationCoachActivity stipulation(Activity coach) {
		Flow.click(coach, R.id.stipulation);
		StipulationCoachActivity book = (StipulationCoachActivity) Flow.next(coach);
		AdapterView<?> grid = book.findViewById(R.id.modifytime_gv);
		// The grid is ready once it has 21 cells.
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 21));
		return book;
	}

	/** The server's row of the time shown in this cell of the grid. */
	private static JsonObject slot(AdapterView<?> grid, int cell) {
		// The TimeBean id is the id of the courseTime row.
		return Host.server().find("courseTime", ((TimeBean) grid.getAdapter().getItem(cell)).getId());
	}

	/** Picks one sport in the filter screen the list opens, and hands the choice back. */
	private static void filter(Activity list, String sport) {
		list.findViewById(R.id.right_view_text).performClick();
		Activity f = Flow.next(list);
		assertTrue(f instanceof FilterActivity);
		// The filter screen's loading dialog closes once its sports have arrived.
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		ListView sports = f.findViewById(R.id.sportListView);
		// Every item equal to sport is clicked, so a duplicate entry would be toggled twice.
		for (int i = 0; i < sports.getAdapter().getCount(); i++)
			if (sport.equals(sports.getAdapter().getItem(i)))
				Flow.itemClick(sports, i);
		Flow.click(f, R.id.ok);
		Flow.back(list, f);
	}

	private static void search(Activity list, String key) {
		Flow.type(list, R.id.etSearch, key);
		// Only the ACTION_DOWN of Enter is sent to the field.
		list.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The text of the view id in each row of the list, headers left out. */
	private static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// Skips headers at the start and footers at the end; for example, 2 headers, 3 rows and 1
		// footer read positions 2 to 4.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		return out;
	}
}
