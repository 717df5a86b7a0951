/*
 * Builds a two-tab feed screen that swaps one of two view helpers (show feeds and exercise feeds)
 * into a single container and fills them from paged server requests. Each `obtain*` method queues
 * a request on the inherited `mQueue` with this activity as listener, and `onResponse` passes
 * successful replies to `dataParse`, which picks the branch by URL path. Each feed keeps its own
 * page counter, total and URL prefix, and the counter advances only after a reply arrives.
 * `sendType` records the visible tab, which decides where the publish button leads and which
 * helper refreshes after publishing. A background geocoding lookup fills the shared static
 * `address` label.
 */
package com.dradalin.fighting.activity.main.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.show.IssueShowActivity;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.ExerciseBean;
import com.dradalin.fighting.bean.ShowBean;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ADTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.tools.ExerciseViewTools;
import com.dradalin.fighting.view.tools.PopularityViewTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FightActivity extends BaseActivity {
	
	
	/**
	 * Rows per request, sent as the "row" parameter of every paged feed request.
	 */
	private int pageSize=8;
	/**
	 * Page counters start at 1, are sent as "page", and are incremented in dataParse only when
	 * that feed's reply succeeds, so a value of 2 there means the first page has just arrived.
	 */
	private int popularityShowPageNum=1;
	private int nearlyShowPageNum=1;
	private int friendsShowPageNum=1;
	private int nearlyExericsePageNum=1;
	private int friendsExericsePageNum=1;
	private int clubPageNum=1;
	
	/**
	 * Last "total" each feed's reply reported; this class only stores them and exposes them
	 * through getters.
	 */
	private int popularityShowTotal;
	private int nearlyShowTotal;
	private int friendsShowTotal;
	private int nearlyExericseTotal;
	private int friendsExericseTotal;
	private int clubTotal;
	/**
	 * Image URL prefix from each feed's latest reply, passed to the view helper with that page's
	 * items.
	 */
	private String popularityShowUrlPrefix; 
	private String nearlyShowUrlPrefix; 
	private String friendsShowUrlPrefix; 
	private String nearlyExericseUrlPrefix; 
	private String friendsExericseUrlPrefix; 
	
	@ViewInject(R.id.popularity) private RadioButton popularity;
	@ViewInject(R.id.exercise) private RadioButton exercise;
	@ViewInject(R.id.viewContainer) private LinearLayout viewContainer;
	
	@ViewInject(R.id.titleBar) private View titleBar;
	@ViewInject(R.id.right_view_text) private TextView edit;
	/**
	 * Shared location text; the picker result and the geocoding lookup overwrite it, and it starts
	 * as a placeholder string.
	 */
	public static String address="未获取到位置";
	
	/**
	 * 0 = show tab, 1 = single or friends exercise, 2 = group; read by the publish click and by
	 * onActivityResult.
	 */
	private int sendType;
	
	
	private PopularityViewTools popularityTools;

	
	private ExerciseViewTools exerciseTools;
	
	private int lastPosition;
	private ADTools adTools;
	private int delayTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fight);
		ViewUtils.inject(this);
		Tools.initMargin(titleBar, this);
		// Points the inherited `more` field at the publish text view, so clickMethod toggles the
		// publish button through `more`.
		more=edit;
	    
		popularityTools=new PopularityViewTools(this);
		
		exerciseTools=new ExerciseViewTools(this);
		
		// The show tab is added first, which matches the default sendType of 0.
		viewContainer.addView(popularityTools.getPopularityView());
		//默认用首页拖动地图得到的位置获取热门秀场列表
		obtainPopularityShow(MainActivity.longitudeDrag, MainActivity.latitudeDrag,true);
		obtainTopic();
		obtainAD();
		// Uses the device coordinates rather than the dragged map position, so the label reflects
		// the real location.
		getLocationName(MainActivity.longitude+","+MainActivity.latitude);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies act; for 1001 a null or empty "address" keeps the old value, but
		// the label is still rewritten with it.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==1001){
				String addr = data.getStringExtra("address");
				if(addr!=null && addr.length()>0){
					address=addr;
				}
				exerciseTools.getLocation().setText(address);
			}else if(requestCode==101){//发布成功
				// After a successful publish (request 101), only the helper for the current tab
				// reloads; sendType 2 matches neither branch.
				if(sendType==0){
					popularityTools.refresh();
				}else if(sendType==1){
					exerciseTools.refresh();
				}
			}
		}
	}
	
	/**
	 * 通过名字获取地址位置信息
	 * @param locationName
	 */
	public void getLocationName(final String locationName){
		// The lookup runs off the main thread, and the label is set inside runOnUiThread because
		// views may only be touched on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String result = ParamTools.obtainLocation(locationName);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(result!=null && result.contains(",")){
							String[] results = result.split(",");
							// With four or more comma-separated parts the fourth is used, e.g.
							// "a,b,c,d" gives "d"; with fewer, e.g. "x,y", the first part "x" is
							// used.
							address=results.length>=4?results[3]:results[0];
							exerciseTools.getLocation().setText(address);
						}else{
							// On failure only the label shows the placeholder; the static address
							// keeps whatever it held before.
							exerciseTools.getLocation().setText("未获取到位置");
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//关闭轮播广告
		if(adTools!=null)
			adTools.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//开启轮播广告
		if(adTools!=null)
			adTools.start();
	}
	/**
	 * 请求热门话题列表
	 */
	public void obtainTopic(){
		Map<String, String> root = new HashMap<String, String>();
		//默认取5条
		root.put("page", "0");
		// Topics use a fixed page "0" of five rows with no counter, so each call returns the same
		// slice; the reply goes to popularityTools.initTopic.
		root.put("row", "5");
		mQueue.add(ParamTools.packParam("/member/memberOther/queryHotSubject.json", this, this,root));
		// Every request shows the loading indicator, and onResponse dismisses it once per reply.
		loading();
	}
	/**
	 * 请求广告list
	 */
	public void obtainAD(){
		Map<String, String> root = new HashMap<String, String>();
		// The reply goes to popularityTools.initViewPager along with its URL prefix.
		root.put("type", "1");
		mQueue.add(ParamTools.packParam(
				"/member/memberOther/queryAdvertising.json", this,
				this, root));
		loading();
	}
	
	/**
	 * 请求当前默认地址/拖动地图获取的周围的区域的秀场动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainAroundShow(double longitudeDrag,
			double latitudeDrag,boolean loading){
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		// The counter is only read here; two calls made before a reply arrives both ask for the
		// same page.
		root.put("page", nearlyShowPageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryAroundShowList.json", this,
				this, root));
		if(loading)
			loading();
	}
	
	/**
	 * 请求当前默认地址/拖动地图获取的热门的秀场动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainPopularityShow(double longitudeDrag,
			double latitudeDrag,boolean loading){
		// onCreate calls this with the dragged map position; the reply's first page also fixes the
		// show view's height.
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		
		root.put("page", popularityShowPageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryHotShowList.json", this,
				this, root));
		if(loading)
			loading();
	}
	
	/**
	 * 请求好友动态的秀场动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainFriendsShow(double longitudeDrag,
			double latitudeDrag,boolean loading){
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		root.put("page", friendsShowPageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryFriendsShowList.json", this,
				this, root));
		if(loading)
			loading();
	}
	
	/**
	 * 请求最近的运动/活动动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainNearlyExercise(double longitudeDrag,
			double latitudeDrag,boolean loading){
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		// Its first reply fixes the exercise view's height in dataParse.
		root.put("page", nearlyExericsePageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryNewActiveList.json", this,
				this, root));
		if(loading)
			loading();
	}
	
	
	/**
	 * 请求好友动态的运动/活动动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainFriendsExercise(double longitudeDrag,
			double latitudeDrag,boolean loading){
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		// If the first page from this feed is empty, dataParse shows a hint to add friends.
		root.put("page", friendsExericsePageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryFriendsActiveList.json", this,
				this, root));
		if(loading)
			loading();
	}

	/**
	 * 请求俱乐部活动/新频道动态列表
	 * @param longitudeDrag
	 * @param latitudeDrag
	 * @param loading 是否需要有加载动画
	 */
	public void obtainClubList(double longitudeDrag,
			double latitudeDrag,boolean loading){
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitudeDrag + "");
		root.put("latitude", latitudeDrag + "");
		// The club reply is read from "activeContent", not "active" like the other exercise feeds.
		root.put("page", clubPageNum+"");
		root.put("row", this.pageSize+"");
		mQueue.add(ParamTools.packParam(
				"/member/memberDynamic/queryClubNewActiveList.json", this, this,root));
		if(loading)
			loading();
	}
	
	
	@OnClick(value={R.id.popularity,R.id.exercise,R.id.right_view_text})
	public void clickMethod(View v){
		// Click handlers are bound by xUtils annotation, so only the three ids in @OnClick reach
		// this switch.
		switch (v.getId()) {
		case R.id.right_view_text://跳转到发布界面
			// sendType 0 and 1 open a publish screen for result 101 so the feed can refresh; any
			// other value opens the exercise screen without a result, so nothing refreshes.
			if(sendType==0)
				Tools.jumpForResult(this, IssueShowActivity.class, null, 101);
			else if(sendType==1)
				Tools.jumpForResult(this, com.dradalin.fighting.activity.exercise.IssueExerciseActivity.class, null, 101);
			else
			Tools.jump(this, com.dradalin.fighting.activity.exercise.IssueExerciseActivity.class, false);
			
			break;
		case R.id.popularity:
			viewContainer.removeAllViews();
			viewContainer.addView(popularityTools.getPopularityView());
			// Switching tabs replaces the container's only child, so just one helper's view is
			// attached at a time.
			sendType=0;
			more.setVisibility(View.VISIBLE);
			break;
		case R.id.exercise:
			viewContainer.removeAllViews();
			viewContainer.addView(exerciseTools.getExerciseView());
			// init runs before getCurren is read, so the sub-tab check sees the helper's current
			// selection; an id outside the three cases leaves sendType unchanged.
			exerciseTools.init();
			if(exerciseTools.getCurren().getId()==R.id.single){
                sendType=1;
                more.setVisibility(View.VISIBLE);
			}else if(exerciseTools.getCurren().getId()==R.id.friendsExercise){
				sendType=1;
                more.setVisibility(View.VISIBLE);
			}else if(exerciseTools.getCurren().getId()==R.id.group){
				// The group sub-tab hides the publish button.
				sendType=2;
				more.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onResponse(String response, String url) {
		// Dismissed before parsing, so a parse failure cannot leave the indicator showing.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Only code "000000" counts as success; other codes and their message go to
			// Tools.dealErrorMsg with the URL.
			if ("000000".equals(json.optString("code"))) {
				dataParse(json, url);
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body, or a missing key in dataParse, lands here as a toast and a printed
			// response.
			Tools.showToast(this, R.string.tips_unkown_error);
			System.out.println(response);
		}finally{
			// Both helpers' pull-to-refresh lists are completed on every reply, whichever feed it
			// belonged to.
			exerciseTools.getExerciseListviewPull().onRefreshComplete();
			popularityTools.getPopularityGridviewPull().onRefreshComplete();
		}
	}
	
	public void dataParse(JSONObject json1,String url) throws JSONException {
		// Every branch reads from "datas"; getJSONObject throws if it is absent, which onResponse
		// catches.
		JSONObject json = json1.getJSONObject("datas");
		// Branches match by path substring; the leading slash keeps this one from matching the
		// club path ".../queryClubNewActiveList.json".
		if (url.contains("/member/memberDynamic/queryNewActiveList.json")) {//周边动态
			nearlyExericseUrlPrefix= json.getString("urlPrefix");
			nearlyExericseTotal = json.getInt("total");
			nearlyExericsePageNum++;
			List<ExerciseBean> list = ParseModel.parseExerciseList(json.getString("active"));
			// Height is fixed before the first page's items are added, while the container still
			// holds its laid-out size.
			if(nearlyExericsePageNum==2){
				setHeight(exerciseTools.getExerciseView());
			}
			exerciseTools.addDataNearly(list, nearlyExericseUrlPrefix);
		}else if (url.contains("/member/memberDynamic/queryFriendsActiveList.json")) {//朋友动态
			friendsExericseUrlPrefix= json.getString("urlPrefix");
			friendsExericseTotal = json.getInt("total");
			friendsExericsePageNum++;
			List<ExerciseBean> list = ParseModel.parseExerciseList(json.getString("active"));
			exerciseTools.addDataFriends(list, friendsExericseUrlPrefix);
			// The hint appears only for an empty first page; later empty pages stay silent.
			if(friendsExericsePageNum==2&&(list==null||list.size()==0)){
				Tools.showToast(this, "添加好友后显示好友动态!");
			}
		}else if (url.contains("/member/memberDynamic/queryAroundShowList.json")) {//周边秀场
			nearlyShowUrlPrefix= json.getString("urlPrefix");
			nearlyShowTotal = json.getInt("total");
			nearlyShowPageNum++;
			List<ShowBean> list = ParseModel.parseShowList(json.getString("showContent"));
			popularityTools.addDataNearly(list, nearlyShowUrlPrefix);
		}else if (url.contains("/member/memberDynamic/queryHotShowList.json")) {//热门秀场
			popularityShowUrlPrefix= json.getString("urlPrefix");
			popularityShowTotal = json.getInt("total");
			popularityShowPageNum++;
			List<ShowBean> list = ParseModel.parseShowList(json.getString("showContent"));
			// Same first-page check as the nearby-exercise feed.
			if(popularityShowPageNum==2){
				setHeight(popularityTools.getPopularityView());
			}
			popularityTools.addDataPopularity(list, popularityShowUrlPrefix);
		}else if (url.contains("/member/memberDynamic/queryFriendsShowList.json")) {//朋友秀场
			friendsShowUrlPrefix= json.getString("urlPrefix");
			friendsShowTotal = json.getInt("total");
			friendsShowPageNum++;
			List<ShowBean> list = ParseModel.parseShowList(json.getString("showContent"));
			popularityTools.addDataFriends(list, friendsShowUrlPrefix);
		}else if (url.contains("/member/memberDynamic/queryClubNewActiveList.json")) {//俱乐部
			// The club prefix is only passed to the helper and never stored in a field.
			String clubUrlPrefix = json.getString("urlPrefix");
			clubTotal = json.getInt("total");
			clubPageNum++;
			List<ExerciseBean> list = ParseModel.parseExerciseList(json.getString("activeContent"));
			exerciseTools.addDataClubs(list, clubUrlPrefix);
		}else if (url.contains("/member/memberOther/queryHotSubject.json")) {//热门话题
			List<TopicBean> list = ParseModel.parseTopicList(json.getString("hotSubject"));
			popularityTools.initTopic(list);
		}else if (url.contains("/member/memberOther/queryAdvertising.json")) {//加载广告
			String urlPrefix = json.getString("urlPrefix");
			// Ads are read as a JSONArray, while the other lists are handed to ParseModel as
			// strings.
			List<ADBean> list = ParseModel.parseADList(json.getJSONArray("advertising"));
			popularityTools.initViewPager(list,urlPrefix);
		}
	}
	
	/**
	 * 将界面的高度固定为当前容器的高度
	 * @param view
	 */
	public void setHeight(View view){
		//将当前高度设为固定高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		// The cast requires the view's layout params to be LinearLayout ones; the view then keeps
		// the container's current pixel height instead of resizing with its content.
		params.height = viewContainer.getHeight();
		view.setLayoutParams(params);
		// Re-adding the view makes the new fixed height take effect; a feed that is not showing
		// (the user switched tabs before its first page came) is left out of the container.
		if (view.getParent() == viewContainer) {
			viewContainer.removeAllViews();
			//注意放入的是当前的view
			viewContainer.addView(view);
		}
	}

	/**
	 * Setters let callers move a feed back to an earlier page; setting the popularity or
	 * nearby-exercise counter back to 1 makes the next reply count as a first page again and fixes
	 * the height once more.
	 */
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	/**
	 * Getters and setters only read or write the matching field, with no range check.
	 */
	public int getPopularityShowPageNum() {
		return popularityShowPageNum;
	}
	public void setPopularityShowPageNum(int popularityShowPageNum) {
		this.popularityShowPageNum = popularityShowPageNum;
	}
	public int getNearlyShowPageNum() {
		return nearlyShowPageNum;
	}
	public void setNearlyShowPageNum(int nearlyShowPageNum) {
		this.nearlyShowPageNum = nearlyShowPageNum;
	}
	public int getFriendsShowPageNum() {
		return friendsShowPageNum;
	}
	public void setFriendsShowPageNum(int friendsShowPageNum) {
		this.friendsShowPageNum = friendsShowPageNum;
	}
	public int getNearlyExericsePageNum() {
		return nearlyExericsePageNum;
	}
	public void setNearlyExericsePageNum(int nearlyExericsePageNum) {
		this.nearlyExericsePageNum = nearlyExericsePageNum;
	}
	public int getFriendsExericsePageNum() {
		return friendsExericsePageNum;
	}
	public void setFriendsExericsePageNum(int friendsExericsePageNum) {
		this.friendsExericsePageNum = friendsExericsePageNum;
	}
	public int getClubPageNum() {
		return clubPageNum;
	}
	public void setClubPageNum(int clubPageNum) {
		this.clubPageNum = clubPageNum;
	}
	public int getPopularityShowTotal() {
		return popularityShowTotal;
	}
	public void setPopularityShowTotal(int popularityShowTotal) {
		this.popularityShowTotal = popularityShowTotal;
	}
	public int getNearlyShowTotal() {
		return nearlyShowTotal;
	}
	public void setNearlyShowTotal(int nearlyShowTotal) {
		this.nearlyShowTotal = nearlyShowTotal;
	}
	public int getFriendsShowTotal() {
		return friendsShowTotal;
	}
	public void setFriendsShowTotal(int friendsShowTotal) {
		this.friendsShowTotal = friendsShowTotal;
	}
	public int getNearlyExericseTotal() {
		return nearlyExericseTotal;
	}
	public void setNearlyExericseTotal(int nearlyExericseTotal) {
		this.nearlyExericseTotal = nearlyExericseTotal;
	}
	public int getFriendsExericseTotal() {
		return friendsExericseTotal;
	}
	public void setFriendsExericseTotal(int friendsExericseTotal) {
		this.friendsExericseTotal = friendsExericseTotal;
	}
	public int getClubTotal() {
		return clubTotal;
	}
	public void setClubTotal(int clubTotal) {
		this.clubTotal = clubTotal;
	}
}
