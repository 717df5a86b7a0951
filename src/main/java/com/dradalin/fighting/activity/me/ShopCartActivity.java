/*
 * A shopping cart screen that lists cart items, totals the checked ones, deletes checked items and
 * hands the checked items to PayActivity through the static payList. onResume clears payList and
 * reloads the first 50 rows, so each return to the screen refreshes the cart. A query reply
 * replaces the adapter's data, checks every row and recomputes the totals. Deletion sends the
 * checked ids in the URL, and its success reply triggers a fresh query. Checked rows are kept by
 * the adapter as index strings that are parsed back into positions in its data set.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.ShopCartAdapter;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartActivity extends BaseActivity {
	@ViewInject(R.id.shopCartListView)
	private ListView shopCartListView;
	
	@ViewInject(R.id.count)
	private TextView goodsCount;
	
	@ViewInject(R.id.countMoney)
	private TextView countMoney;
	
	@ViewInject(R.id.pay)
	private TextView pay;
	
	private ShopCartAdapter adapter;
	private List<ShopCartBean> list = new ArrayList<ShopCartBean>();
	private int count;
	private double shopcartCountMoney;
	
	/**
	 * This carries the chosen items to PayActivity. It is filled on a pay click and reset to null
	 * in onResume.
	 */
	public static List<ShopCartBean> payList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		ViewUtils.inject(this);
		
		initTitle();
		title.setText(R.string.shop_cart);
		more.setBackgroundResource(R.drawable.delete);
		
		// 套用适配器
		adapter = new ShopCartAdapter(ShopCartActivity.this, list);
		shopCartListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		payList = null;
		System.gc();
		obtainShopCart();
	}
	
	@OnClick({R.id.right_view_text, R.id.pay})
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.right_view_text:
			// With nothing checked, deletion shows a toast instead of the confirmation dialog.
			if (adapter.getCheckList().size() == 0) {
				Tools.showToast(this, "请选择要删除的商品!");
			} else {
				delShopcartDialog();
			}
			break;
		case R.id.pay:// 结算
			// Pay with nothing checked does nothing and shows no message.
			if (adapter.getCheckList().size() > 0) {
				payList = new ArrayList<ShopCartBean>();
				// Each checked entry is a position written as text, so "2" selects the third item
				// of the adapter's data set.
				for (String p : adapter.getCheckList()) {
					payList.add(adapter.getDataSet().get(Integer.parseInt(p)));
				}
				Intent intent = new Intent(ShopCartActivity.this, PayActivity.class);
				intent.putExtra("flag", "ShopCartActivity");
				startActivity(intent);
				
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取购物车商品列表
	 */
	public void obtainShopCart() {
		// 接口参数
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", "1");
		// Only one page of 50 rows is requested, so items past the 50th are not listed.
		root.put("row", "50");
		mQueue.add(ParamTools.packParam("/member/memberCart/queryShoppingCart.json", ShopCartActivity.this, ShopCartActivity.this, root));
		loading();
	}
	
	/**
	 * 更改购物车商品信息
	 * @param shopCart 购物车商品信息
	 */
	public void modifyShopCart(ShopCartBean shopCart) {
		// onResponse has no branch for updShoppingCart, so its success reply only dismisses the
		// loading view.
		if (shopCart != null) {
			// 接口参数
			Map<String, String> root = new HashMap<String, String>();
			root.put("id", shopCart.getId() + "");
			root.put("buyNum", shopCart.getBuyNum() + "");
			mQueue.add(ParamTools.packParam("/member/memberCart/updShoppingCart.json", ShopCartActivity.this, ShopCartActivity.this, root));
			loading();
		}
	}
	
	/**
	 * 删除购物车商品
	 */
	public void delShopCart() {
		// 接口参数
		Map<String, String> root = new HashMap<String, String>();
		String url = "/member/memberCart/delShoppingCart.json";
		// Two checked items with ids 7 and 9 build "id=7&id=9&". The trailing "&" is then cut,
		// giving delShoppingCart.json?id=7&id=9.
		String ids = "";
		for (String str : adapter.getCheckList()) {
			ids += "id=" + adapter.getDataSet().get(Integer.parseInt(str)).getId() + "&";
		}
		// With nothing checked, the URL is sent without a query. The dialog that leads here only
		// opens when at least one item is checked.
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
			url += ("?" + ids);
		}
		mQueue.add(ParamTools.packParam(url, ShopCartActivity.this, ShopCartActivity.this, root));
		loading();
		
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		JSONObject json;
		try {
			json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberCart/queryShoppingCart.json")) {// 查询商品列表
					adapter.setUrlPrefix(json.getJSONObject("datas").getString("urlPrefix"));
					// The list field is replaced by a new parsed list rather than appended to, so
					// reloading does not duplicate rows.
					list = ParseModel.parseShopCartList(json.getJSONObject("datas").getString("shoppingCart"));
					adapter.setDataSet(list);
					// checkAll must run before count, which reads the check list to pick the rows
					// to total.
					adapter.checkAll();
					count(list);
					adapter.notifyDataSetChanged();
				} else if (url.contains("/member/memberCart/delShoppingCart.json")) {// 删除购物车商品
					// After a deletion the cart is fetched again instead of removing rows locally,
					// and the query reply then rebuilds the list and totals.
					obtainShopCart();
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
	
	/**
	 * 删除购物车商品的弹出框
	 */
	public void delShopcartDialog() {
		final CustomDialog dialog = new CustomDialog(ShopCartActivity.this);
		TextView editText = dialog.getTextView();
		editText.setTextColor(ShopCartActivity.this.getResources().getColor(R.color.yellow));
		editText.setText(R.string.is_cancel_shopcart);
		// The negative button is labelled "sure" and carries the delete action; the positive
		// button only closes the dialog.
		dialog.getNegativeButton().setTextColor(ShopCartActivity.this.getResources().getColor(R.color.yellow));
		dialog.getNegativeButton().setText(R.string.sure);
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delShopCart();
			}
		});
		dialog.show();
	}
	
	/**
	 * 计算
	 * @param list 数据集
	 */
	public void count(List<ShopCartBean> list) {
		// An empty list, a missing adapter or no checked rows sets both totals to zero, shown as
		// "共0件商品" and "合计: 0.0元".
		if (list == null || list.size() == 0 || adapter == null || adapter.getCheckList().size() == 0) {
			count = 0;
			shopcartCountMoney = 0;
			goodsCount.setText("共" + count + "件商品");
			countMoney.setText("合计: " + shopcartCountMoney + "元");
			return;
		}
		count = 0;
		shopcartCountMoney = 0;
		for (String str : adapter.getCheckList()) {
			ShopCartBean bean = list.get(Integer.parseInt(str));
			// Counts are quantities, not rows: two checked rows with buyNum 2 and 3 show "共5件商品".
			count += bean.getBuyNum();
			shopcartCountMoney += (bean.getBuyNum() * bean.getGoodsInfo().getOutPrice());
		}
		// The double sum can be slightly off, for example 59.699999999999996. Rounding half-up to
		// 2 places turns it into 59.7, which is shown without a trailing zero.
		BigDecimal b = new BigDecimal(shopcartCountMoney);  
		shopcartCountMoney = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();  
		goodsCount.setText("共" + count + "件商品");
		countMoney.setText("合计: " + shopcartCountMoney + "元");
	}
}
