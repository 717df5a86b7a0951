/*
 * Shows the member's orders in a pull-to-refresh list and loads them page by page from the order
 * list endpoint, adding each page to one shared list. A pull from the top, a return to the screen,
 * or cancelling a coach booking clears that list and reloads from page 1. A pull from the bottom
 * asks for the next page until the total reported by the server has been loaded. Cancelling a
 * product order or confirming receipt only changes the status of the matching rows. Every network
 * reply comes back through onResponse, which picks its branch by a substring of the request URL.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.OrderAdapter;
import com.dradalin.fighting.bean.OrderBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

	@ViewInject(R.id.orderListView)
	private PullToRefreshListView orderListViewPull;
	private ListView orderListView;
	private OrderAdapter adapter;
	/**
	 * The adapter gets this list when it is created, and every change made to it here is followed
	 * by notifyDataSetChanged.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();

	/**
	 * This is the next page to request. It only goes up after a successful list reply, so a failed
	 * request asks for the same page again.
	 */
	private int pageNum = 1;// 第几页
	private int pageSize = 10;// 每页数量
	/**
	 * Set from the last successful list reply. While it is still 0, a pull from the bottom with an
	 * empty list counts as fully loaded and sends no request.
	 */
	private int total;// 总条数
	private SavePreferencesData savePreferencesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.my_order);

		savePreferencesData = new SavePreferencesData(this);
		// Clears the pending-payment tip that PayActivity saves after creating an order.
		savePreferencesData.deleteKey("tips");

		// 列表
		orderListView = orderListViewPull.getRefreshableView();
		adapter = new OrderAdapter(this, list);
		orderListView.setAdapter(adapter);
		// BOTH turns on the header pull, which reloads, and the footer pull, which loads more; the
		// listener below tells them apart.
		orderListViewPull.setMode(PullToRefreshBase.Mode.BOTH);
		orderListViewPull.setScrollingWhileRefreshingEnabled(true);
		orderListViewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (orderListViewPull.isHeaderShown()) {// 下拉刷新
					// The list is cleared and pageNum reset before the request, so the reply adds
					// page 1 to an empty list.
					list.clear();
					adapter.notifyDataSetChanged();
					pageNum = 1;
					obtainOrderList(false);
				} else if (orderListViewPull.isFooterShown()) {// 上拉加载更多
					// Once every row is loaded, no request is sent and the footer indicator is
					// closed after 200 ms.
					if (adapter.getCount() >= total) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								orderListViewPull.onRefreshComplete();
							}
						}, 200);
					} else {
						obtainOrderList(false);// false表示不加载对话框
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it does the first load. It reloads on every
		// return, so status changes made on other screens show up.
		list.clear();
		pageNum = 1;
		adapter.notifyDataSetChanged();
		obtainOrderList(true);
	}

	/**
	 * flag decides whether the loading dialog is shown. The request asks for page pageNum with
	 * pageSize rows.
	 */
	public void obtainOrderList(boolean flag) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", pageNum + "");
		root.put("row", pageSize + "");
		mQueue.add(ParamTools.packParam("/member/memberOrder/queryOrderList.json", this, this, root));
		if (flag) {
			loading();
		}
	}

	public void cancelOrder(int orderId) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", orderId + "");
		mQueue.add(ParamTools.packParam("/member/memberOrder/cancelOrder.json", this, this, root));
		loading();
	}

	/**
	 * The reply to this request reloads the whole list instead of changing one row.
	 */
	public void cancelCoachOrder(int orderId) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", orderId + "");
		mQueue.add(ParamTools.packParam("/member/memberCoach/cancelBook.json", this, this, root));
		loading();
	}

	public void confirmReceipt(int orderId) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", orderId + "");
		mQueue.add(ParamTools.packParam("/member/memberOrder/confirmReceipt.json", this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberOrder/queryOrderList.json")) {
					// Advanced before parsing. After page 1 succeeds, the next load-more asks for
					// page 2.
					pageNum++;
					JSONObject datas = json.getJSONObject("datas");
					total = datas.getInt("total");
					adapter.setUrlPrefix(datas.getString("urlPrefix"));
					// This local list hides the field of the same name, so the rows are added
					// through this.list.
					List<OrderBean> list = ParseModel.parseOrderList(datas.getString("orderInfo"));
					this.list.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (url.contains("/member/memberOrder/cancelOrder.json") || url.contains("/member/memberOrder/confirmReceipt.json")) {
					JSONObject datas = json.getJSONObject("datas");
					int id = datas.getInt("id");
					int orderStatus = datas.getInt("orderStatus");
					// Every row whose id matches gets the status returned by the server.
					for (OrderBean bean : list) {
						if (bean.getId() == id) {
							bean.setOrderStatus(orderStatus);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (url.contains("/member/memberCoach/cancelBook.json")) {// 重新加载
					pageNum = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					obtainOrderList(false);
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		} finally {
			// Runs for every reply, including error codes and parse failures, so the pull
			// indicator always closes.
			orderListViewPull.onRefreshComplete();
		}
	}
}
