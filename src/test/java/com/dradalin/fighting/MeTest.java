/*
 * Robolectric tests that drive the me tab and the screens it opens: the user logs in through Flow,
 * screens are opened by view id, and the test checks shown text, visibility, toasts and rows on
 * the server reached through Host.server(). The collection tests share the collections helper. It
 * seeds a fresh member and their collection rows, opens the list and waits until it has loaded, so
 * each test works on its own account. The static counter n keeps the phone numbers generated for
 * those members distinct within a run.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradalin.fighting.activity.login.LoginActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.MeActivity;
import com.dradalin.fighting.activity.me.GoodsDetailsActivity;
import com.dradalin.fighting.activity.me.SysMessageWebActivity;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.bean.SysMessageBean;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The me tab, points, collections, settings with feedback and system messages, reports. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Bumped by collections before building each phone number. It is static because JUnit makes a
	 * new instance for every test method, and an instance field would start at zero each time.
	 */
	private static int n;

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown. The parents' visibility
	 * is not checked.
	 */
	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/**
	 * True when every given text is among Host.texts(a). With no texts the list is empty, so
	 * containsAll is true.
	 */
	private static boolean has(Activity a, String... texts) {
		return Host.texts(a).containsAll(Arrays.asList(texts));
	}

	@Test
	public void meTabShowsNamePointsAndPendingOrderTip() {
		// The pending-order tip is stored in preferences before login, so the me tab can show it
		// as soon as it opens.
		new SavePreferencesData(RuntimeEnvironment.getApplication()).putStringData("tips", "您有待付款订单,点击查看");
		MeActivity me = Flow.me(Flow.login("13800000003"));
		// The name arrives after a load, so the test waits for it; the checks below rely on that
		// load having finished.
		assertTrue(Host.waitFor(() -> Flow.text(me, R.id.userName).equals("王强")));
		assertEquals("豆豆45", Flow.text(me, R.id.doudou));
		assertTrue(shown(me.findViewById(R.id.orderTips)) && shown(me.findViewById(R.id.redPoint)));
		assertEquals("您有待付款订单,点击查看", Flow.text(me, R.id.orderTips));
		// No system message has been pushed for this member, so its dot stays hidden.
		assertFalse(shown(me.findViewById(R.id.sysMsgRead)));
	}

	@Test
	public void pointsPageShowsBalanceAndRules() {
		// Tapping the points label opens the points rules page.
		Activity rule = Flow.open(Flow.me(Flow.login("13800000004")), R.id.doudou);
		assertTrue(Host.waitFor(() -> Flow.text(rule, R.id.doudouNum).equals("200.0")));
		assertTrue(has(rule, "注册(仅限一次)", "10豆", "发布秀(每天上限3次)", "5豆/次"));
	}

	/** A new member (copy of seeded member 6) who collected post 2, good 1 and the more {type, id}; their collections, loaded. */
	private static ListView collections(Activity[] screen, int[]... more) {
		// The seeded row is deep-copied so that overwriting phone and names does not change member
		// 6 itself.
		JsonObject m = Host.server().find("member", 6).deepCopy();
		// The counter is padded to four digits, for example 1 becomes 0001. Phone, userName and
		// imAccount all derive from it, so logging in with the phone finds this member.
		String phone = "1398800" + String.format("%04d", ++n);
		m.addProperty("phone", phone);
		m.addProperty("userName", phone);
		m.addProperty("imAccount", "me" + phone);
		int id = Host.server().insert("member", m).get("id").getAsInt();
		// Each pair is {type, joinId}. The list is wrapped in an ArrayList because a list from
		// Arrays.asList is fixed-size, and addAll on it would throw.
		List<int[]> collected = new ArrayList<>(Arrays.asList(new int[][] { { 1, 2 }, { 4, 1 } }));
		collected.addAll(Arrays.asList(more));
		for (int[] c : collected) {
			JsonObject row = new JsonObject();
			row.addProperty("memberId", id);
			row.addProperty("type", c[0]);
			row.addProperty("joinId", c[1]);
			// Every row is stamped with the current time, so all collections fall on the same day;
			// the day-line check relies on this.
			row.addProperty("replyDate", System.currentTimeMillis());
			Host.server().insert("collection", row);
		}
		// The opened screen goes out through screen[0], so the caller gets both the activity and
		// its list.
		screen[0] = Flow.open(Flow.me(Flow.login(phone)), R.id.myCollect);
		ListView lv = ((PullToRefreshListView) screen[0].findViewById(R.id.collectListView)).getRefreshableView();
		// The expected count is two more than the collections seeded; for example, with no extras
		// it is 4. The tests address collection rows starting at position 1.
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 4 + more.length));
		return lv;
	}

	@Test
	public void reusedCollectionRowsShowTheirOwnDayLineAndImage() {
		// Copies with the attachment removed give a post and a good that have no image.
		JsonObject post = Host.server().find("dynamic", 2).deepCopy(), good = Host.server().find("goods", 1).deepCopy();
		post.remove("attachment");
		good.remove("attachment");
		Activity[] c = new Activity[1];
		ListView lv = collections(c, new int[] { 1, Host.server().insert("dynamic", post).get("id").getAsInt() },
				new int[] { 4, Host.server().insert("goods", good).get("id").getAsInt() });
		// rows 1-4: the good and the post without images, good 1, post 2, all collected today
		View[] rows = new View[5];
		for (int i = 4; i >= 1; i--) // scrolling back up binds the rows from the bottom
			rows[i] = lv.getAdapter().getView(i, null, lv);
		// The first row shows the day line. The second row, collected on the same day, does not.
		assertTrue(shown(rows[1].findViewById(R.id.lineView)));
		assertFalse(shown(rows[2].findViewById(R.id.lineView)));
		// Rows 3 and 4, good 1 and post 2, must first load their images, so the rebinding below
		// has something to clear.
		assertTrue(Host.waitFor(() -> image(rows[3]) != null && image(rows[4]) != null));
		// The image rows are passed back as convertView for the image-less items at positions 1
		// and 2. This is what a recycled row goes through.
		lv.getAdapter().getView(1, rows[3], lv);
		lv.getAdapter().getView(2, rows[4], lv);
		Host.idle(0);
		// After pending work runs, the reused rows must not keep the earlier item's picture.
		assertNull(image(rows[3]));
		assertNull(image(rows[4]));
	}

	private static Drawable image(View row) {
		return ((ImageView) row.findViewById(R.id.showImage)).getDrawable();
	}

	@Test
	public void collectionsOpenTheCollectedPostAndGood() {
		Activity[] c = new Activity[1];
		ListView lv = collections(c);
		assertTrue(has(c[0], "李宁羽毛球拍", "价格: 199.0元", "李娜", "晨跑五公里，天气真好"));
		// Without extra collections, position 1 is the good and position 2 is the post.
		lv.performItemClick(null, 1, 1);
		Activity good = Flow.next(c[0]);
		assertTrue(good instanceof GoodsDetailsActivity);
		assertTrue(Host.waitFor(() -> has(good, "李宁羽毛球拍")));
		lv.performItemClick(null, 2, 2);
		Activity post = Flow.next(c[0]);
		assertTrue(post instanceof ShowDetailsActivity);
		assertTrue(Host.waitFor(() -> has(post, "晨跑五公里，天气真好")));
	}

	@Test
	public void settingsClearTheCacheAndLogOutToTheLoginScreen() throws Exception {
		// External storage is marked mounted so that the external directory used below is usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "Dayichang_coach/Camera/a.jpg");
		// The file must be newly created. A leftover file or a failed mkdirs stops the test here,
		// not at the deletion check.
		assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
		MainActivity map = Flow.login("13800000005");
		MeActivity me = Flow.me(map);
		Activity setting = Flow.open(me, R.id.settings);
		Flow.click(setting, R.id.setting_clear);
		assertFalse(photo.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

		Flow.click(setting, R.id.exitlogin);
		assertTrue(Flow.next(setting) instanceof LoginActivity);
		// Logging out must finish the settings screen, the tab host that holds the me tab, and the
		// main screen.
		assertTrue(setting.isFinishing() && me.getParent().isFinishing() && map.isFinishing());
		// The saved password is emptied on logout.
		assertEquals("", new SavePreferencesData(setting).getStringData("pwd"));
	}

	@Test
	public void feedbackIsSent() {
		Activity feedback = Flow.open(Flow.open(Flow.me(Flow.login("13800000001")), R.id.settings), R.id.feedback);
		Flow.type(feedback, R.id.feedbackEdit, "希望增加夜跑活动");
		Flow.click(feedback, R.id.right_view_text);
		// The last entry in the conversation's synced list is the feedback just sent.
		List<String> sent = new FeedbackAgent(feedback).getDefaultConversation().synced;
		assertEquals("希望增加夜跑活动", sent.get(sent.size() - 1));
	}

	@Test
	public void pushedSystemMessageShownWithItsDotOpenedAndDeleted() throws Exception {
		MainActivity map = Flow.login("13800000002");
		PushAgent.getInstance(map).deliver(new UMessage("赛事通知", "周末羽毛球赛开始报名", "http://127.0.0.1/n.html"));
		// Lets the push handling run before the me tab opens, so the tab can see the new message.
		Host.idle(0);
		MeActivity me = Flow.me(map);
		assertTrue(shown(((TabActivity) me.getParent()).getTabWidget().getChildTabViewAt(3).findViewById(R.id.tips)));
		assertTrue(shown(me.findViewById(R.id.sysMsgRead)));
		Activity setting = Flow.open(me, R.id.settings);
		assertTrue(shown(setting.findViewById(R.id.sysMsgRead)));

		Activity list = Flow.open(setting, R.id.sysMessage);
		// Opening the message list clears the sysMsg flag. The settings screen, still in the back
		// stack, hides its dot as a result.
		assertFalse(new SavePreferencesData(list).getBooleanData("sysMsg"));
		assertFalse(shown(setting.findViewById(R.id.sysMsgRead)));
		ListView lv = list.findViewById(R.id.listview2);
		Host.idle(0);
		assertTrue(has(list, "赛事通知", "周末羽毛球赛开始报名"));
		// Tapping row 0 opens the web screen with the message's link in the WEBURL extra.
		lv.performItemClick(null, 0, 0);
		Activity web = Flow.next(list);
		assertTrue(web instanceof SysMessageWebActivity);
		assertEquals("http://127.0.0.1/n.html", web.getIntent().getStringExtra("WEBURL"));

		// The delete button asks for confirmation first. Only the dialog's positive button removes
		// the message, both from the adapter and from the local database read through DbUtils.
		int count = lv.getAdapter().getCount();
		lv.getChildAt(0).findViewById(R.id.item13_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertEquals(count - 1, lv.getAdapter().getCount());
		assertEquals(count - 1, DbUtils.create(list).findAll(SysMessageBean.class).size());
		assertFalse(has(list, "赛事通知"));
	}

	@Test
	public void reportOnAPostIsSentAndCountedByTheServer() {
		Activity[] c = new Activity[1];
		// In collections without extras, position 2 is post 2.
		collections(c).performItemClick(null, 2, 2);
		Activity post = Flow.next(c[0]);
		// The report label appears only once the post page has loaded.
		assertTrue(Host.waitFor(() -> Flow.text(post, R.id.right_view_text).equals("举报")));
		Activity report = Flow.open(post, R.id.right_view_text);
		ListView reasons = report.findViewById(R.id.reportListView);
		assertTrue(Host.waitFor(() -> reasons.getAdapter().getCount() == 5));
		// Reporting before a reason is picked is refused with a toast. The count of reports
		// against target 2 is taken after this refusal, so the refusal adds nothing to it.
		Flow.click(report, R.id.oneKeyReport);
		assertEquals("请选择举报类型后再进行举报!", ShadowToast.getTextOfLatestToast());
		int before = Host.server().where("accusation", "accusationTargetId", 2).size();

		// Lets the reasons list lay out its children, so getChildAt(1) returns a row.
		Host.idle(0);
		reasons.getChildAt(1).performClick();
		Flow.click(report, R.id.oneKeyReport);
		assertTrue(Host.waitFor(report::isFinishing));
		assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
		// The newest accusation row is the report just sent. Its target category and reason type
		// are stored as strings.
		JsonObject a = Host.server().rows("accusation").get(Host.server().rows("accusation").size() - 1).getAsJsonObject();
		assertEquals(before + 1, Host.server().where("accusation", "accusationTargetId", 2).size());
		assertEquals("3", a.get("accusationTargetCategory").getAsString());
		assertEquals("2", a.get("accusationType").getAsString());
	}
}
