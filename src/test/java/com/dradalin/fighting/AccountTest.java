/*
 * Drives the account screens end to end under Robolectric against the in-process server from
 * Host.server(). Tests start activities with Host.start, act through Flow helpers and wait with
 * Host.waitFor or Host.idle, then check both the screens and the server's rows. Static state
 * carries over between tests: ParseModel.userBean, the "fighting" and "page" preferences, the chat
 * manager's login, and the system properties set for third-party login, so tests reset these
 * before launching. member() seeds a finished account directly on the server to skip registration.
 * result() answers a startActivityForResult by hand, because no real screen returns one.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dradalin.fighting.activity.login.CompleteActivity;
import com.dradalin.fighting.activity.login.LoginActivity;
import com.dradalin.fighting.activity.login.LoginChooseActivity;
import com.dradalin.fighting.activity.login.WelcomeActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.MD5Util;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.JsonObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Random;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-login, registration, phone login, third-party login, password reset, profile edit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Lets the screens' last answers arrive within this test. */
	@After
	public void settle() {
		// JUnit runs this after every test, including failed ones.
		Host.idle(5000);
	}

	/** A phone no one has used. */
	private static String phone() {
		// Builds "139" plus eight digits. nextInt(90000000) gives 0..89999999, and adding 10000000
		// keeps it within 10000000..99999999, so the number always has 11 digits; for example, a
		// draw of 5 gives "13910000005".
		String p = "139" + (10000000 + new Random().nextInt(90000000));
		// Retries recursively, with a new random draw each time, until no member row has this
		// userName.
		return Host.server().where("member", "userName", p).isEmpty() ? p : phone();
	}

	/** A member that has finished registering, with the seeded password. */
	private static JsonObject member(String phone) {
		JsonObject m = new JsonObject();
		for (String k : new String[] { "userName", "phone" })
			m.addProperty(k, phone);
		// Stores the MD5 of Flow.PWD, the hashed form that the registration test later finds in a
		// new member's password.
		m.addProperty("password", MD5Util.getMD5String(Flow.PWD));
		// substring(7) of the 11-digit number keeps its last four digits; for example,
		// "13912345678" gives "5678".
		m.addProperty("nickname", "新人" + phone.substring(7));
		m.addProperty("complete", true);
		m.addProperty("sex", 0);
		m.addProperty("imPwd", "x");
		// insert sets the id on m itself, so m.get("id") works in the same expression; for
		// example, id 17 gives imAccount "im17". m is then the server's live row, which is why
		// later assertions on m see the server's updates.
		Host.server().insert("member", m).addProperty("imAccount", "im" + m.get("id"));
		return m;
	}

	@Test
	public void savedCredentialsLogInOnLaunchToTheMap() {
		Context c = RuntimeEnvironment.getApplication(); // as a login left them
		// isFrist true skips the guide, so the welcome screen can go on to the main screen.
		c.getSharedPreferences("page", Context.MODE_PRIVATE).edit().putBoolean("isFrist", true).commit();
		c.getSharedPreferences("fighting", Context.MODE_PRIVATE).edit().putString("user", "13800000004").putString("pwd", MD5Util.getMD5String(Flow.PWD)).commit();
		// Cleared so that the id asserted below can only come from this launch's automatic login,
		// not from an earlier test.
		ParseModel.userBean = null;
		Activity welcome = Host.start(WelcomeActivity.class);
		Host.idle(5100);
		assertTrue(Host.next(welcome) instanceof MainActivity);
		// 4 is the id of the seeded member whose number was stored above.
		assertEquals(4, ParseModel.userBean.getId());
	}

	@Test
	public void phoneLoginReachesTheMap() {
		MainActivity map = Flow.login("13800000002");
		assertEquals(2, ParseModel.userBean.getId());
		// The preferences are read from the map activity, the same store the welcome screen reads
		// on the next launch.
		assertEquals("13800000002", map.getSharedPreferences("fighting", Context.MODE_PRIVATE).getString("user", null)); // for the next launch
		assertEquals(MD5Util.getMD5String(Flow.PWD), map.getSharedPreferences("fighting", Context.MODE_PRIVATE).getString("pwd", null)); // not the plain one
		// A freshly started login screen keeps its password field empty even though a hash is
		// saved.
		assertEquals("", Flow.text(Host.start(LoginActivity.class), R.id.et_login_password));
		// The map has loaded server data after login once a seeded place name appears among its
		// texts.
		assertTrue(Host.waitFor(() -> Host.texts(map).contains("王府井")));
	}

	@Test
	public void registerAfterLogoutArrivesLoggedInOnTheMapAndOnTheNextLaunch() {
		// 13800000002 logs out; the login screen that follows registers a new phone
		Activity setting = Flow.open(Flow.me(Flow.login("13800000002")), R.id.settings);
		Flow.click(setting, R.id.exitlogin);
		Activity login = Flow.next(setting);
		String phone = phone();
		Flow.click(login, R.id.freeRegister);
		Activity reg = Flow.next(login);
		Flow.type(reg, R.id.et_login_account, phone);
		Flow.click(reg, R.id.obtainSignCode);
		// The server records each code it sends in smsCodes, so the test reads the code there.
		assertTrue(Host.waitFor(() -> Host.server().smsCodes.containsKey(phone)));
		Flow.type(reg, R.id.signCode, Host.server().smsCodes.get(phone));
		Flow.type(reg, R.id.et_login_password, "abcdef");
		Flow.click(reg, R.id.agreementCheck);
		// The title bar's right text submits the registration.
		Flow.click(reg, R.id.right_view_text);
		CompleteActivity complete = (CompleteActivity) Flow.next(reg);

		Flow.type(complete, R.id.etNickName, "阿强" + phone.substring(7));
		Flow.click(complete, R.id.man);
		Flow.type(complete, R.id.etPersonalSign, "爱踢球");
		// avatar: from the gallery, cropped to the temp file
		Flow.click(complete, R.id.headerImageView);
		// Picks the gallery button in the dialog that the avatar tap opened.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_head_image_gallery).performClick();
		// Answers the gallery request with an image URI; the screen then asks for a crop.
		result(complete, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// A real 20x20 PNG is served for the temp file, so reading the cropped image yields
		// decodable bytes; the stored photoUrl ends in ".png", as asserted below.
		shadowOf(complete.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"), new ByteArrayInputStream(png.toByteArray()));
		// Counting attachment rows first lets the wait below detect the upload that the crop
		// answer causes.
		int atts = Host.server().rows("attachment").size();
		// null data answers the crop request; the screen then reads the temp file registered
		// above.
		result(complete, null);
		assertTrue(Host.waitFor(() -> Host.server().rows("attachment").size() > atts));
		Host.idle(200);
		// sports
		Flow.click(complete, R.id.favoriteSportView);
		Activity filter = Flow.next(complete);
		Host.idle(500);
		((ListView) filter.findViewById(R.id.sportListView)).performItemClick(null, 3, 3); // 足球
		((ListView) filter.findViewById(R.id.sportListView)).performItemClick(null, 4, 4); // 篮球
		Flow.click(filter, R.id.ok);
		// The filter screen's result intent is handed back to the profile screen by hand.
		result(complete, shadowOf(filter).getResultIntent());
		// address, before the account exists
		Flow.click(complete, R.id.receiveAddress);
		Activity edit = Flow.next(complete);
		Host.idle(500);
		Flow.click(edit, R.id.add_address_area);
		Activity region = Flow.next(edit);
		// Confirming without changes keeps the region screen's default, which becomes the first
		// three parts of receiveAddress.
		Flow.click(region, R.id.sure);
		result(edit, shadowOf(region).getResultIntent());
		Flow.type(edit, R.id.add_address_name, "阿强");
		Flow.type(edit, R.id.add_address_phoneNum, phone);
		Flow.type(edit, R.id.add_address_detail, "长安街8号");
		Flow.click(edit, R.id.add_address_add);
		// The address screen finishes once the server has accepted the address.
		assertTrue(Host.waitFor(() -> edit.isFinishing()));
		result(complete, shadowOf(edit).getResultIntent());

		// Submits the profile, which creates the account.
		Flow.click(complete, R.id.right_view_text);
		Activity map = Flow.next(complete);
		assertTrue(map instanceof MainActivity);
		// where() returns the server's live row, so the later wait on latitude can see the map's
		// update.
		JsonObject m = Host.server().where("member", "userName", phone).get(0);
		assertEquals(m.get("id").getAsInt(), ParseModel.userBean.getId());
		assertEquals(MD5Util.getMD5String("abcdef"), m.get("password").getAsString());
		assertEquals("阿强" + phone.substring(7), m.get("nickname").getAsString());
		// Tapping the man option stores sex 0.
		assertEquals(0, m.get("sex").getAsInt());
		assertEquals("3,4", m.get("loves").getAsString());
		assertTrue(m.get("photoUrl").getAsString().endsWith(".png"));
		assertEquals("北京市 市辖区 东城区 长安街8号", m.get("receiveAddress").getAsString());
		// The address saved before the account existed is now linked to the new member's id.
		assertEquals(m.get("id"), Host.server().where("address", "phone", phone).get(0).get("userId"));
		assertTrue(Host.waitFor(() -> m.has("latitude"))); // the map has sent the location
		// The chat login uses the new member's imAccount.
		assertEquals(m.get("imAccount").getAsString(), DemoApplication.getInstance().getUserName());

		// from the home list, 李娜's page: a friend request and a message go out
		Activity home = Flow.tab(map, 0);
		ListView list = Flow.list(home, R.id.home_grid_list);
		FeedTest.waitRow(home, R.id.home_grid_list, "李娜");
		// row() counts only data rows while itemClick takes list positions, so the header count is
		// added.
		Flow.itemClick(list, FeedTest.row(list, "李娜") + list.getHeaderViewsCount());
		// The page is started by the tab host (home's parent), not by the tab activity itself.
		Activity page = Flow.next(home.getParent());
		assertTrue(Host.waitFor(() -> Flow.text(page, R.id.userName).length() > 0));
		Flow.click(page, R.id.right_view_text);
		// The title action on the page sends a friend request; SocialTest.friends checks the link
		// to member 2.
		assertTrue(Host.waitFor(() -> SocialTest.friends(m.get("id").getAsInt(), 2)));
		Activity chat = Flow.open(page, R.id.toChat);
		Flow.type(chat, R.id.et_sendmessage, "你好" + phone);
		Flow.click(chat, R.id.btn_send);
		FeedTest.waitRow(chat, R.id.chatList, "你好" + phone);

		// the next launch logs in by itself
		com.easemob.chat.EMChatManager.getInstance().logout();
		map.getSharedPreferences("page", Context.MODE_PRIVATE).edit().putBoolean("isFrist", true).commit(); // the guide was seen
		// Cleared so that the next assertion proves the relaunch logged in by itself.
		ParseModel.userBean = null;
		Activity welcome = Host.start(WelcomeActivity.class);
		// Idles past the welcome screen's wait and the login round trip before checking where it
		// went.
		Host.idle(5100);
		assertTrue(Host.next(welcome) instanceof MainActivity);
		assertEquals(m.get("id").getAsInt(), ParseModel.userBean.getId());
	}

	@Test
	public void thirdPartyLoginCompletesProfileOnFirstSightThenGoesToTheMap() {
		// Prefixing a fresh phone number gives a name that no member uses yet.
		String name = "wx" + phone();
		System.setProperty("fighting.thirdUser", name);
		com.easemob.chat.EMChatManager.getInstance().logout(); // a fresh start
		Activity choose = Host.start(LoginChooseActivity.class);
		Flow.click(choose, R.id.toLogin);
		Activity login = Flow.next(choose);
		Flow.click(login, R.id.wechat);
		Activity complete = Flow.next(login);
		assertTrue(complete instanceof CompleteActivity);
		// A first-time platform user lands on the completion screen with the platform name
		// prefilled as nickname.
		assertEquals(name, Flow.text(complete, R.id.etNickName));
		// The name is "wx" plus 11 digits, 13 characters in all, so substring(9) keeps the last
		// four digits.
		Flow.type(complete, R.id.etNickName, "微信" + name.substring(9));
		Flow.click(complete, R.id.right_view_text);
		assertTrue(Flow.next(complete) instanceof MainActivity);
		JsonObject m = Host.server().where("member", "userName", name + "_id").get(0); // keyed by the platform's user id
		assertEquals("1", m.get("source").getAsString());
		assertEquals("微信" + name.substring(9), m.get("nickname").getAsString());
		assertEquals(m.get("id").getAsInt(), ParseModel.userBean.getId());

		// A second sign-in by the same platform user skips completion and goes straight to the
		// map.
		choose = Host.start(LoginChooseActivity.class); // a returning user
		Flow.click(choose, R.id.wechat);
		assertTrue(Flow.next(choose) instanceof MainActivity);
		assertEquals(m.get("imAccount").getAsString(), com.easemob.chat.EMChatManager.getInstance().getCurrentUser());
		assertEquals("1", choose.getSharedPreferences("fighting", Context.MODE_PRIVATE).getString("pwd", null)); // for the next launch

		// another WeChat user of the same name signs in on the platform; chat is still logged in
		System.setProperty("fighting.thirdUserId", "other" + name);
		Platform wechat = ShareSDK.getPlatform(choose, Wechat.NAME);
		// Empty callbacks give showUser a listener without involving any screen.
		wechat.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {}
			public void onError(Platform p, int action, Throwable t) {}
			public void onCancel(Platform p, int action) {}
		});
		// Asks the platform for its user, so the platform now holds the other id; Host.idle(0)
		// then runs what that posts.
		wechat.showUser(null);
		Host.idle(0);
		login = Host.start(LoginActivity.class);
		Flow.click(login, R.id.wechat);
		// The new platform id has no account yet, so completion is shown again even though chat is
		// still logged in as the first user.
		assertTrue(Flow.next(login) instanceof CompleteActivity);
		// Cleared here so the properties do not reach later tests.
		System.clearProperty("fighting.thirdUser");
		System.clearProperty("fighting.thirdUserId");
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogInWithTheNewOne() {
		String phone = phone();
		// The seeded account starts with the MD5 of Flow.PWD as its password.
		JsonObject m = member(phone);
		Activity login = Host.start(LoginActivity.class);
		Flow.click(login, R.id.forgetPwd);
		Activity find = Flow.next(login);
		Flow.type(find, R.id.et_login_account, phone);
		Flow.type(find, R.id.et_login_password, "654321");
		Flow.type(find, R.id.et_login_password_re, "654321");
		Flow.click(find, R.id.obtainSignCode);
		assertTrue(Host.waitFor(() -> Host.server().smsCodes.containsKey(phone)));
		Flow.type(find, R.id.signCode, Host.server().smsCodes.get(phone));
		Flow.click(find, R.id.right_view_text);
		// The find-password screen closes once the server accepts the reset.
		assertTrue(Host.waitFor(find::isFinishing));
		// m is the server's live row, so the new hash shows up in it without a re-read.
		assertEquals(MD5Util.getMD5String("654321"), m.get("password").getAsString());
		Flow.type(login, R.id.et_login_account, phone);
		Flow.type(login, R.id.et_login_password, "654321");
		Flow.click(login, R.id.login);
		assertTrue(Flow.next(login) instanceof MainActivity);
		assertEquals(m.get("id").getAsInt(), ParseModel.userBean.getId());
	}

	@Test
	public void editedProfileIsShownOnReopening() {
		String phone = phone();
		JsonObject m = member(phone), a = new JsonObject();
		a.add("userId", m.get("id"));
		for (String[] kv : new String[][] { { "province", "1300" }, { "city", "13000100" }, { "area", "130001000002" }, { "address", "中山路5号" } })
			a.addProperty(kv[0], kv[1]);
		// Seeds one saved address for this member, so the address list has a row to pick.
		Host.server().insert("address", a);
		// tabs is the me tab's parent; it starts the screens opened from the tab.
		Activity me = Flow.me(Flow.login(phone)), tabs = me.getParent();
		Flow.click(me, R.id.setting);
		Activity edit = Flow.next(tabs);
		assertTrue(Host.waitFor(() -> Flow.text(edit, R.id.etNickName).equals(m.get("nickname").getAsString())));
		Flow.type(edit, R.id.etNickName, "改名" + phone.substring(7));
		Flow.type(edit, R.id.etJob, "教练");
		Flow.click(edit, R.id.receiveAddress);
		Activity addresses = Flow.next(edit);
		ListView list = addresses.findViewById(R.id.addressListView);
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
		// Tapping the row's ll_item selects that address; its result is handed back by hand below.
		list.getChildAt(0).findViewById(R.id.ll_item).performClick();
		result(edit, shadowOf(addresses).getResultIntent());
		Flow.click(edit, R.id.right_view_text);
		assertTrue(Host.waitFor(edit::isFinishing));

		Flow.click(me, R.id.setting);
		Activity again = Flow.next(tabs);
		// The reopened screen loads from the server, so this checks the saved values, not leftover
		// field text.
		assertTrue(Host.waitFor(() -> Flow.text(again, R.id.etNickName).equals("改名" + phone.substring(7))));
		assertEquals("教练", Flow.text(again, R.id.etJob));
		assertEquals("河北省 石家庄市 桥西区 中山路5号", Flow.text(again, R.id.receiveAddress));
	}

	@Test
	public void refusedInputsShowTheirMessages() {
		Activity reg = Host.start(com.dradalin.fighting.activity.login.RegisterActivity.class);
		String phone = phone();
		Flow.type(reg, R.id.et_login_account, phone);
		Flow.click(reg, R.id.obtainSignCode);
		assertTrue(Host.waitFor(() -> Host.server().smsCodes.containsKey(phone)));
		// Chooses a code that is sure to differ from the one sent: "1111" if the real code is
		// "0000", otherwise "0000".
		Flow.type(reg, R.id.signCode, "0000".equals(Host.server().smsCodes.get(phone)) ? "1111" : "0000");
		Flow.click(reg, R.id.agreementCheck);
		Flow.type(reg, R.id.et_login_password, "abc");
		Flow.click(reg, R.id.right_view_text);
		// The short password is refused at once, with no wait for the server.
		assertEquals(reg.getString(R.string.tips_pwd_error), ShadowToast.getTextOfLatestToast());
		Flow.type(reg, R.id.et_login_password, "abcdef");
		Flow.click(reg, R.id.right_view_text);
		assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A refused code starts no next screen.
		assertTrue(shadowOf(reg).peekNextStartedActivity() == null);
		// No member row was created for the phone.
		assertTrue(Host.server().where("member", "userName", phone).isEmpty());

		Activity login = Host.start(LoginActivity.class);
		// An existing seeded member, given a wrong password.
		Flow.type(login, R.id.et_login_account, "13800000005");
		Flow.type(login, R.id.et_login_password, "1234567");
		Flow.click(login, R.id.login);
		assertTrue(Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);

		Activity find = Host.start(com.dradalin.fighting.activity.login.FindPwdActivity.class);
		// phone() returns an unregistered number, which the server refuses when asked for a code.
		Flow.type(find, R.id.et_login_account, phone());
		Flow.type(find, R.id.et_login_password, "654321");
		Flow.type(find, R.id.et_login_password_re, "654321");
		Flow.click(find, R.id.obtainSignCode);
		assertTrue(Host.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Answers the last activity this one started for a result. */
	private static void result(Activity a, Intent data) {
		shadowOf(a).getNextStartedActivity(); // when not followed
		// getNextStartedActivityForResult supplies the intent that was started for a result, so
		// receiveResult can match it to the request code the activity used.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		// Runs anything the result posted before the caller goes on.
		Host.idle(0);
	}
}
