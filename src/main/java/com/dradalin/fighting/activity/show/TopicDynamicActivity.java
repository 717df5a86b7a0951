/*
 * Shows a paged list of dynamics for one hot topic, whose id and display name arrive as intent
 * extras. onCreate sets up a list that can be pulled from both ends and sends the first request.
 * obtainTopic asks the server for the current page and row count, and onResponse appends the
 * parsed page to the adapter and then advances pageNum. Pulling down clears the adapter and starts
 * again at page one. Pulling up fetches the next page until the adapter already holds total items.
 * The refresh indicator is released in the finally block of onResponse, so each request must come
 * back through it.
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
import com.dradalin.fighting.adapter.TopicDynamicAdapter;
import com.dradalin.fighting.bean.TopicDynamicBean;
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

public class TopicDynamicActivity extends BaseActivity {
	@ViewInject(R.id.topicListviewPull)
	private PullToRefreshListView topicListviewPull;
	private TopicDynamicAdapter adapter;
	private List<TopicDynamicBean> list = new ArrayList<TopicDynamicBean>();
	private ListView topicListView;
	private String hotId;
	/**
	 * pageNum is the next page to request: it starts at 1 and moves on only after a successful
	 * reply. total is the server's item count and stays 0 until the first reply.
	 */
	private int pageSize = 10, pageNum = 1,total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_dynamic);
		ViewUtils.inject(this);
		initTitle();
		hotId = getIntent().getStringExtra("hotId");
		title.setText(getIntent().getStringExtra("hotName"));
		topicListView = topicListviewPull.getRefreshableView();
		adapter = new TopicDynamicAdapter(this, list, "", mQueue);
		topicListView.setAdapter(adapter);
		topicListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		topicListviewPull.setScrollingWhileRefreshingEnabled(true);
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		topicListviewPull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Header shown means a pull-down: the adapter gets a fresh empty list
						// before page 1 is fetched, so old rows are replaced rather than added to.
						if (topicListviewPull.isHeaderShown()) {
							adapter.setLists(new ArrayList<TopicDynamicBean>());
							pageNum = 1;
							obtainTopic();
						} else if (topicListviewPull.isFooterShown()) {
							// Every item is already loaded, so no request is sent and only the
							// indicator is cleared after 200 ms. Example: with total 23 and 23
							// rows shown this branch runs, while 20 rows after two pages sends
							// page 3.
							if(adapter.getCount()>=total){
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										topicListviewPull.onRefreshComplete();
									}
								}, 200);
							}else{
								obtainTopic();
							}
						}
					}

				});
		obtainTopic();
	}

	/**
	 * Asks for page pageNum with pageSize rows for hotId. The activity is passed twice to
	 * ParamTools.packParam, and onResponse recognises the reply by this same path.
	 */
	public void obtainTopic() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", pageNum + "");
		root.put("row", pageSize + "");
		root.put("id", hotId);
		mQueue.add(ParamTools.packParam("/member/memberDynamic/queryActiveByHot.json",
				this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Only code "000000" counts as success. Any other code goes to Tools.dealErrorMsg
			// together with the server's message.
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberDynamic/queryActiveByHot.json")) {
					adapter.setUrlPrefix(json.getJSONObject("datas").optString(
							"urlPrefix"));
					total=json.getJSONObject("datas").getInt("total");
					// This local list hides the field of the same name. A null or empty page adds
					// nothing, but pageNum still advances.
					List<TopicDynamicBean> list = ParseModel
							.parseTopicDynamicList(json.getJSONObject("datas")
									.getString("activeContent"));
					if (list != null && list.size() > 0) {
						adapter.addData(list);
					}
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
			// Runs on success, on an error code and on a parse failure, so the pull header or
			// footer is released in every branch.
			topicListviewPull.onRefreshComplete();
		}
	}
}
