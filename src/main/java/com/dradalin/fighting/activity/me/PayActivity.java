/*
 * Checkout screen with two modes, chosen by the "flag" extra. From ShopCartActivity, it totals the
 * static ShopCartActivity.payList and asks for an address and a payment combination. It then
 * creates the order on the server and starts payment with the order it gets back. From
 * OrderActivity, it shows an existing order with its payment boxes and address locked, and Pay
 * starts payment for that order directly. Both modes ask for the member's doudou balance on start,
 * to show how much cash it can cover. When payment completes, a permission-guarded broadcast calls
 * paySuccess. That method reports the payment using the orderBean, modeOfPay and wxUtils values
 * that toPay left behind.
 */
package com.dradalin.fighting.activity.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.ShopCartGoodsAdapter;
import com.dradalin.fighting.ali.AliPayUtils;
import com.dradalin.fighting.bean.OrderBean;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollListView;
import com.dradalin.fighting.wxapi.WeiXinPayUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

	@ViewInject(R.id.shopCartGoodsListView)
	private ScrollListView shopCartGoodsListView;
	private ShopCartGoodsAdapter adapter;

	@ViewInject(R.id.weixinCheck)
	public CheckBox weixinCheck;
	@ViewInject(R.id.aliCheck)
	public CheckBox aliCheck;
	@ViewInject(R.id.doudouCheck)
	public CheckBox doudouCheck;
	@ViewInject(R.id.doudouValue)
	public TextView doudouValue;
	/**
	 * Cash value of the doudou balance: the raw balance divided by 100 and rounded half-up to 2
	 * decimals. It stays 0 until queryAssets replies.
	 */
	private double ddMoney;

	@ViewInject(R.id.count)
	private TextView goodsCount;
	@ViewInject(R.id.countPrice)
	public TextView countPrice;
	@ViewInject(R.id.countMoney)
	private TextView countMoney;
	@ViewInject(R.id.pay)
	private TextView pay;
	/**
	 * The total shown before any doudou discount. It is a computed sum for cart items and the
	 * order's totalMoney for an existing order.
	 */
	private double shopcartCountMoney;
	private int count;

	@ViewInject(R.id.chooseAddress)
	public View chooseAddress;
	@ViewInject(R.id.receiveAddress)
	public TextView receiveAddress;
	/**
	 * 0 means no address has been chosen yet, and payCheck rejects that. -1 means store pickup and
	 * sends isDeliver 0. Any other value is a saved address id.
	 */
	private int addressId;

	@ViewInject(R.id.goodsName)
	public TextView goodsName;
	@ViewInject(R.id.add)
	public TextView add;
	@ViewInject(R.id.reduce)
	public TextView reduce;
	@ViewInject(R.id.numValue)
	public EditText numValue;

	@ViewInject(R.id.goodsNum)
	public TextView goodsNum;
	@ViewInject(R.id.goodsView)
	public View goodsView;
	@ViewInject(R.id.numView)
	public View numView;

	private OrderBean orderBean;
	private WeiXinPayUtils wxUtils;
	private AliPayUtils aliUtils;
	/**
	 * Set by toPay: 0 for the WeChat branch, 1 for the Alipay branch. paySuccess uses it to pick
	 * the serial number source and the reported payment mode.
	 */
	private int modeOfPay;

	private String flag;

	private SavePreferencesData savePreferencesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		initTitle();
		savePreferencesData = new SavePreferencesData(this);
		title.setText(R.string.pay);

		weixinCheck.setOnCheckedChangeListener(onCheckChange);
		aliCheck.setOnCheckedChangeListener(onCheckChange);
		doudouCheck.setOnCheckedChangeListener(onCheckChange);

		flag = getIntent().getStringExtra("flag");
		String urlPrefix = getIntent().getStringExtra("urlPrefix");
		if ("ShopCartActivity".equals(flag)) {
			goodsView.setVisibility(View.GONE);
			numView.setVisibility(View.GONE);
			// The adapter uses the static cart selection, and creatOrdor reads the same list to
			// build the id query.
			adapter = new ShopCartGoodsAdapter(this, ShopCartActivity.payList);
			adapter.setUrlPrefix(urlPrefix);
			shopCartGoodsListView.setAdapter(adapter);
			shopCartGoodsListView.setVisibility(View.VISIBLE);
			count(ShopCartActivity.payList);
		} else if ("OrderActivity".equals(flag)) {
			orderBean = (OrderBean) getIntent().getSerializableExtra("order");
			goodsView.setVisibility(View.GONE);
			numView.setVisibility(View.GONE);
			adapter = new ShopCartGoodsAdapter(this, orderBean);
			adapter.setUrlPrefix(urlPrefix);
			shopCartGoodsListView.setAdapter(adapter);
			shopCartGoodsListView.setVisibility(View.VISIBLE);
			count(orderBean);

			// These listeners consume every touch, so the user cannot change the boxes. The
			// setChecked calls below are programmatic and still apply.
			weixinCheck.setOnTouchListener(onTouch);
			aliCheck.setOnTouchListener(onTouch);
			doudouCheck.setOnTouchListener(onTouch);

			// Turns the stored mode back into checkboxes. For example, mode 3 checks WeChat and
			// doudou, and mode 4 checks Alipay and doudou, matching what creatOrdor sends.
			int mode = orderBean.getModeOfPayment();
			if (mode == 0 || mode == 3) {
				weixinCheck.setChecked(true);
			}
			if (mode == 2 || mode == 3 || mode == 4) {
				doudouCheck.setChecked(true);
			}
			if (mode == 1 || mode == 4) {
				aliCheck.setChecked(true);
			}
			// Delivery mode 0 shows self-pickup; any other value shows express delivery.
			receiveAddress.setText(orderBean.getModeOfDeliver() == 0 ? "自提" : "快递");
		}
		obtainRule();
		initBrocast();
	}

	/**
	 * WeChat and Alipay clear each other. Checking doudou also clears Alipay, while doudou can
	 * stay checked together with WeChat. Each doudou change redraws the total.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.weixinCheck:
				if (isChecked) {
					if (aliCheck.isChecked()) {
						aliCheck.setChecked(false);
					}
				}
				break;
			case R.id.aliCheck:
				if (isChecked) {
					if (weixinCheck.isChecked()) {
						weixinCheck.setChecked(false);
					}
				}
				break;
			case R.id.doudouCheck:
				if (isChecked) {
					// Example: a total of 50.0 and ddMoney of 12.34 gives 37.66, which is rounded
					// to 2 decimals to hide double error.
					double dd = shopcartCountMoney - ddMoney;
					dd = new BigDecimal(dd).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					countMoney.setText("合计: " + dd + "元");
				} else {
					countMoney.setText("合计: " + shopcartCountMoney + "元");
				}
				if (isChecked && aliCheck.isChecked()) {
					aliCheck.setChecked(false);
				}
				break;
			}
		}
	};

	// 禁止修改已生成订单的支付方式
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	@OnClick({ R.id.pay, R.id.chooseAddress })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.chooseAddress:
			// The address cannot be changed for an order that already exists.
			if (!"OrderActivity".equals(flag)) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("flag", "PayActivity");
				// Request code 101 is matched in onActivityResult.
				Tools.jumpForResult(this, AddressActivity.class, data, 101);
			}
			break;
		case R.id.pay:
			if ("OrderActivity".equals(flag)) {
				toPay();
			} else {
				if (payCheck()) {
					try {
						creatOrdor();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

			// A successful result without data means store pickup, which sets addressId to -1.
			if (data != null) {
				ReceiverAddressBean bean = (ReceiverAddressBean) data.getSerializableExtra("address");
				this.addressId = bean.getId();
				receiveAddress.setText(bean.getProvince() + "," + bean.getCity() + "," + bean.getArea() + "," + bean.getAddress());
			} else {
				this.addressId = -1;
				receiveAddress.setText("门店自提");
			}
		}
	}

	/**
	 * Adds up item counts and buyNum × outPrice, then rounds half-up to 2 decimals. Example: 2 ×
	 * 9.99 plus 1 × 5.0 gives 3 items and 24.98. A null or empty list leaves the earlier values
	 * unchanged.
	 */
	public void count(List<ShopCartBean> list) {
		if (list != null && list.size() != 0) {
			count = 0;
			shopcartCountMoney = 0;
			for (ShopCartBean bean : list) {
				count += bean.getBuyNum();
				shopcartCountMoney += bean.getBuyNum() * bean.getGoodsInfo().getOutPrice();
			}
			shopcartCountMoney = new BigDecimal(shopcartCountMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			goodsCount.setText("共" + count + "件商品");
			countMoney.setText("合计: " + shopcartCountMoney + "元");
		}
	}

	/**
	 * Only the item count is summed here. The amount is the order's stored totalMoney and is not
	 * recomputed from the details.
	 */
	public void count(OrderBean bean) {
		if (bean != null && bean.getOrderDetail().size() != 0) {
			count = 0;
			shopcartCountMoney = 0;
			for (OrderBean.OrderDetail detail : bean.getOrderDetail()) {
				count += detail.getBuyNum();
			}
			shopcartCountMoney = bean.getTotalMoney();
			goodsCount.setText("共" + count + "件商品");
			countMoney.setText("合计: " + shopcartCountMoney + "元");
		}
	}

	public boolean payCheck() {
		if (addressId == 0) {
			Tools.showToast(this, "请选择收货地址!");
			return false;
		}
		if (!doudouCheck.isChecked() && !weixinCheck.isChecked() && !aliCheck.isChecked()) {
			Tools.showToast(this, "请选择支付方式!");
			return false;
		}
		return true;
	}

	public void creatOrdor() throws JSONException {
		String url = "/member/memberOrder/buyProductOrder.json";
		Map<String, String> root = new HashMap<String, String>();

		// Each cart id becomes an "id" query parameter and the trailing "&" is cut off. Example:
		// ids 5 and 7 give "?id=5&id=7".
		if (ShopCartActivity.payList != null) {
			String ids = "";
			for (ShopCartBean bean : ShopCartActivity.payList) {
				ids += "id=" + bean.getId() + "&";
			}
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
				url += "?" + ids;
			}
		}

		// With doudou unchecked, anything other than WeChat counts as Alipay; payCheck has already
		// made sure some box is checked. With doudou checked, the second box picks 3 or 4, and
		// doudou alone gives 2.
		int payMethod;
		if (!doudouCheck.isChecked()) {// 非豆豆支付
			if (weixinCheck.isChecked()) {// 微信
				payMethod = 0;
			} else {// 支付宝
				payMethod = 1;
			}
		} else {// 豆豆支付
			if (weixinCheck.isChecked()) {// 豆豆+微信
				payMethod = 3;
			} else if (aliCheck.isChecked()) {// 豆豆+支付宝
				payMethod = 4;
			} else {// 全豆豆支付
				payMethod = 2;
			}
		}
		root.put("modeOfPayment", payMethod + "");

		// Only a real address id is sent. Store pickup sends just isDeliver 0.
		if (addressId != -1) {
			root.put("addressId", addressId + "");
			root.put("isDeliver", "1");
		} else {
			root.put("isDeliver", "0");
		}
		mQueue.add(ParamTools.packParam(url, this, this, root));
		loading();
	}

	/**
	 * Runs in both modes. The reply sets ddMoney and the balance text used by the doudou discount.
	 */
	public void obtainRule() {
		Map<String, String> root = new HashMap<String, String>();
		mQueue.add(ParamTools.packParam("/member/memberUser/queryAssets.json", this, this, root));
		loading();
	}

	/**
	 * Needs orderBean, which is either passed in by OrderActivity or parsed from the creation
	 * reply. Status 0 starts a payment provider only for modes 1 and 4 (Alipay) or 0 and 3
	 * (WeChat), and names it after the first order detail. Any other status is treated as already
	 * paid: it clears the tip and closes the screen.
	 */
	public void toPay() {
		if (orderBean == null) {
			Tools.showToast(this, "订单生成失败!");
			return;
		}
		if (orderBean.getOrderStatus() == 0) {
			if (orderBean.getModeOfPayment() == 1 || orderBean.getModeOfPayment() == 4) {
				aliUtils = new AliPayUtils(this, orderBean.getId() + "", orderBean.getOrderDetail().get(0).getOrderName(), "打一场积分商城:"
						+ orderBean.getOrderDetail().get(0).getOrderName(), orderBean.getTotalMoney());
				aliUtils.pay();
				modeOfPay = 1;
			} else if (orderBean.getModeOfPayment() == 0 || orderBean.getModeOfPayment() == 3) {
				wxUtils = new WeiXinPayUtils(this, orderBean.getId() + "", orderBean.getTotalMoney(), orderBean.getOrderDetail().get(0).getOrderName(), "打一场积分商城:"
						+ orderBean.getOrderDetail().get(0).getOrderName());
				modeOfPay = 0;
			}
		} else {
			savePreferencesData.deleteKey("tips");
			Tools.showToast(this, "支付成功");
			finish();
		}
	}

	/**
	 * Called from the broadcast receiver, so it uses the orderBean and modeOfPay set by the toPay
	 * call before it. In the WeChat branch the serial number comes from wxUtils; in the Alipay
	 * branch it is the current time in milliseconds. The stored order total is reported as the
	 * paid amount.
	 */
	public void paySuccess() {
		savePreferencesData.deleteKey("tips");
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", orderBean.getId() + "");
		root.put("payAccount", "3874832749374");
		if (modeOfPay == 0) {
			root.put("paySerialNum", wxUtils.getWxOrderId());
		} else if (modeOfPay == 1) {
			root.put("paySerialNum", System.currentTimeMillis() + "");
		}
		root.put("payStatus", "2");
		root.put("modeOfPayment", modeOfPay + "");
		root.put("payMoney", orderBean.getTotalMoney() + "");
		root.put("paymentId", "1");
		mQueue.add(ParamTools.packParam("/member/memberOrder/orderBuy.json", this, this, root));
		loading();
	}

	/**
	 * Joins the cart ids with commas. Example: ids 5 and 7 give "5,7".
	 */
	public void delShopCart() {
		Map<String, String> root = new HashMap<String, String>();
		String ids = "";
		for (ShopCartBean bean : ShopCartActivity.payList) {
			ids += bean.getId() + ",";
		}
		if (ids.length() > 0)
			ids = ids.substring(0, ids.length() - 1);
		root.put("id", ids);
		mQueue.add(ParamTools.packParam("/member/memberCart/delShoppingCart.json", this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberOrder/buyProductOrder.json")) {
					// The new order replaces orderBean. A pending-payment tip is saved before
					// payment starts, and toPay or paySuccess clears it.
					orderBean = ParseModel.parseOrder(json.getJSONObject("datas").getString("orderInfo"));
					savePreferencesData.putStringData("tips", "您有待付款订单,点击查看");
					toPay();
				} else if (url.contains("/member/memberUser/queryAssets.json")) {
					double dd = json.getJSONObject("datas").getDouble("ddmoney");
					// Example: a raw balance of 1234 gives 12.34 in cash.
					ddMoney = new BigDecimal(dd / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					doudouValue.setText("豆豆" + dd + "可抵用现金" + ddMoney + "元");
				} else if (url.contains("/member/memberCart/delShoppingCart.json")) {
				} else if (url.contains("/member/memberOrder/orderBuy.json")) {
					Tools.showToast(this, "您已成功购买!");
					finish();
				}
			} else {
				// Any code other than the success code goes to Tools.dealErrorMsg.
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}

	StateReceiver receiver;

	/**
	 * Registered with a permission, so only senders that hold it can deliver the success
	 * broadcast. onDestroy unregisters it.
	 */
	public void initBrocast() {
		receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradalin.fighting.PAY_SUCCESS");
		registerReceiver(receiver, filter, "com.dradalin.fighting.permission.PAY_SUCCESS", null);
	}

	class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dradalin.fighting.PAY_SUCCESS".equals(intent.getAction())) {
				paySuccess();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate ended before initBrocast ran.
		if (receiver != null)
			unregisterReceiver(receiver);
	}
}
