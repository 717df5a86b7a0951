/*
 * Shows a paged, searchable and filterable list of coaches near the device's coordinates. A header
 * row above the list holds the current place name and an auto-advancing ad carousel. onCreate
 * wires the views, sends the first coach-list request and the ad request, and resolves the place
 * name on a background thread. Both network replies come back through onResponse, which tells them
 * apart by URL. A Handler shared by these paths ends the pull-to-refresh animation and drives the
 * carousel timer. The fields page, total, searchKey and ids hold the query state that requestHttp
 * reads.
 */
package com.dradalin.fighting.activity.me.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.me.OrderActivity;
import com.dradalin.fighting.activity.me.teacher.adapter.CoachAdapter;
import com.dradalin.fighting.adapter.ADBdapter;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.CoachInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ADTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCoachActivity extends BaseActivity {
	
	@ViewInject(R.id.coachListveiw)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.right_view_text)
	private ImageView fliter;

	private ListView coachListView;
	private List<CoachInfoBean> datas = new ArrayList<CoachInfoBean>();
	private CoachAdapter adapter;
	@ViewInject(R.id.top_view_back)
	private View back;
	@ViewInject(R.id.my_coach)
	private TextView my_coach;
	/**
	 * page is 1-based; total is the coach count from the last coach response and stays 0 until one
	 * arrives, so a pull before then is treated as already at the last page.
	 */
	private int page = 1, total;
	private int pageSize = 10;
	private String urlPrefix;
	@ViewInject(R.id.etSearch)
	private EditText etSearch;
	private String searchKey;
	private String ids;// 运动项目的id
	private View LocationAndADView;// 顶部定位和广告的view
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private List<ADBean> adList;
	private int delayTime,lastPosition;
	private ADBdapter vAdapter;
	private ADTools adTools;
	private TextView location;
	private String address="未获取到位置";//当前定位的位置信息
	
	
	/**
	 * what 1 ends the refresh animation, what 2 also shows the last-page toast, and what 3
	 * advances the carousel one page and reschedules itself.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				mPullToRefreshListView.onRefreshComplete();
				
			}else if(msg.what==2){
				Tools.showToast(FindCoachActivity.this, "已是最后一页");
				mPullToRefreshListView.onRefreshComplete();
				
			}else if(msg.what==3){
				lastPosition++;
				// Each ad sets its own display time in seconds. Example: getCarouselDate() of 5
				// gives a 5000 ms wait before the next switch. The message reposts itself, so the
				// timer keeps running until the screen is destroyed.
				delayTime = adList.get(lastPosition
						% adList.size()).getCarouselDate() * 1000;
				// Setting the page also triggers onPageSelected, which recolours the dots from
				// lastPosition modulo the ad count.
				viewPager.setCurrentItem(lastPosition);
				handler.sendEmptyMessageDelayed(3, delayTime);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach);
		ViewUtils.inject(this);
		initViews();
		initValues();
		bindEvents();
		obtainAD();
		// The static coordinates are joined as "longitude,latitude" and resolved to a place name
		// off the UI thread.
		getLocationName(MainActivity.longitude+","+MainActivity.latitude);
		
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling the map or the filter keeps the
		// previous address and sport ids.
		if(resultCode == Activity.RESULT_OK){
			//定位
			if(requestCode == 1001){
				String addr = data.getStringExtra("address");
				// A missing or empty address keeps the last known one but still refreshes the
				// label.
				if(addr != null && addr.length() > 0){
					address = addr;
				}
				location.setText(address);
			//筛选
			}else if(requestCode == 101){
				ids = data.getStringExtra("ids");
				// Resetting to page 1 makes onResponse replace the list instead of appending; the
				// search key is kept.
				page = 1;
				requestHttp();
			}
			
		}
		
	}
	
	public void getLocationName(final String locationName) {
		new Thread(new Runnable() {
			public void run() {
				final String result = ParamTools.obtainLocation(locationName);
				runOnUiThread(new Runnable() {
					public void run() {
						// The result is split on commas. With four or more fields the fourth is
						// shown, otherwise the first: "a,b,c,d" shows "d" and "a,b" shows "a". A
						// null result or one with no comma shows the fallback text and leaves
						// address unchanged.
						if(result != null && result.contains(",")){
							String[] results = result.split(",");
							address = results.length >= 4?results[3]:results[0];
							location.setText(address);
						}else{
							location.setText("未获取到位置");
						}
					}
				});
			}
		}).start();
	}
	
	
	public void obtainAD() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("type", "3");
		mQueue.add(ParamTools.packParam(
				"/member/memberOther/queryAdvertising.json", this, this, root));
		// Both this request and the first coach request show the loading state, and whichever
		// reply comes first dismisses it.
		loading();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(adTools != null)
			adTools.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adTools != null)
			adTools.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 3 breaks the self-reposting carousel loop; a pending message 1 or 2 can
		// still arrive.
		handler.removeMessages(3);
	}

	private void initViews() {
		// The header is inflated without a parent and attached in initValues, so initViews must
		// run first.
		LocationAndADView = LayoutInflater.from(this).inflate(R.layout.view_location_and_ad, null);
		viewPager = (ViewPager) LocationAndADView.findViewById(R.id.viewpager);
		ll_points = (LinearLayout) LocationAndADView
				.findViewById(R.id.ll_points);
		location = (TextView) LocationAndADView.findViewById(R.id.location);
		location.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Tools.jumpForResult(FindCoachActivity.this, BaiduMapActivity.class, null, 1001);
			}
		});
		
		fliter.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "FindCoachActivity");
				Tools.jumpForResult(FindCoachActivity.this, FilterActivity.class, map, 101);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		my_coach.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Tools.jump(FindCoachActivity.this, OrderActivity.class, false);
			}
		});
	}

	private void initValues() {
		coachListView = mPullToRefreshListView.getRefreshableView();
		// urlPrefix is still null here; onResponse passes the real prefix to the adapter with each
		// page of coaches.
		adapter = new CoachAdapter(this, datas, urlPrefix);
		// The header is added before setAdapter, as older ListView versions require.
		coachListView.addHeaderView(LocationAndADView);

		// Only pulling up at the bottom triggers onRefresh, which loads the next page; there is no
		// pull-down reload.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		coachListView.setAdapter(adapter);
		requestHttp();
		loading();
	}

	/**
	 * Builds the query from the current page, pageSize sent as "row", the optional keyword and
	 * sport ids, and the coordinates; the reply is handled in onResponse. A null searchKey is
	 * omitted, while an empty one is sent.
	 */
	private void requestHttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("row", pageSize + "");
		if (searchKey != null) {
			map.put("keyWord", searchKey);
		}
		if(!Tools.isNull(ids)){
			map.put("sportsLableId", ids);
		}
		//经度，纬度
		map.put("longitude", MainActivity.longitude+"");
		map.put("latitude", MainActivity.latitude+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberCoach/queryCoachList.json", this, this, map));
	}

	private void bindEvents() {
		coachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				// Positions include two header rows ahead of the coach rows, so position 2 is
				// datas[0]; removing the location/ad header changes this offset. Taps on the header
				// rows do nothing.
				if (which - 2 < 0 || which - 2 >= datas.size()) {
					return;
				}
				CoachInfoBean coach = datas.get(which - 2);
				Intent intent = new Intent(FindCoachActivity.this,
						CoachDetailActivity.class);
				intent.putExtra("id", coach.getId());
				intent.putExtra("urlPrefix", urlPrefix);
				startActivity(intent);
			}
		});
		// 上拉下拉刷新
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Example: page 2, pageSize 10 and total 20 gives 20 >= 20, so no request
						// is sent and the last-page toast shows; with total 25, page 3 is
						// requested.
						if (page * pageSize >= total) {
							handler.sendEmptyMessageDelayed(2, 1000);
						} else {
							page++;
							requestHttp();
						}
					}
				});
		// This listener replaces the one set in initViews and has the same effect.
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FindCoachActivity.this.finish();
			}
		});
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					String content = etSearch.getText().toString();
					// A search runs only when the entered text differs from the last searched key.
					// Pressing Enter again on the same text sends nothing and returns false. The
					// first Enter on an empty box sends keyWord "" because "" differs from null.
					if ((searchKey != null || content != null)
							&& (content == null || !content.equals(searchKey))) {
						searchKey = content;
						page = 1;
						requestHttp();
						handled = true;
					}

				}
				// Returning false lets the EditText handle the key itself.
				return handled;
			}
		});

	}

	@Override
	public void onResponse(String result, String url) {
		dismissLoading();
		try {
			JSONObject root = new JSONObject(result);
			String code = root.getString("code");
			if (code.equals("000000")) {
				JSONObject datasJson = root.getJSONObject("datas");
				// The ad reply is recognised by its URL; every other successful reply is treated
				// as a page of coaches.
				if (url.contains("/member/memberOther/queryAdvertising.json")) {
					// This local urlPrefix is separate from the field, so the ad image prefix
					// never changes the coach image prefix.
					String urlPrefix = root.getJSONObject("datas").getString(
							"urlPrefix");
					List<ADBean> ads = ParseModel.parseADList(root
							.getJSONObject("datas")
							.getJSONArray("advertising"));
					initViewPager(ads, urlPrefix);
				} else {
					// An empty datas object leaves the list, total and prefix unchanged.
					if (datasJson != null && datasJson.length() > 0) {
						total = datasJson.getInt("total");
						urlPrefix = datasJson.getString("urlPrefix");
						JSONArray userContent = datasJson.getJSONArray("userContent");
						if (userContent != null && userContent.length() > 0) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<CoachInfoBean>>() {
							}.getType();
							List<CoachInfoBean> mDatas = gson.fromJson(
									userContent.toString(), type);
							//初始化距离
							ParseModel.initDistanceForCoach(mDatas);
							
							// Page 1 replaces the shown coaches, and later pages are appended.
							if (page == 1) {
								datas.clear();
							}
							datas.addAll(mDatas);
							adapter.setUrlPrefix(urlPrefix);
							adapter.setDatas(datas);
							adapter.notifyDataSetChanged();
						}else{
							// An empty later page keeps the rows already shown and gives no
							// message.
							if (page == 1) {
								datas.clear();
								adapter.notifyDataSetChanged();
								Tools.showToast(FindCoachActivity.this, "无教练信息");
							}
						}
					}
				}
			}else if(code.equals("000001")){
				Tools.showToast(FindCoachActivity.this, "地址经度未输入");
			}else if(code.equals("000002")){
				Tools.showToast(FindCoachActivity.this, "地址经度错误");
			}else if(code.equals("000003")){
				Tools.showToast(FindCoachActivity.this, "地址纬度未输入");
			}else if(code.equals("000004")){
				Tools.showToast(FindCoachActivity.this, "地址纬度错误");
			}else if(code.equals("999999")){
				Tools.showToast(FindCoachActivity.this, "未知异常");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Message 1 is scheduled after every reply, including the ad reply and parse failures,
			// so the refresh indicator always closes a second later.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * 初始化viewPager
	 * 
	 * @param list
	 *            ，广告数据
	 * @param urlPrefix
	 *            ，广告图片地址前缀
	 */
	
	public void initViewPager(List<ADBean> list, String urlPrefix) {
		// adList is assigned before the empty check because message 3 reads it. An empty or null
		// list returns before the pager and timer are set up.
		adList = list;
		if (adList == null || adList.size() <= 0) {
			return;
		}
		// One indicator dot is added per ad, with the first one green to match the starting page.
		for (int i = 0; i < adList.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			if (i == 0) {
				point.setBackgroundResource(R.drawable.green);
			} else {
				point.setBackgroundResource(R.drawable.white);
			}
			ll_points.addView(point);
		}

		viewPager.setAdapter(new ADBdapter(this, adList, urlPrefix));
		// The pager starts far from position 0, and modulo maps positions back to ads: with 3 ads
		// the start is 30000, and 30000 % 3 = 0 selects the first ad and dot.
		viewPager.setCurrentItem(adList.size() * 10000, true);
		lastPosition = adList.size() * 10000;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				for (int i = 0; i < ll_points.getChildCount(); i++) {
					if (i == (arg0 % adList.size())) {
						ll_points.getChildAt(i).setBackgroundResource(
								R.drawable.green);
					} else {
						ll_points.getChildAt(i).setBackgroundResource(
								R.drawable.white);
					}
				}
				// Manual swipes update lastPosition, so the timer continues from the page the user
				// left.
				lastPosition = arg0;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The first wait comes from ad 0's own display time; with a single ad the timer is never
		// started and the ad stays still.
		delayTime = adList.get(0).getCarouselDate() * 1000;
		if (adList.size() > 1) {
			handler.sendEmptyMessageDelayed(3, delayTime);
		}

	}
}
