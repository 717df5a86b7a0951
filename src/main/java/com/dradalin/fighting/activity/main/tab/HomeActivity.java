package com.dradalin.fighting.activity.main.tab;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.exercise.IssueExerciseActivity;
import com.dradalin.fighting.activity.im.PersonalDynamicActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.ShowGridAdapter;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.model.DbModel;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	private List<MemberBean> list = new ArrayList<MemberBean>();
	@ViewInject(R.id.home_grid_list)
	private PullToRefreshListView homeGridList;
	private ShowGridAdapter adapter;
	private String urlPrefix;
	public static String address = "未获取到位置";
	@ViewInject(R.id.location)
	private TextView location;
	private ListView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		initTitle();
		Tools.initMargin(titleBar, this);
		
		mGridView = homeGridList.getRefreshableView();
		homeGridList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		homeGridList.setScrollingWhileRefreshingEnabled(true);

		homeGridList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (homeGridList.isHeaderShown()) {
					obtainAroundMembers(MainActivity.longitudeDrag, MainActivity.latitudeDrag, false);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (list.size() <= 0) {
			adapter = new ShowGridAdapter(this, list);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("fightUserId", list.get(position - 1).getId() + "");
					params.put("userId", list.get(position - 1).getImAccount());
					Tools.jump(HomeActivity.this, PersonalDynamicActivity.class, params, false);
				}
			});
			obtainAroundMembers(MainActivity.longitude, MainActivity.latitude, true);
			getLocationName(MainActivity.longitude + "," + MainActivity.latitude);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1001) {
			String addr = data.getStringExtra("address");
			if (addr != null && addr.length() > 0) {
				address = addr;
			}
			location.setText(address);
		}
	}

	public void getLocationName(final String locationName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = ParamTools.obtainLocation(locationName);
				HomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.contains(",")) {
							String[] results = result.split(",");
							address = results.length >= 4 ? results[3] : results[0];
							location.setText(address);
						} else {
							location.setText("未获取到位置");
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void initTitle() {
		titleBar = findViewById(R.id.titleBar);
		back = findViewById(R.id.top_view_back);
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.top_view_text);
		more = (TextView) findViewById(R.id.right_view_text);
		title.setText(R.string.map);
		Drawable drawable = getResources().getDrawable(R.drawable.location_white);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		title.setCompoundDrawables(drawable, null, null, null);
	}

	@OnClick({ R.id.location, R.id.right_view_text, R.id.top_view_text })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.right_view_text:
			Tools.jump(this, IssueExerciseActivity.class, false);
			break;
		case R.id.location:
			Tools.jumpForResult(this, BaiduMapActivity.class, null, 1001);
			break;
		case R.id.top_view_text:
			MainTabActivity.flag = true;
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		}
	}

	public void obtainAroundMembers(double longitude, double latitude, boolean flag) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitude + "");
		root.put("latitude", latitude + "");
		root.put("range", "2");
		
		mQueue.add(ParamTools.packParam("/member/memberHome/queryAroundMember.json", this, this, root));
		if (flag) {
			loading();
		}
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				urlPrefix = json.getJSONObject("datas").getString("urlPrefix");
				adapter.setUrlPrefix(urlPrefix);
				List<MemberBean> list = ParseModel.parseAroundMemberList(json.getJSONObject("datas").getString("user"));
				DbModel.saveMemberList(this, list);
				this.list.clear();
				this.list.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		} finally {
			homeGridList.onRefreshComplete();
		}
	}
}
