/*
 * Shows a club's activity entries in a pull-to-refresh list that loads one page at a time from the
 * server. onCreate sets up the list and adapter, then obtainTopic queues a request for the current
 * pageNum. onResponse parses the reply, appends the items to the adapter, advances pageNum and
 * closes the refresh indicator. Pulling down clears the adapter and starts again at page one.
 * Pulling up loads the next page unless the adapter already holds total items.
 */
package com.dradalin.fighting.activity.exercise;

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

public class ClubExerciseActivity extends BaseActivity {
	@ViewInject(R.id.clubExerciseListviewPull)
	private PullToRefreshListView clubExerciseListviewPull;
	private ListView clubExerciseListView;
	private TopicDynamicAdapter adapter;
	private List<TopicDynamicBean> list = new ArrayList<>();
	private int pageSize = 10;
	private int pageNum = 1;
	private String clubId;
	/**
	 * Item count reported by the last successful response; it stays 0 until one arrives, and the
	 * footer pull compares the adapter count against it.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_exercise);
		ViewUtils.inject(this);
		initTitle();
		// A missing extra yields "0", which is still sent as the id.
		clubId = getIntent().getIntExtra("clubId",0) + "";
		title.setText(getIntent().getStringExtra("clubName"));
		clubExerciseListView = clubExerciseListviewPull.getRefreshableView();
		adapter = new TopicDynamicAdapter(this, list, "", mQueue);
		clubExerciseListView.setAdapter(adapter);
		clubExerciseListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		clubExerciseListviewPull.setScrollingWhileRefreshingEnabled(true);

		clubExerciseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		clubExerciseListviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull resets paging so that the next response repopulates an empty
				// adapter from page one.
				if (clubExerciseListviewPull.isHeaderShown()) {
					adapter.setLists(new ArrayList<TopicDynamicBean>());
					pageNum = 1;
					obtainTopic();
				} else if (clubExerciseListviewPull.isFooterShown()) {
					// Everything is loaded: just close the footer after a short delay
					if (adapter.getCount() >= total)
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								clubExerciseListviewPull.onRefreshComplete();
							}
						}, 200);
					else
						obtainTopic();
				}

			}
		});
		obtainTopic();
	}

	public void obtainTopic() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", pageNum + "");
		root.put("row", pageSize + "");
		root.put("id", clubId);
		// The request path also serves as the tag that onResponse matches to recognise this reply.
		mQueue.add(ParamTools.packParam("/member/memberDynamic/queryClubActiveList.json", this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String tag) {
		dismissLoading();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Only code "000000" counts as success; any other code goes to the shared error
			// handler.
			if ("000000".equals(jsonObject.optString("code"))) {
				if (tag.contains("/member/memberDynamic/queryClubActiveList.json")) {
					adapter.setUrlPrefix(jsonObject.getJSONObject("datas").optString("urlPrefix"));
					// A missing datas object or total field throws JSONException, which skips the
					// append and shows the generic error toast.
					total = jsonObject.getJSONObject("datas").getInt("total");
					List<TopicDynamicBean> list = ParseModel
							.parseTopicDynamicList(jsonObject.getJSONObject("datas").getString("activeContent"));
					if (list != null && list.size() > 0) {
						adapter.addData(list);
					}
					// pageNum advances even when the page is empty, so a later footer pull asks
					// for the following page.
					pageNum++;
				}
			} else {
				Tools.dealErrorMsg(ClubExerciseActivity.this, tag, jsonObject.optString("code"),
						jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(ClubExerciseActivity.this, R.string.tips_unkown_error);
		} finally {
			// Runs after success, error codes and parse failures alike, so each reply handled here
			// closes the header or footer indicator.
			clubExerciseListviewPull.onRefreshComplete();
		}
	}
}
