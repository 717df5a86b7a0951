/*
 * Robolectric tests of the shop: the goods centre with its goods and exchange tabs, a good's page,
 * the cart, the pay screen, the order list, addresses and spending points. Every test seeds its
 * own member through member(), a deep copy of member 1 with a fresh phone from counter n and a
 * chosen points balance. Cart, order and address rows are added with row() from JSON text. Screens
 * are reached by logging in and opening views by id, and results are read back from the server's
 * rows. PayService.answerPaid sets what payment reports, and the @After method resets it to unpaid
 * so that a test which turns it on does not carry over into the next one.
 */
package com.dradalin.fighting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.activity.me.AddressActivity;
import com.dradalin.fighting.activity.me.CarTypeDialogActivity;
import com.dradalin.fighting.activity.me.EditAddressActivity;
import com.dradalin.fighting.activity.me.FilterGoodsActivity;
import com.dradalin.fighting.activity.me.GoodsDetailsActivity;
import com.dradalin.fighting.activity.me.OrderActivity;
import com.dradalin.fighting.activity.me.PayActivity;
import com.dradalin.fighting.activity.me.ShopCartActivity;
import com.dradalin.fighting.pay.PayService;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods centre, a good's page, cart, pay, orders, addresses; points spending. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Makes each seeded member's phone, nickname and IM account distinct within a run. It is
	 * static because JUnit creates a new instance per test.
	 */
	private static int n;

	@After
	public void unpaid() {
		// Runs after every test, including one that fails, so the next test starts with payments
		// reported unpaid.
		PayService.answerPaid(false);
	}

	/** A new member (a copy of seeded member 1, placed nowhere) with these points. */
	private static JsonObject member(int ddmoney) {
		// Deep-copied so that the seeded member 1 keeps its own fields.
		JsonObject m = Host.server().find("member", 1).deepCopy();
		String phone = "1397700" + String.format("%04d", ++n);
		m.addProperty("phone", phone);
		m.addProperty("userName", phone);
		m.addProperty("nickname", "买家" + n);
		m.addProperty("imAccount", "shop" + phone);
		// ddmoney is the member's points balance, which the pay and exchange tests spend from.
		m.addProperty("ddmoney", ddmoney);
		m.remove("latitude");
		m.remove("longitude");
		// Returns the inserted row, whose id the helpers below read.
		return Host.server().insert("member", m);
	}

	private static JsonObject row(String table, String json) {
		// Gson's JsonParser.parseString is lenient. This lets callers write unquoted keys and
		// single-quoted strings.
		return Host.server().insert(table, JsonParser.parseString(json).getAsJsonObject());
	}

	private static void cart(JsonObject m, int goodsId, int buyNum) {
		// m.get("id") prints as a bare number, so it is written into the JSON as a number.
		row("cart", "{memberId:" + m.get("id") + ",goodsId:" + goodsId + ",buyNum:" + buyNum + "}");
	}

	private static JsonObject order(JsonObject m, int status, int mode, int ddmoney, int goodsId, String name) {
		// The order number joins 'S', the member id and the good id; for example, member 12 and
		// good 2 give S122. Each order has one detail line priced 89.0, bought once, with no
		// attachments.
		return row("order", "{memberId:" + m.get("id") + ",orderNumber:'S" + m.get("id") + goodsId + "',createTime:" + System.currentTimeMillis()
				+ ",orderType:1,orderStatus:" + status + ",totalMoney:84.0,ddmoney:" + ddmoney + ",modeOfPayment:" + mode
				+ ",modeOfDeliver:0,orderDetail:[{orderName:'" + name + "',buyNum:1,price:89.0,goodsId:" + goodsId + ",attachment:[]}]}");
	}

	/** The me tab of the member, logged in from the app's start. */
	private static Activity me(JsonObject m) {
		// Logs in with the member's phone and moves to the me tab.
		return Flow.me(Flow.login(m.get("phone").getAsString()));
	}

	private static Activity shop(JsonObject m) {
		return Flow.open(me(m), R.id.goodsCenter);
	}

	private static void resume(Activity a) {
		// Calls onResume directly, with no pause before it, so the screen behaves as if the user
		// had come back to it and reloads.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** The user leaves the screen with the back key. */
	private static void leave(Activity a) {
		a.onBackPressed();
		// Destroying the screen right after back runs whatever it stops in onDestroy before the
		// test checks it.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
	}

	private static void waitShown(Activity a, String text) {
		// When the text never appears, the failure message lists every text the screen shows.
		assertTrue(text + " not in " + Host.texts(a), Host.waitFor(() -> Flow.shows(a, text)));
	}

	private static void waitToast(String text) {
		// When the toast never matches, the failure message gives the latest toast's text.
		assertTrue("toast " + ShadowToast.getTextOfLatestToast(), Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Taps 确定 (the negative button) of the latest CustomDialog. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// Runs the work the confirmation starts, so callers can check results right away.
		Host.idle(0);
	}

	private static int points(JsonObject m) {
		// Reads the balance from the server each time, so it reflects spending and refunds.
		return Host.server().find("member", m.get("id").getAsInt()).get("ddmoney").getAsInt();
	}

	private static List<JsonObject> mine(String table, JsonObject m) {
		return Host.server().where(table, "memberId", m.get("id"));
	}

	/** Opens an exchange good's page from the goods centre's exchange tab. */
	private static Activity exchangeGood(JsonObject m, String name) {
		Activity shop = shop(m);
		shop.findViewById(R.id.exchangeView).performClick();
		waitShown(shop, name);
		// Finds the row that shows the name, then the view inside it that shows the name, and taps
		// that view.
		Flow.child(Flow.child(Flow.list(shop, R.id.goodsListView), name), name).performClick();
		return Flow.next(shop);
	}

	/** Another app installed on the device. */
	private static Context otherApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registers a package with Robolectric's package manager, so the app can create a context
		// for that package name.
		PackageInfo p = new PackageInfo();
		p.packageName = "org.other.app";
		shadowOf(app.getPackageManager()).installPackage(p);
		return app.createPackageContext(p.packageName, 0);
	}

	/** Chooses self pickup on the address screen that the view opens. */
	private static void pickup(Activity from, int id) {
		Activity address = Flow.open(from, id);
		// Tapping the method view on the address screen chooses self pickup. The caller then shows
		// 门店自提 and creates orders with modeOfDeliver 0.
		Flow.click(address, R.id.methodView);
		Flow.back(from, address);
	}

	@Test
	public void browseGoodsAndExchangeTabThenFilterAndSearch() {
		Activity shop = shop(member(0));
		// Waits for the goods tab's first load before checking its contents.
		waitShown(shop, "李宁羽毛球拍");
		assertTrue(Flow.shows(shop, "199.0元"));
		shop.findViewById(R.id.exchangeView).performClick();
		waitShown(shop, "100豆");
		assertTrue(Flow.shows(shop, "运动水壶"));
		shop.findViewById(R.id.goodsView).performClick();
		waitShown(shop, "李宁羽毛球拍");

		Activity filter = Flow.open(shop, R.id.right_view_text);
		assertTrue(filter instanceof FilterGoodsActivity);
		waitShown(filter, "300元以上");
		AdapterView<?> prices = filter.findViewById(R.id.priceGridView);
		// Picking price position 2 and confirming leaves the racket out and keeps both 耐克 goods.
		prices.performItemClick(null, 2, 2);
		Flow.click(filter, R.id.ok);
		Flow.back(shop, filter);
		assertTrue(Host.waitFor(() -> !Flow.shows(shop, "李宁羽毛球拍")));
		assertTrue(Flow.shows(shop, "耐克拳击手套") && Flow.shows(shop, "耐克跑步鞋"));

		Flow.type(shop, R.id.etSearch, "跑步");
		// The search runs on the Enter key; typing alone does not trigger it.
		shop.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(Host.waitFor(() -> !Flow.shows(shop, "耐克拳击手套")));
		assertTrue(Flow.shows(shop, "耐克跑步鞋"));
	}

	@Test
	public void filterAndSearchReloadTheOtherLoadedTabAndTheAdsStopWithTheScreen() {
		Activity shop = shop(member(0));
		waitShown(shop, "安踏篮球");
		shop.findViewById(R.id.exchangeView).performClick();
		waitShown(shop, "运动毛巾");
		Activity filter = Flow.open(shop, R.id.right_view_text);
		waitShown(filter, "耐克");
		((AdapterView<?>) filter.findViewById(R.id.brandGridView)).performItemClick(null, 0, 0);
		Flow.click(filter, R.id.ok);
		Flow.back(shop, filter);
		assertTrue(Host.waitFor(() -> !Flow.shows(shop, "运动水壶"))); // this tab's filtered page is in
		shop.findViewById(R.id.goodsView).performClick();
		// Switching to the goods tab reloads it with the brand filter applied, so 安踏篮球 drops out.
		assertTrue(Host.waitFor(() -> Flow.shows(shop, "李宁羽毛球拍") && !Flow.shows(shop, "安踏篮球")));
		Flow.type(shop, R.id.etSearch, "羽毛球");
		shop.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The search is made on the goods tab. Switching back must show the exchange tab reloaded
		// with it.
		shop.findViewById(R.id.exchangeView).performClick();
		assertTrue(Host.waitFor(() -> Flow.shows(shop, "李宁羽毛球(12只装)") && !Flow.shows(shop, "运动毛巾")));

		// The ad pager has two indicator dots.
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.ll_points)).getChildCount());
		ViewPager ads = shop.findViewById(R.id.viewpager);
		leave(shop);
		// After the screen is left and destroyed, four seconds of idle time must not move the ad
		// pager.
		int at = ads.getCurrentItem();
		Host.idle(4000);
		assertEquals(at, ads.getCurrentItem());
	}

	@Test
	public void goodsPageCollectsAndAddsToCart() {
		JsonObject m = member(0);
		Activity shop = shop(m);
		waitShown(shop, "安踏篮球");
		Flow.child(Flow.child(Flow.list(shop, R.id.goodsListView), "安踏篮球"), "安踏篮球").performClick();
		Activity good = Flow.next(shop);
		assertTrue(good instanceof GoodsDetailsActivity);
		assertEquals("89.0元", Flow.text(good, R.id.goods_price));
		waitShown(good, "共0件商品");
		View star = good.findViewById(R.id.right_view_text); // the page knows the good is not collected yet
		// sc1 is the star's background while the good is not collected.
		assertTrue(Host.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.sc1));

		Flow.click(good, R.id.right_view_text);
		waitToast("添加收藏成功");
		List<JsonObject> kept = mine("collection", m);
		assertEquals(1, kept.size());
		// joinId is the good's id, and 安踏篮球 is good 2.
		assertEquals(2, kept.get(0).get("joinId").getAsInt());

		Flow.click(good, R.id.buy);
		waitShown(good, "共1件商品");
		Flow.click(good, R.id.buy);
		waitShown(good, "共2件商品");
		// Two taps on buy give one cart row with buyNum 2, not two rows; 2 × 89.0 = 178.0.
		assertEquals("合计: 178.0元", Flow.text(good, R.id.countMoney));
		List<JsonObject> cart = mine("cart", m);
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).get("buyNum").getAsInt());

		Flow.click(good, R.id.right_view_text);
		waitToast("取消收藏成功");
		assertTrue(mine("collection", m).isEmpty());
	}

	@Test
	public void cartChangesCountDeletesRowAndChecksOut() {
		JsonObject m = member(0);
		// Good 1 × 1 and good 2 × 2 give the cart's starting count of 3.
		cart(m, 1, 1);
		cart(m, 2, 2);
		Activity cart = Flow.open(shop(m), R.id.shopCart);
		assertTrue(cart instanceof ShopCartActivity);
		waitShown(cart, "共3件商品");
		View rows = cart.findViewById(R.id.shopCartListView);
		Flow.child(rows, "李宁羽毛球拍").findViewById(R.id.add).performClick();
		waitShown(cart, "共4件商品");
		Flow.child(rows, "安踏篮球").findViewById(R.id.reduce).performClick();
		// The racket is raised to 2 and the basketball lowered to 1: 2 × 199.0 + 89.0 = 487.0.
		waitShown(cart, "合计: 487.0元");
		// Cart rows are read in the order they were seeded, so index 1 is good 2.
		assertTrue(Host.waitFor(() -> mine("cart", m).get(1).get("buyNum").getAsInt() == 1));
		assertEquals(2, mine("cart", m).get(0).get("buyNum").getAsInt());

		Flow.child(rows, "李宁羽毛球拍").findViewById(R.id.check).performClick();
		Flow.click(cart, R.id.right_view_text);
		confirm();
		// After the racket's check is toggled, the confirmed delete removes the basketball row.
		// The racket × 2 stays, which gives 2 × 199.0 = 398.0 on the pay screen.
		assertTrue(Host.waitFor(() -> !Flow.shows(cart, "安踏篮球")));
		assertEquals(1, mine("cart", m).size());
		waitShown(cart, "共2件商品");

		Activity pay = Flow.open(cart, R.id.pay);
		assertTrue(pay instanceof PayActivity);
		assertTrue(Flow.shows(pay, "李宁羽毛球拍"));
		assertEquals("合计: 398.0元", Flow.text(pay, R.id.countMoney));
	}

	@Test
	public void payAnsweredUnpaidKeepsOrderUnpaidThenPaidFromOrderList() throws Exception {
		JsonObject m = member(1000);
		cart(m, 2, 1);
		Activity me = me(m);
		Activity cart = Flow.open(Flow.open(me, R.id.goodsCenter), R.id.shopCart);
		waitShown(cart, "共1件商品");
		Activity pay = Flow.open(cart, R.id.pay);
		// A balance of 1000 points is offered as 10.0 yuan off. Ticking it makes 89.0 − 10.0 =
		// 79.0, and unticking it restores 89.0.
		waitShown(pay, "可抵用现金10.0元");
		Flow.click(pay, R.id.pay);
		// Paying with no address chosen is refused, and no order is created.
		waitToast("请选择收货地址!");

		pickup(pay, R.id.chooseAddress);
		assertEquals("门店自提", Flow.text(pay, R.id.receiveAddress));
		Flow.click(pay, R.id.doudouCheck);
		assertEquals("合计: 79.0元", Flow.text(pay, R.id.countMoney));
		Flow.click(pay, R.id.doudouCheck);
		assertEquals("合计: 89.0元", Flow.text(pay, R.id.countMoney));

		Flow.click(pay, R.id.weixinCheck);
		Flow.click(pay, R.id.pay);
		// With payment answered unpaid, the order is still created with status 0 and the cart is
		// emptied. The pay screen stays open.
		waitToast("支付未完成");
		List<JsonObject> orders = mine("order", m);
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0);
		assertEquals(0, order.get("orderStatus").getAsInt());
		assertEquals(0, order.get("modeOfPayment").getAsInt());
		assertTrue(mine("cart", m).isEmpty());
		assertFalse(pay.isFinishing());
		// A success broadcast sent from another package's context still leaves the order pending,
		// so the me tab shows the pending-order tip afterwards.
		otherApp().sendBroadcast(new Intent("com.dradalin.fighting.PAY_SUCCESS"));
		Host.idle(0);
		leave(pay);
		resume(me);
		waitShown(me, "您有待付款订单,点击查看");

		PayService.answerPaid(true);
		Activity list = Flow.open(me, R.id.orderView);
		assertTrue(list instanceof OrderActivity);
		// Opening the order list clears the stored tip.
		assertEquals("", new SavePreferencesData(list).getStringData("tips"));
		waitShown(list, "去付款");
		Flow.child(Flow.list(list, R.id.orderListView), "安踏篮球").findViewById(R.id.order_state).performClick();
		Activity again = Flow.next(list);
		assertEquals("合计: 89.0元", Flow.text(again, R.id.countMoney));
		Flow.click(again, R.id.pay);
		waitToast("您已成功购买!");
		assertTrue(again.isFinishing());
		// The status is read on the row object fetched before payment, so this relies on the
		// server updating that object in place.
		assertEquals(1, order.get("orderStatus").getAsInt());
	}

	@Test
	public void ordersCancelledRefundPointsAndReceivedAreDone() {
		JsonObject m = member(0);
		// One unpaid order for good 2 that used 500 points, and one order with status 1 for good
		// 5.
		JsonObject unpaid = order(m, 0, 3, 500, 2, "安踏篮球"), sent = order(m, 1, 2, 100, 5, "运动水壶");
		int stock = Host.server().find("goods", 2).get("depotNum").getAsInt();
		Activity orders = Flow.open(me(m), R.id.orderView);
		waitShown(orders, "运动水壶");
		View rows = Flow.list(orders, R.id.orderListView);
		assertEquals("去付款", ((TextView) Flow.child(rows, "安踏篮球").findViewById(R.id.order_state)).getText());
		Flow.child(rows, "安踏篮球").findViewById(R.id.orderCancel).performClick();
		confirm();
		assertTrue(Host.waitFor(() -> Flow.shows(Flow.child(rows, "安踏篮球"), "已取消")));
		// Cancelling sets status 4, returns the 500 points to a member who started with 0, puts
		// one unit back into good 2's stock and hides the cancel button.
		assertEquals(4, unpaid.get("orderStatus").getAsInt());
		assertEquals(500, points(m));
		assertEquals(stock + 1, Host.server().find("goods", 2).get("depotNum").getAsInt());
		assertEquals(View.GONE, Flow.child(rows, "安踏篮球").findViewById(R.id.orderCancel).getVisibility());

		Flow.child(rows, "运动水壶").findViewById(R.id.order_state).performClick();
		// Tapping the state button on the status-1 order marks it done, with status 7.
		assertTrue(Host.waitFor(() -> Flow.shows(Flow.child(rows, "运动水壶"), "已完成")));
		assertEquals(7, sent.get("orderStatus").getAsInt());
	}

	@Test
	public void ordersOfAGoodNoLongerSoldOrOfNoGoodsOpenNothingThatFails() {
		JsonObject m = member(0); // an order of a good the shop no longer has, and one without goods
		// Good 999 is not on the server, and the order made with E1 has no detail lines.
		order(m, 7, 0, 0, 999, "旧款护腕");
		row("order", "{memberId:" + m.get("id") + ",orderNumber:'E1',createTime:" + System.currentTimeMillis() + ",orderType:1,orderStatus:4,totalMoney:0,orderDetail:[]}");
		Activity orders = Flow.open(me(m), R.id.orderView);
		waitShown(orders, "旧款护腕");
		View rows = Flow.list(orders, R.id.orderListView);
		Flow.child(rows, "订单号: E1").findViewById(R.id.goodsView).performClick();
		// Tapping the goods area of an order with no goods starts no screen.
		assertNull(shadowOf(orders).peekNextStartedActivity());
		Flow.child(rows, "旧款护腕").findViewById(R.id.goodsView).performClick();
		Activity good = Flow.next(orders);
		waitToast("商品不存在");
		Flow.click(good, R.id.buy);
		Flow.click(good, R.id.right_view_text);
		// On a missing good's page, buy and collect add no rows and the page stays open.
		assertFalse(good.isFinishing());
		assertTrue(mine("cart", m).isEmpty() && mine("collection", m).isEmpty());
	}

	@Test
	public void ordersScrolledWhileTheyReloadAfterAPullOrACancelledBooking() {
		JsonObject m = member(0);
		// Ten finished orders make the list long enough to scroll, and the booking order follows
		// them.
		for (int i = 0; i < 10; i++)
			order(m, 7, 0, 0, 2, "安踏篮球");
		row("order", "{memberId:" + m.get("id") + ",orderNumber:'C1',createTime:" + System.currentTimeMillis() + ",orderType:3,orderStatus:2,totalMoney:200.0,orderDetail:[{orderName:'拳击私教',buyNum:1,price:200.0}]}");
		Activity orders = Flow.open(me(m), R.id.orderView);
		PullToRefreshListView pull = orders.findViewById(R.id.orderListView);
		ListView rows = pull.getRefreshableView();
		waitShown(orders, "拳击私教");
		long t = SystemClock.uptimeMillis(); // the user pulls the list down from its top and lets go
		// The touches move down from y 10 to 460 at x 50, far enough to start a refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 460 }, { MotionEvent.ACTION_UP, 460 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		assertTrue(pull.isRefreshing());
		// Scrolling while the refresh runs rebinds rows during the reload. The list must finish
		// refreshing and still show the booking.
		scroll(rows);
		assertTrue(Host.waitFor(() -> !pull.isRefreshing()));
		waitShown(orders, "拳击私教");

		Flow.child(rows, "拳击私教").findViewById(R.id.orderCancel).performClick();
		confirm();
		// scroll always returns true, so it can run inside the wait condition and scroll on every
		// check until the cancelled booking shows.
		assertTrue(Host.waitFor(() -> scroll(rows) && Flow.shows(rows, "已取消")));
	}

	/** The user drags the list down a screen and back, as while it reloads. */
	private static boolean scroll(ListView rows) {
		// Scrolling a full height down and back makes the list rebind the rows it passes.
		rows.scrollListBy(rows.getHeight());
		rows.scrollListBy(-rows.getHeight());
		return true;
	}

	@Test
	public void addressAddedWithRegionPickerThenOldDeletedAndNewChosen() {
		JsonObject m = member(500);
		row("address", "{userId:" + m.get("id") + ",province:'1100',city:'11000100',area:'110001000001',address:'旧地址1号',contacts:'王五',phone:'13911112222',status:'N'}");
		Activity good = exchangeGood(m, "运动水壶");
		Activity address = Flow.open(good, R.id.buy);
		assertTrue(address instanceof AddressActivity);
		waitShown(address, "北京市,市辖区,东城区,旧地址1号");

		Activity edit = Flow.open(address, R.id.right_view_text);
		assertTrue(edit instanceof EditAddressActivity);
		// The region data must be stored in preferences under areas before the picker can be used.
		assertTrue(Host.waitFor(() -> !new SavePreferencesData(edit).getStringData("areas").isEmpty()));
		Flow.type(edit, R.id.add_address_name, "赵六");
		Flow.type(edit, R.id.add_address_phoneNum, "13933334444");
		Flow.type(edit, R.id.add_address_detail, "新华路8号");
		Activity picker = Flow.open(edit, R.id.add_address_area);
		assertTrue(picker instanceof CarTypeDialogActivity);
		for (int id : new int[] { R.id.provinceListView, R.id.cityListView, R.id.areaListView })
			((AdapterView<?>) picker.findViewById(id)).performItemClick(null, 1, 1);
		Flow.click(picker, R.id.sure);
		Flow.back(edit, picker);
		assertEquals("河北省 唐山市 路北区", Flow.text(edit, R.id.add_address_hint));
		Flow.click(edit, R.id.add_address_add);
		assertTrue(Host.waitFor(edit::isFinishing));
		JsonObject added = Host.server().where("address", "phone", "13933334444").get(0);
		// The chosen area is saved as its code, not as the names shown.
		assertEquals("130002000002", added.get("area").getAsString());

		// Resuming the address screen reloads it, so the new address appears.
		resume(address);
		waitShown(address, "河北省,唐山市,路北区,新华路8号");
		View rows = address.findViewById(R.id.addressListView);
		Flow.child(rows, "旧地址1号").findViewById(R.id.delete).performClick();
		assertTrue(Host.waitFor(() -> !Flow.shows(address, "旧地址1号")));
		// Deleting the old address leaves exactly one address for this member.
		assertEquals(1, Host.server().where("address", "userId", m.get("id")).size());

		Flow.child(rows, "新华路8号").findViewById(R.id.ll_item).performClick();
		Flow.back(good, address);
		// Choosing the new address returns to the good's page, and confirming makes the exchange
		// order. The order keeps the address id and delivery mode 1, where self pickup gives 0.
		confirm();
		waitToast("操作成功");
		JsonObject order = mine("order", m).get(0);
		assertEquals(added.get("id"), order.get("addressId"));
		assertEquals(1, order.get("modeOfDeliver").getAsInt());
	}

	@Test
	public void exchangeForPointsDeductsThemAndIsRefusedWhenShort() {
		JsonObject m = member(120);
		int stock = Host.server().find("goods", 5).get("depotNum").getAsInt();
		Activity good = exchangeGood(m, "运动水壶");
		assertEquals("100豆", Flow.text(good, R.id.goods_price));
		assertEquals("立即兑换", Flow.text(good, R.id.buy));
		pickup(good, R.id.buy);
		confirm();
		waitToast("操作成功");
		// The good costs 100 points, so the 120 points drop to 20 and good 5's stock drops by one.
		assertEquals(20, points(m));
		assertEquals(stock - 1, Host.server().find("goods", 5).get("depotNum").getAsInt());
		JsonObject order = mine("order", m).get(0);
		assertEquals(1, order.get("orderStatus").getAsInt());
		assertEquals(0, order.get("modeOfDeliver").getAsInt());

		pickup(good, R.id.buy);
		confirm();
		// With 20 points left, a second exchange of the same good is refused, and no order is
		// added.
		waitToast("豆豆不足");
		assertEquals(20, points(m));
		assertEquals(1, mine("order", m).size());
	}

	@Test
	public void pointsOnlyOrderIsSettledWhenCreatedOrRefusedWhenShort() {
		JsonObject m = member(10000);
		cart(m, 2, 1);
		Activity cart = Flow.open(Flow.open(me(m), R.id.goodsCenter), R.id.shopCart);
		waitShown(cart, "共1件商品");
		Activity pay = Flow.open(cart, R.id.pay);
		pickup(pay, R.id.chooseAddress);
		Flow.click(pay, R.id.doudouCheck);
		Flow.click(pay, R.id.pay);
		// Paying 89.0 in points alone uses 100 points per yuan: 10000 − 8900 = 1100. The order is
		// paid when it is created, so no pending-order tip is stored.
		waitToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(1100, points(m));
		assertEquals(1, mine("order", m).get(0).get("orderStatus").getAsInt());
		assertEquals("", new SavePreferencesData(pay).getStringData("tips"));

		leave(pay);
		// A new cart row is added, and resuming the cart screen loads it.
		cart(m, 2, 1);
		resume(cart);
		waitShown(cart, "共1件商品");
		pay = Flow.open(cart, R.id.pay);
		pickup(pay, R.id.chooseAddress);
		Flow.click(pay, R.id.doudouCheck);
		Flow.click(pay, R.id.pay);
		// 1100 points are short of the 8900 needed, so the payment is refused. The balance, the
		// order count and the cart row are left unchanged.
		waitToast("豆豆不足");
		assertEquals(1100, points(m));
		assertEquals(1, mine("order", m).size());
		assertEquals(1, mine("cart", m).size());
	}
}
