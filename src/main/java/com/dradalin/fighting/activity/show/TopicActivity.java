/*
 * Lists hot topics page by page in a pull-to-refresh list and opens a topic's dynamics when one is
 * tapped. obtainTopic requests page pageNum with pageSize rows. onResponse appends the parsed
 * topics, stores the server total and advances pageNum. Pulling down clears the adapter and
 * restarts from page 1. Pulling up loads the next page until the adapter holds total items.
 */
package com.dradalin.fighting.activity.show;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.TopicAdapter;
import com.dradalin.fighting.bean.TopicBean;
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

public class TopicActivity extends BaseActivity {

	private List<TopicBean> list = new ArrayList<TopicBean>();
	private TopicAdapter adapter;
	@ViewInject(R.id.topicListviewPull)
	private PullToRefreshListView topicListviewPull;
	private ListView topicListView;
	private int pageSize = 15;
	/**
	 * Next page to request, starting at 1. It advances only after a successful response, so a
	 * failed page is requested again.
	 */
	private int pageNum = 1;

	/**
	 * Total count from the last response; footer pulls stop loading once the adapter holds this
	 * many items.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.more_topic1);
		topicListView = topicListviewPull.getRefreshableView();

		adapter = new TopicAdapter(this, list);
		topicListView.setAdapter(adapter);
		// 上拉加载与下拉刷新都可用
		topicListviewPull.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置刷新时候，可以流畅滑动listView
		topicListviewPull.setScrollingWhileRefreshingEnabled(true);

		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Positions count the header row that the pull-to-refresh list places before the
				// data, so position - 1 indexes the topic list.
				map.put("hotName", list.get(position - 1).getTitle() + "");
				map.put("hotId", list.get(position - 1).getId() + "");
				Tools.jump(TopicActivity.this, TopicDynamicActivity.class, map,
						true);
			}
		});

		topicListviewPull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (topicListviewPull.isHeaderShown()) {
							adapter.setData(new ArrayList<TopicBean>());
							pageNum = 1;
							obtainTopic();
						} else if (topicListviewPull.isFooterShown()) {
							if (adapter.getCount() >= total) {
								// With nothing left to load, the refresh is still completed after
								// 200 ms so the footer indicator is released.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										topicListviewPull.onRefreshComplete();
									}
								}, 200);
							} else {
								obtainTopic();
							}
						}
					}
				});
		obtainTopic();
	}

	/**
	 * 查询热门话题
	 */
	public void obtainTopic() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", pageNum + "");
		root.put("row", pageSize + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberOther/queryHotSubject.json", this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		// Cleared up front, so every outcome below hides the loading indicator.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberOther/queryHotSubject.json")) {
					adapter.setUrlPrefix(json.getJSONObject("datas").optString(
							"urlPrefix"));
					total = json.getJSONObject("datas").getInt("total");
					// This local list shadows the field; the new page reaches the adapter through
					// addData.
					List<TopicBean> list = ParseModel.parseTopicList(json
							.getJSONObject("datas").getString("hotSubject"));
					adapter.addData(list);
					pageNum++;
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		} finally {
			// Runs on success, on an error code and on a parse failure, so the pull indicator
			// never stays stuck.
			topicListviewPull.onRefreshComplete();
		}
	}

}
