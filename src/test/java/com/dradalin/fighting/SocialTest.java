/*
 * Drives the app's social screens under Robolectric as a signed-in user and checks each outcome in
 * three places: on screen, in the latest toast, and in the local server's tables or the chat SDK's
 * groups. The screens covered are member pages, friend requests, chat, and creating, viewing and
 * joining clubs. Screens are reached through the Flow and FeedTest helpers. Data loads
 * asynchronously, so most checks go through Host.waitFor, which runs the main looper until the
 * condition holds or twenty seconds of real time pass. The server is started once and shared, so
 * texts that must be found again get a System.nanoTime() suffix to keep them apart from rows
 * written by other tests.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.view.dialog.CustomDialog;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

import host.Host;

import static com.dradalin.fighting.FeedTest.find;
import static com.dradalin.fighting.FeedTest.last;
import static com.dradalin.fighting.FeedTest.picture;
import static com.dradalin.fighting.FeedTest.tab;
import static com.dradalin.fighting.FeedTest.tap;
import static com.dradalin.fighting.FeedTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's page, the friends tab and chat, finding a member, creating and running a club. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Looks only at rows whose userId is a, so it sees one direction of a friendship; a delete is
	 * checked with both orders.
	 */
	static boolean friends(int a, int b) {
		for (JsonObject f : Host.server().where("friend", "userId", a))
			if (f.get("friendId").getAsInt() == b)
				return true;
		return false;
	}

	/** The member page of the author of the post showing the text, opened from the post's page. */
	static Activity author(Activity post) {
		// Clicking the post's header image opens the author's page; the name fills in once the
		// member loads, and a timeout here is not an error because the page is returned either
		// way.
		Activity page = Flow.open(post, R.id.headerImageView);
		Host.waitFor(() -> ((TextView) page.findViewById(R.id.userName)).length() > 0);
		return page;
	}

	/** From the friends tab, finds the member by name on the add-friend screen and taps the member's add button; returns that screen. */
	static Activity askToBeFriends(Activity im, String name) {
		// The right-hand title text on the friends tab opens the add-friend screen.
		Activity add = Flow.open(im, R.id.right_view_text);
		Flow.type(add, R.id.edit_note, name);
		Flow.click(add, R.id.search);
		// Search results come back from the server, so the row must appear before its add button
		// can be tapped.
		waitRow(add, R.id.list, name);
		tap(add.findViewById(R.id.list), name, R.id.indicator);
		return add;
	}

	@Test
	public void memberPageAddThenDeleteFriend() {
		Activity fight = tab("13800000006", 1);
		waitRow(fight, R.id.popularity_gridview, "出差上海");
		tap(fight.findViewById(R.id.popularity_gridview), "出差上海", 0);
		Activity post = Flow.next(fight);
		// Waits for the post to load, since the header image that author() clicks leads to a
		// member only after that.
		Host.waitFor(() -> ((TextView) post.findViewById(R.id.userName)).length() > 0);
		Activity page = author(post);
		assertEquals("王强", ((TextView) page.findViewById(R.id.userName)).getText().toString());
		assertTrue(Host.texts(page).contains("东单跑步团"));
		Flow.click(page, R.id.myDynamic);
		waitRow(page, R.id.personalDynamicListView, "出差上海");
		assertEquals("加为好友", ((TextView) page.findViewById(R.id.right_view_text)).getText().toString());
		Flow.click(page, R.id.right_view_text);
		// The request is stored as a friend row from the asker (6) to the asked member (3).
		assertTrue(Host.waitFor(() -> friends(6, 3)));
		assertEquals(page.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());

		// A page opened again from the same post shows the new state, so its button now offers a
		// delete.
		Activity again = author(post);
		assertEquals("删除好友", ((TextView) again.findViewById(R.id.right_view_text)).getText().toString());
		Flow.click(again, R.id.right_view_text);
		((CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
		assertTrue(Host.waitFor(again::isFinishing));
		assertEquals("删除好友成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(friends(6, 3) || friends(3, 6));
	}

	@Test
	public void aMemberWithoutAChatAccountIsNeitherInvitedNorChattedThroughAnother() {
		// The member is inserted straight into the server table with only these fields, so it has
		// nothing that the app's own sign-up would add.
		JsonObject m = new JsonObject();
		m.addProperty("nickname", "小白");
		m.addProperty("sex", 1);
		m.addProperty("latitude", 39.916);
		m.addProperty("longitude", 116.405);
		int id = Host.server().insert("member", m).get("id").getAsInt();
		Activity im = tab("13800000001", 2);
		askToBeFriends(im, "小白");
		// The toast begins with the failure text and may carry more after it, hence startsWith.
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(im.getString(R.string.Request_add_buddy_failure))));
		assertFalse(friends(1, id));

		// Switches tabs through the tab host that holds the friends tab.
		Activity home = Flow.tapTab((TabActivity) im.getParent(), 0);
		ListView list = Flow.list(home, R.id.home_grid_list);
		waitRow(home, R.id.home_grid_list, "小白");
		// Item positions count header rows but FeedTest.row does not, so the header count is
		// added.
		Flow.itemClick(list, FeedTest.row(list, "小白") + list.getHeaderViewsCount());
		// The member page is started through the tab host's parent, not through the tab's own
		// activity.
		Activity page = Flow.next(home.getParent());
		assertTrue(Host.waitFor(() -> Flow.text(page, R.id.userName).equals("小白")));
		Activity chat = Flow.open(page, R.id.toChat);
		Flow.type(chat, R.id.et_sendmessage, "你好");
		Flow.click(chat, R.id.btn_send);
		assertEquals("发送失败：no such user", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsTabListsTheConversationAfterAChat() {
		Activity im = tab("13800000001", 2);
		Flow.click(im, R.id.imContacts);
		waitRow(im, R.id.imList, "李娜");
		((ListView) im.findViewById(R.id.imList)).performItemClick(null, FeedTest.row(im.findViewById(R.id.imList), "李娜"), 0);
		Activity chat = Flow.next(im);
		String text = "周六打球吗" + System.nanoTime();
		Flow.type(chat, R.id.et_sendmessage, text);
		Flow.click(chat, R.id.btn_send);
		waitRow(chat, R.id.chatList, text);
		Flow.click(im, R.id.imConversation);
		// A conversation row shows the partner's name, a newline, then the last message.
		waitRow(im, R.id.imList, "李娜\n" + text);

		// Signed in as the other party, the same message shows under the sender's row.
		Activity other = tab("13800000002", 2);
		waitRow(other, R.id.imList, "张三 (1)\n" + text);
	}

	@Test
	public void findAMemberAndAskToBeFriends() {
		Activity add = askToBeFriends(tab("13800000004", 2), "李娜");
		assertTrue(Host.waitFor(() -> friends(4, 2)));
		assertEquals(add.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createAClubWithNameSportLogoPhotoAndMembers() throws Exception {
		String logo = picture("DCIM/logo.png"), photo = picture("DCIM/court.png"), name = "晨跑俱乐部" + System.nanoTime();
		Activity im = tab("13800000002", 2);
		Flow.click(im, R.id.newGroup);
		Activity club = Flow.next(im);
		Flow.type(club, R.id.edit_group_name, name);
		Flow.type(club, R.id.edit_group_introduction, "每天早上一起跑");
		Flow.click(club, R.id.favoriteSportView);
		Activity filter = Flow.next(club);
		// The list fills asynchronously; position 20 is only safe to tap once it exists.
		Host.waitFor(() -> ((ListView) filter.findViewById(R.id.sportListView)).getCount() > 20);
		((ListView) filter.findViewById(R.id.sportListView)).performItemClick(null, 20, 20);
		Flow.click(filter, R.id.ok);
		Flow.back(club, filter);
		assertEquals("跑步", ((TextView) club.findViewById(R.id.favoriteSport)).getText().toString());

		// The logo goes through the gallery and then a crop step, and each is answered with a
		// faked result.
		Flow.click(club, R.id.headerImageView);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_head_image_gallery).performClick();
		shadowOf(club).receiveResult(shadowOf(club).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(club).getNextStartedActivityForResult().intent;
		// The crop output file is registered with the logo's bytes before the crop result is
		// delivered, so that the upload can read it.
		shadowOf(club.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"), new FileInputStream(logo));
		shadowOf(club).receiveResult(crop, Activity.RESULT_OK, null);
		// Checking the size first keeps last() away from an empty table; the logo upload is marked
		// member.userPhoto.
		assertTrue(Host.waitFor(() -> Host.server().rows("attachment").size() > 0 && "member.userPhoto".equals(last("attachment").get("bizCode").getAsString())));
		String logoPath = last("attachment").get("attachmentPath").getAsString();
		// Item 0 of the photo grid is the add-photo tile.
		Flow.itemClick(club, R.id.uploadContainer, 0);
		FeedTest.pick(club, photo);
		assertTrue(Host.waitFor(() -> "member.clubPic".equals(last("attachment").get("bizCode").getAsString())));
		ListView sizes = club.findViewById(R.id.personNumListView);
		// Tapping size option 1 is what sets maxNum to the value asserted below.
		Host.waitFor(() -> sizes.getCount() == 3);
		sizes.getAdapter().getView(1, null, sizes).performClick();

		find(club.getWindow().getDecorView(), "保存").performClick();
		Activity pick = Flow.next(club);
		waitRow(pick, R.id.list, "张三");
		((ListView) pick.findViewById(R.id.list)).setItemChecked(0, true);
		Flow.click(pick, R.id.right_view_text);
		Flow.back(club, pick);
		assertTrue(Host.waitFor(club::isFinishing));
		JsonObject c = last("club");
		assertEquals(name, c.get("teamName").getAsString());
		assertEquals(logoPath, c.get("logoUrl").getAsString());
		assertEquals("20", c.get("sportsLabelId").getAsString());
		assertEquals("202", c.get("maxNum").getAsString());
		assertEquals("[2,1]", c.get("memberIds").toString());
		// Only the club photo is counted as an attachment; the logo is stored apart, in logoUrl.
		assertEquals(1, c.getAsJsonArray("attachment").size());
		// The chat group behind the club must be owned by the signed-in account's chat user.
		assertEquals(EMGroupManager.getInstance().getGroup(c.get("hxGroupid").getAsString()).getOwner(), "im2");

		Flow.click(im, R.id.imClubs);
		waitRow(im, R.id.imList, name);
	}

	@Test
	public void clubPageShowsIntroEditsItPhotosAndMembers() throws Exception {
		Activity im = tab("13800000003", 2);
		// The chat group is made first so that its id can go into both the club row and the name,
		// which makes the row unique and easy to find.
		String hx = EMGroupManager.getInstance().createPublicGroup("夜跑团", "", new String[] { "im4" }, true, 200).getGroupId();
		JsonObject c = new JsonObject();
		JsonArray m = new JsonArray();
		m.add(3);
		m.add(4);
		c.addProperty("userId", 3);
		c.add("memberIds", m);
		c.addProperty("teamName", "夜跑团" + hx);
		c.addProperty("hxGroupid", hx);
		c.addProperty("sportsLabelId", "20");
		c.addProperty("about", "晚上八点跑");
		c.addProperty("logoUrl", "seed.png");
		c.addProperty("longitude", 116.404);
		c.addProperty("latitude", 39.915);
		// Starting with no attachments lets the upload and the delete be checked as counts of 1
		// and 0.
		c.add("attachment", new JsonArray());
		int id = Host.server().insert("club", c).get("id").getAsInt();
		Flow.click(im, R.id.imClubs);
		waitRow(im, R.id.imList, hx);
		tap(im.findViewById(R.id.imList), hx, R.id.headerImageView);
		Activity page = Flow.next(im);
		assertTrue(Host.waitFor(() -> Host.texts(page).contains("晚上八点跑")));
		// "2人" comes from the two ids in memberIds.
		assertTrue(Host.texts(page).containsAll(java.util.Arrays.asList("夜跑团" + hx, "跑步", "2人", "举报")));
		Flow.click(page, R.id.groupAboutView);
		Activity edit = Flow.next(page);
		Flow.type(edit, R.id.feedbackEdit, "改到晚上九点");
		Flow.click(edit, R.id.right_view_text);
		assertTrue(Host.waitFor(edit::isFinishing));
		Flow.back(page, edit);
		assertEquals("改到晚上九点", ((TextView) page.findViewById(R.id.groupAbout)).getText().toString());
		// The edit must also reach the server row, not just the screen.
		assertEquals("改到晚上九点", Host.server().find("club", id).get("about").getAsString());
		android.widget.GridView photos = page.findViewById(R.id.uploadContainer);
		// Cell 0 is the add tile; the uploaded photo then shows in cell 1.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.spaceImage).performClick();
		String night = picture("DCIM/night.png");
		FeedTest.pick(page, night);
		assertTrue(Host.waitFor(() -> Host.server().find("club", id).getAsJsonArray("attachment").size() == 1));
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.spaceImage).performClick(); // the viewer shows it from the phone
		assertEquals(night, shadowOf(page).getNextStartedActivity().getStringExtra("url"));
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.del).performClick();
		assertTrue(Host.waitFor(() -> Host.server().find("club", id).getAsJsonArray("attachment").size() == 0));
		Flow.click(page, R.id.groupMemberView);
		Activity members = Flow.next(page);
		// The member list shows both members of the club.
		assertTrue(waitRow(members, R.id.list, "王强").contains("赵敏"));
	}

	@Test
	public void friendAndClubRules() {
		Activity im = tab("13800000001", 2);
		askToBeFriends(im, "李娜");
		// Asking someone who is already a friend gives this toast.
		assertTrue(Host.waitFor(() -> "对方已是您的好友".equals(ShadowToast.getTextOfLatestToast())));
		// Checks that no duplicate friend row was added.
		assertEquals(1, Host.server().where("friend", "friendId", 2).stream().filter(f -> f.get("userId").getAsInt() == 1).count());

		Flow.click(im, R.id.newGroup);
		Activity club = Flow.next(im);
		int clubs = Host.server().rows("club").size();
		find(club.getWindow().getDecorView(), "保存").performClick();
		// An empty name opens an alert activity carrying the message, and no club is saved.
		Intent alert = shadowOf(club).getNextStartedActivity();
		assertEquals(club.getString(R.string.Group_name_cannot_be_empty), alert.getStringExtra("msg"));
		assertEquals(clubs, Host.server().rows("club").size());

		String host = System.getProperty("fighting.host");
		// Nothing listens on port 1, so every request fails; the real address is put back after
		// the check.
		System.setProperty("fighting.host", "http://127.0.0.1:1"); // the network is down
		Flow.click(im, R.id.newGroup);
		Flow.next(im);
		assertTrue(Host.waitFor(() -> "网络连接失败,请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		// The progress dialog must be closed once the request fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("fighting.host", host);

		Flow.click(im, R.id.imClubs);
		waitRow(im, R.id.imList, "东单跑步团");
		tap(im.findViewById(R.id.imList), "东单跑步团", R.id.headerImageView);
		Activity page = Flow.next(im);
		// The join button shows because this account is not a member of the club.
		assertTrue(Host.waitFor(() -> Host.texts(page).contains("申请加入")));
		Flow.click(page, R.id.groupAboutView);
		// A non-member cannot open the intro editor.
		assertNull(shadowOf(page).getNextStartedActivity());
		Flow.click(page, R.id.right_view_text);
		assertTrue(Host.waitFor(() -> page.getString(R.string.send_the_request_is).equals(ShadowToast.getTextOfLatestToast())));
		// After the join request, group 100002 is among the chat SDK's groups.
		assertTrue(EMGroupManager.getInstance().getAllGroups().contains(EMGroupManager.getInstance().getGroup("100002")));
	}
}
