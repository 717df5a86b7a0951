/*
 * Lists the user's messages in a pull-to-refresh list, loading them page by page. Pulling down
 * clears the list and reloads from page 1. Pulling up loads the next page only while fewer items
 * are shown than the server's reported total. Each successful reply appends its items, refreshes
 * urlPrefix in the adapter and advances pageNum.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.show.ShowDetailsActivity;
import com.dradalin.fighting.adapter.MsgAdapter;
import com.dradalin.fighting.bean.MsgBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity {

	private ListView msgListView;

	@ViewInject(R.id.msgListView)
	private PullToRefreshListView msgListviewPull;

	private MsgAdapter adapter;

	private List<MsgBean> list = new ArrayList<MsgBean>();

	private String urlPrefix;

	// 符合条件的总数
	private int total;
	/**
	 * Next page to request; onResponse increments it after each successful page.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.my_msg);
		msgListView = msgListviewPull.getRefreshableView();
		// urlPrefix is still null here; the adapter receives the real prefix from each reply.
		adapter = new MsgAdapter(this, list, urlPrefix);
		msgListView.setAdapter(adapter);
		msgListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		msgListviewPull.setScrollingWhileRefreshingEnabled(true);
		msgListviewPull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down refresh: empty the list and start again from page 1.
						if (msgListviewPull.isHeaderShown()) {
							list.clear();
							adapter.notifyDataSetChanged();
							pageNum = 1;
							obtainMsgs(false);
						} else if (msgListviewPull.isFooterShown()) {
							// All items are already shown, so no request is sent and the refresh
							// indicator is closed after 200 ms.
							if (adapter.getCount() >= total) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										msgListviewPull.onRefreshComplete();
									}
								}, 200);
							} else {
								obtainMsgs(false);
							}
						}
					}
				});
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到秀详情页面
				Map<String, Object> map = new HashMap<String, Object>();
				// The pull-to-refresh list inserts a header row, so the click position is one
				// ahead of the adapter index.
				map.put("id", ((MsgBean) adapter.getItem(position - 1))
						.getZoneId());
				Tools.jump(MsgActivity.this, ShowDetailsActivity.class, map,
						false);
			}
		});
		obtainMsgs(true);
	}

	/*
	 * 获取消息列表
	 */
	public void obtainMsgs(boolean flag) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", pageNum + "");
		root.put("row", pageSize + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberUser/queryDynamicOperation.json", this, this,
				root));
		// flag is true only for the first load; pulls already show their own refresh indicator.
		if (flag) {
			loading();
		}
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if ("000000".equals(code)) {
				JSONObject datas = json.getJSONObject("datas");
				urlPrefix = datas.optString("urlPrefix");
				total = datas.getInt("total");
				adapter.setUrlPrefix(urlPrefix);
				List<MsgBean> list = ParseModel.parseMsgList(datas
						.optString("myZoneReply"));
				// Appends rather than replaces, which builds the list across pages; the pull-down
				// branch clears it first.
				this.list.addAll(list);
				adapter.notifyDataSetChanged();
				pageNum++;
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		} finally {
			// Runs on success, error code or parse failure alike, so the pull indicator never
			// stays open.
			msgListviewPull.onRefreshComplete();
		}
	}

}
