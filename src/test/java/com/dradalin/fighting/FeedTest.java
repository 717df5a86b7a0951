/*
 * Robolectric tests that drive the fight tab through its screens the way a user would. Each test
 * logs in through Flow, opens a tab, clicks views, and polls with Host until lists fill from the
 * local server. The helpers read a list's data adapter and render every row as a "|"-joined string
 * of its texts, which lets the tests find, tap and check rows by text. Publishing tests seed a
 * picture on external storage and feed it in through either a fake media provider or a faked
 * picker result. The tests then compare the screens with rows in the server's tables, which post()
 * and some tests also write to directly.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.activity.main.tab.FightActivity;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fight tab's feeds, publishing shows and exercises, a post's page, topics, a club's posts, my posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/** Logs in and taps tab i of the tab host (0 home, 1 fight, 2 friends, 3 me); returns its screen. */
	static Activity tab(String phone, int i) {
		// Every call runs a fresh login, because Flow.login starts LoginActivity and Flow.tab
		// opens the tab host from the map it returns. That is how a test can switch members
		// partway through.
		return Flow.tab(Flow.login(phone), i);
	}

	/**
	 * Flow.list unwraps a pull-to-refresh view first. A list with headers or footers holds a
	 * HeaderViewListAdapter, so the wrapped adapter is returned and positions count data rows
	 * only. The result is null until the screen sets an adapter, which the place-picker wait
	 * relies on.
	 */
	static Adapter adapter(View list) {
		ListView l = Flow.list(list);
		return l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
	}

	/** The rows the list shows, each as its visible texts joined by "|". */
	static List<String> rows(View list) {
		Adapter a = adapter(list);
		List<String> out = new ArrayList<>();
		// A null adapter gives an empty list instead of failing, so callers can poll before the
		// data arrive. Each row is rebuilt through getView with no recycled view, so it shows what
		// the adapter binds now.
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(String.join("|", Host.texts(a.getView(i, null, (ViewGroup) list))));
		return out;
	}

	/** Waits until the list of the screen shows a row with the text; returns its rows. */
	static String waitRow(Activity a, int id, String text) {
		// The check runs on the whole list's string form, so a match in any row counts. The
		// returned string lets callers also assert what else the same feed does or doesn't hold.
		assertTrue(text, Host.waitFor(() -> rows(a.findViewById(id)).toString().contains(text)));
		return rows(a.findViewById(id)).toString();
	}

	/** The index of the first row that shows the text, or -1. */
	static int row(View list, String text) {
		// Positions here count data rows without headers. A caller that clicks through a list with
		// a header adds one, as topicsAndTheirPosts does.
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		return -1;
	}

	/** Taps the row's view with the id (0: the tappable view holding the text) in the row showing the text. */
	static void tap(View list, String text, int id) {
		// With id 0, find looks depth-first through a freshly rendered row for the first text view
		// holding the text; otherwise the row's view with that id is used.
		View row = adapter(list).getView(row(list, text), null, (ViewGroup) list), v = id == 0 ? find(row, text) : row.findViewById(id);
		// Climbs to the nearest ancestor that has a click listener, since the text often sits
		// inside a clickable container.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		// Lets work posted by the click run before the caller checks its effects.
		Host.idle(0);
	}

	/**
	 * Depth-first search that returns the first TextView, or subclass, whose text contains the
	 * string, or null if none does. The loop stops as soon as a child yields a hit.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		View f = null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			f = find(((ViewGroup) v).getChildAt(i), text);
		return f;
	}

	/** A picture saved on the phone; returns its path. */
	static String picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// The name may include folders such as "DCIM/", so the parent directories are created
		// first.
		f.getParentFile().mkdirs();
		// REPLACE_EXISTING lets the same name be seeded again without failing.
		Files.copy(FeedTest.class.getResourceAsStream("/files/seed.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f.getAbsolutePath();
	}

	/** Picks the pictures in the photo picker started from the screen, as a user's pick arrives. */
	static void pick(Activity a, String... paths) {
		// This consumes the activity that the screen most recently started for a result. It must
		// therefore follow the tap that opens the picker; otherwise there is no intent to answer.
		// The paths arrive under "photoFileList" with RESULT_OK.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photoFileList", new ArrayList<>(Arrays.asList(paths))));
	}

	/** The phone's media store, holding one picture. */
	public static class Media extends ContentProvider {
		/**
		 * The single value every query returns; publishShowWithPhotoTopicAndPlace sets it before
		 * creating the provider.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection and order, and answers one row holding path.
		 * MatrixCursor.addRow needs one value per column, so this only works when exactly one
		 * column is requested.
		 */
		public Cursor query(Uri u, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		/**
		 * Writes are accepted and ignored: insert gives no uri, and delete and update report zero
		 * rows.
		 */
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A post by the member at the location fix, with one picture, straight into the store. */
	static JsonObject post(int userId, String content) {
		// d is the post and a its single attachment entry, which goes into the "attachment" array.
		JsonObject d = new JsonObject(), a = new JsonObject();
		JsonArray l = new JsonArray();
		d.addProperty("userId", userId);
		// Type 0, while a published exercise is stored with type 1 (see publishExerciseWithSport).
		d.addProperty("type", 0);
		d.addProperty("content", content);
		// These are the same coordinates MapTest measures distances from. The tests that use this
		// post open the nearby feed and expect to see it there.
		d.addProperty("longitude", 116.404);
		d.addProperty("latitude", 39.915);
		d.addProperty("publishDate", System.currentTimeMillis());
		a.addProperty("attachmentPath", "seed.png");
		l.add(a);
		d.add("attachment", l);
		// Callers read "id" from the returned object to find the post's replies, collections and
		// deletion later.
		return Host.server().insert("dynamic", d);
	}

	static JsonObject last(String table) {
		JsonArray rows = Host.server().rows(table);
		// Takes the last row as the newest insert; an empty table makes get(-1) fail.
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	@Test
	public void fightTabShowsEachFeed() {
		Activity fight = tab("13800000001", 1);
		// Starts as the shows grid and is switched to the exercise list once the exercise tab is
		// open.
		int list = R.id.popularity_gridview;
		assertTrue(waitRow(fight, list, "今天的羽毛球").contains("晨跑五公里"));
		assertEquals(1, Host.server().where("subject", "title", ((TextView) fight.findViewById(R.id.topic5)).getText()).size());
		// One indicator child per banner, so the count must equal the type-1 advertising rows.
		assertEquals(Host.server().where("advertising", "type", 1).size(), ((ViewGroup) fight.findViewById(R.id.ll_points)).getChildCount());
		Flow.click(fight, R.id.nearly);
		// Each waitRow first waits for a post that should stay, so the negative check runs on a
		// loaded feed rather than an empty one.
		assertFalse(waitRow(fight, list, "晨跑五公里").contains("出差上海"));
		Flow.click(fight, R.id.friends);
		assertFalse(waitRow(fight, list, "晨跑五公里").contains("今天的羽毛球"));
		Flow.click(fight, R.id.exercise);
		list = R.id.exercise_listview;
		assertTrue(waitRow(fight, list, "奥森骑行").contains("东单体育场"));
		assertTrue(Host.waitFor(() -> Flow.text(fight, R.id.location).equals("王府井"))); // the place of the fix
		Flow.click(fight, R.id.friendsExercise);
		assertFalse(waitRow(fight, list, "东单体育场").contains("奥森骑行"));
		Flow.click(fight, R.id.group);
		assertFalse(waitRow(fight, list, "王府井羽毛球俱乐部").contains("东单体育场"));
	}

	@Test
	public void feedLeftBeforeItsFirstPageCameStaysOutOfTheOtherTab() {
		FightActivity fight = (FightActivity) tab("13800000001", 1);
		// Waits until the first shows page has arrived, so that the exercise request below is the
		// only one still in flight.
		assertTrue(Host.waitFor(() -> fight.getPopularityShowPageNum() > 1));
		fight.findViewById(R.id.exercise).performClick(); // the exercises are asked for...
		fight.findViewById(R.id.popularity).performClick(); // ...and the user is back on the shows before they come
		// Waits for the exercise answer to arrive after the user has already returned to the
		// shows.
		assertTrue(Host.waitFor(() -> fight.getNearlyExericsePageNum() > 1));
		View box = fight.findViewById(R.id.viewContainer); // holds the shows, not the exercises
		// The late answer must not swap its list into the container that shows the shows.
		assertTrue(box.findViewById(R.id.popularity_gridview) != null && box.findViewById(R.id.exercise_listview) == null);
	}

	@Test
	public void publishShowWithPhotoTopicAndPlace() throws Exception {
		Media.path = picture("DCIM/show.png");
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// Registers Media under the authority "media", so the app's media queries are answered
		// with the seeded picture.
		Robolectric.buildContentProvider(Media.class).create(info);
		Activity fight = tab("13800000003", 1);
		Flow.click(fight, R.id.right_view_text);
		Activity issue = Flow.next(fight);
		Host.waitFor(() -> ((AdapterView<?>) issue.findViewById(R.id.topicGridView)).getCount() > 1);
		// Tapping the topic at position 1 puts its text in the content box, and that text is read
		// back as the topic.
		Flow.itemClick(issue, R.id.topicGridView, 1);
		// nanoTime makes the content unique, so the later row lookups can only match this post.
		String topic = ((TextView) issue.findViewById(R.id.exShowContent)).getText().toString(), content = topic + "一起跑步吧" + System.nanoTime();
		Flow.type(issue, R.id.exShowContent, content);
		Flow.click(issue, R.id.location);
		Activity place = Flow.next(issue);
		Host.waitFor(() -> adapter(place.findViewById(R.id.addressListviewPull)) != null);
		((PullToRefreshListView) place.findViewById(R.id.addressListviewPull)).getRefreshableView().performItemClick(null, 1, 1);
		// Delivers the chosen place back to the publish screen before its label is read.
		Flow.back(issue, place);
		String where = ((TextView) issue.findViewById(R.id.location)).getText().toString();
		Flow.itemClick(issue, R.id.uploadContainer, 0);
		Activity select = Flow.next(issue);
		AdapterView<?> grid = select.findViewById(R.id.photo_grid);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.photo).performClick();
		Flow.click(select, R.id.right_view_text);
		Flow.back(issue, select);
		// Two items once the picked picture joins the slot at position 0 that opened the picker.
		Host.waitFor(() -> ((AdapterView<?>) issue.findViewById(R.id.uploadContainer)).getCount() == 2);
		Flow.click(issue, R.id.right_view_text);
		assertTrue(Host.waitFor(issue::isFinishing));
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		JsonObject d = last("dynamic");
		assertEquals(content, d.get("content").getAsString());
		assertEquals(where, d.get("publishAddress").getAsString());
		// hotSubjectId has to resolve to the subject whose title is the topic text chosen above.
		assertEquals(topic, Host.server().find("subject", d.get("hotSubjectId").getAsInt()).get("title").getAsString());
		assertTrue(d.getAsJsonArray("attachment").get(0).getAsJsonObject().get("attachmentPath").getAsString().endsWith(".png"));
		// The publish screen's result goes back to the fight tab. The new post must then show in
		// the shows feed and in the me tab's own-posts list.
		Flow.back(fight, issue);
		waitRow(fight, R.id.popularity_gridview, content);
		Activity me = Flow.tapTab((TabActivity) fight.getParent(), 3);
		Flow.click(me, R.id.mydynamic);
		waitRow(Flow.next(me), R.id.personalDynamicListView, content);
	}

	@Test
	public void publishExerciseWithSport() throws Exception {
		String photo = picture("DCIM/ball.png");
		Activity fight = tab("13800000004", 1);
		Flow.click(fight, R.id.exercise);
		Flow.click(fight, R.id.right_view_text);
		Activity issue = Flow.next(fight);
		Host.waitFor(() -> ((AdapterView<?>) issue.findViewById(R.id.topicGridView)).getCount() > 0);
		// Position 3 of the sport list has to map to the sport label asserted below.
		Flow.itemClick(issue, R.id.chooseSportListView, 3);
		String content = "周日下午打篮球" + System.nanoTime();
		Flow.type(issue, R.id.exShowContent, content);
		Flow.itemClick(issue, R.id.uploadContainer, 0);
		// Answers the picker with the seeded file instead of going through the media provider.
		pick(issue, photo);
		Host.waitFor(() -> ((AdapterView<?>) issue.findViewById(R.id.uploadContainer)).getCount() == 2);
		Flow.click(issue, R.id.right_view_text);
		assertTrue(Host.waitFor(issue::isFinishing));
		JsonObject d = last("dynamic");
		assertEquals(content, d.get("content").getAsString());
		assertEquals(1, d.get("type").getAsInt());
		assertEquals("篮球", Host.server().find("sport", d.get("sportsLableId").getAsInt()).get("labelName").getAsString());
		Flow.back(fight, issue);
		waitRow(fight, R.id.exercise_listview, content);
	}

	@Test
	public void postPageApproveCollectReplyViewSaveDelete() {
		String content = "我的新秀" + System.nanoTime();
		// The post is inserted before login, so the nearby feed's first load already includes it.
		int id = post(5, content).get("id").getAsInt();
		Activity fight = tab("13800000005", 1);
		Flow.click(fight, R.id.nearly);
		waitRow(fight, R.id.popularity_gridview, content);
		tap(fight.findViewById(R.id.popularity_gridview), content, 0);
		Activity page = Flow.next(fight);
		// The reply list gets its adapter once the page has loaded the post.
		Host.waitFor(() -> ((ListView) page.findViewById(R.id.reviewListView)).getAdapter() != null);
		assertEquals(content, ((TextView) page.findViewById(R.id.showContent)).getText().toString());
		Flow.click(page, R.id.praise);
		assertTrue(Host.waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.praiseNum)).getText().toString())));
		Flow.click(page, R.id.collect);
		assertTrue(Host.waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.collectNum)).getText().toString())));
		// A collection is stored with the post's id as joinId.
		assertEquals(1, Host.server().where("collection", "joinId", id).size());
		Flow.click(page, R.id.review);
		Flow.type(page, R.id.replyEdit, "好看");
		Flow.click(page, R.id.reply);
		waitRow(page, R.id.reviewListView, "好看");
		// The reply row's delete text opens a dialog. Its negative button confirms, as the empty
		// list and reply table after it show.
		tap(page.findViewById(R.id.reviewListView), "删除", 0);
		((CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
		assertTrue(Host.waitFor(() -> rows(page.findViewById(R.id.reviewListView)).isEmpty()));
		assertTrue(Host.server().where("reply", "dynamicId", id).isEmpty());

		AdapterView<?> images = page.findViewById(R.id.imageContent);
		images.getAdapter().getView(0, null, images).findViewById(R.id.spaceImage).performClick();
		Activity viewer = Flow.next(page);
		// Gives the viewer time to load the image before the long press.
		Host.idle(300);
		viewer.findViewById(R.id.ivt_scanImage).performLongClick();
		Activity save = Flow.next(viewer);
		// External storage is marked mounted before saving, so the save can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Flow.click(save, R.id.save_file);
		assertTrue(Host.waitFor(save::isFinishing));
		// The toast gives the path after a fixed prefix. Stripping that prefix yields the saved
		// file, which must not be empty.
		File saved = new File(ShadowToast.getTextOfLatestToast().replace("已保存到", ""));
		assertTrue(saved.length() > 0);

		// The title's right button deletes the post once the dialog is confirmed, after which the
		// server no longer finds its id.
		Flow.click(page, R.id.right_view_text);
		((CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
		assertTrue(Host.waitFor(page::isFinishing));
		assertNull(Host.server().find("dynamic", id));
	}

	@Test
	public void postPageRules() {
		String content = "十二条评论" + System.nanoTime(), gone = "将被删除" + System.nanoTime();
		int id = post(6, content).get("id").getAsInt(), goneId = post(6, gone).get("id").getAsInt();
		for (int i = 0; i < 12; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("dynamicId", id);
			// Authors cycle through members 1 to 5: i = 0 gives 1, i = 4 gives 5, and i = 5 gives
			// 1 again.
			r.addProperty("userId", 1 + i % 5);
			r.addProperty("content", "第" + i + "条");
			r.addProperty("replyDate", System.currentTimeMillis());
			Host.server().insert("reply", r);
		}
		Activity fight = tab("13800000006", 1);
		Flow.click(fight, R.id.nearly);
		waitRow(fight, R.id.popularity_gridview, gone);
		tap(fight.findViewById(R.id.popularity_gridview), content, 0);
		Activity page = Flow.next(fight);
		// All twelve replies must appear on the page.
		assertTrue(Host.waitFor(() -> rows(page.findViewById(R.id.reviewListView)).size() == 12));
		// The post is deleted on the server after the feed already shows it. Opening the stale row
		// must close the page and show the deleted-post toast.
		Host.server().delete("dynamic", goneId);
		tap(fight.findViewById(R.id.popularity_gridview), gone, 0);
		Activity closed = Flow.next(fight);
		assertTrue(Host.waitFor(closed::isFinishing));
		assertEquals("此动态已被删除!", ShadowToast.getTextOfLatestToast());
		// For this member, the friends-exercise feed ends in the toast that asks to add friends.
		Flow.click(fight, R.id.exercise);
		Flow.click(fight, R.id.friendsExercise);
		assertTrue(Host.waitFor(() -> "添加好友后显示好友动态!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void publishRefusedWithoutTextOrPhoto() {
		Activity fight = tab("13800000002", 1);
		Flow.click(fight, R.id.right_view_text);
		Activity issue = Flow.next(fight);
		// The count before is kept so that refused attempts can be shown to store nothing.
		int before = Host.server().rows("dynamic").size();
		Flow.click(issue, R.id.right_view_text);
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		Flow.type(issue, R.id.exShowContent, "没有图片");
		Flow.click(issue, R.id.right_view_text);
		assertEquals("请至少选择一张图片或视频!", ShadowToast.getTextOfLatestToast());
		// Gives any late upload time to land before the count is compared.
		Host.idle(300);
		assertEquals(before, Host.server().rows("dynamic").size());
		assertFalse(issue.isFinishing());
	}

	@Test
	public void topicsAndTheirPosts() {
		Activity fight = tab("13800000002", 1);
		// topic1 becomes visible once the topics have loaded, so the tap on topic6 acts on a
		// filled screen.
		Host.waitFor(() -> fight.findViewById(R.id.topic1).getVisibility() == View.VISIBLE);
		Flow.click(fight, R.id.topic6);
		Activity topics = Flow.next(fight);
		waitRow(topics, R.id.topicListviewPull, "晨跑打卡");
		ListView l = ((PullToRefreshListView) topics.findViewById(R.id.topicListviewPull)).getRefreshableView();
		// row counts data rows, while performItemClick counts the list's header too, so one is
		// added.
		l.performItemClick(null, row(l, "晨跑打卡") + 1, 0);
		Activity topic = Flow.next(topics);
		assertFalse(waitRow(topic, R.id.topicListviewPull, "晨跑五公里").contains("今天的羽毛球"));
	}

	@Test
	public void clubExercisesFromTheClubFeed() {
		Activity fight = tab("13800000002", 1);
		Flow.click(fight, R.id.exercise);
		Flow.click(fight, R.id.group);
		waitRow(fight, R.id.exercise_listview, "王府井羽毛球俱乐部");
		// Taps the header image inside the club's row, which opens the club's page.
		tap(fight.findViewById(R.id.exercise_listview), "王府井羽毛球俱乐部", R.id.headerImageView);
		Activity club = Flow.next(fight);
		assertTrue(Host.waitFor(() -> "王府井羽毛球俱乐部".equals(((TextView) club.findViewById(R.id.groupName)).getText().toString())));
		Flow.click(club, R.id.groupExerciseView);
		Activity posts = Flow.next(club);
		waitRow(posts, R.id.clubExerciseListviewPull, "周六羽毛球活动");
		// Every post with clubId 1 must be listed, and no other.
		assertEquals(Host.server().where("dynamic", "clubId", 1).size(), rows(posts.findViewById(R.id.clubExerciseListviewPull)).size());
	}

	@Test
	public void myPostsAndTheMessagesAboutThem() {
		String reply = "加油" + System.nanoTime();
		Activity fight = tab("13800000006", 1);
		waitRow(fight, R.id.popularity_gridview, "晨跑五公里");
		tap(fight.findViewById(R.id.popularity_gridview), "晨跑五公里", 0);
		Activity post = Flow.next(fight);
		Host.waitFor(() -> ((ListView) post.findViewById(R.id.reviewListView)).getAdapter() != null);
		// Member 6's reply to this post must later reach its author as a message.
		Flow.type(post, R.id.replyEdit, reply);
		Flow.click(post, R.id.reply);
		waitRow(post, R.id.reviewListView, reply);

		// tab logs in again, so the rest of the test runs as the member with the second phone.
		Activity me = tab("13800000002", 3);
		Flow.click(me, R.id.mydynamic);
		Activity mine = Flow.next(me);
		// The shows tab of the own-posts list must not include the exercise post checked next.
		assertFalse(waitRow(mine, R.id.personalDynamicListView, "晨跑五公里").contains("篮球"));
		Flow.click(mine, R.id.exercise);
		waitRow(mine, R.id.personalDynamicListView, "东单体育场打篮球");
		Flow.click(me, R.id.my_message);
		Activity msgs = Flow.next(me);
		waitRow(msgs, R.id.msgListView, reply);
		ListView l = ((PullToRefreshListView) msgs.findViewById(R.id.msgListView)).getRefreshableView();
		// Position 1 is the first message after the refreshable list's header. It opens the post
		// page, which shows the reply.
		l.performItemClick(null, 1, 0);
		Activity page = Flow.next(msgs);
		waitRow(page, R.id.reviewListView, reply);
	}
}
