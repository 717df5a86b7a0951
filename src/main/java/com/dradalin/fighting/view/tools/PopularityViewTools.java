/*
 * Builds and runs the popularity screen: a pull-to-refresh ListView whose header holds six topic
 * links and an ad carousel, plus three tabs (popularity, nearly, friends). Each tab has its own
 * ShowListAdapter, and the adapters take turns on the one ListView. Every fetch casts context to
 * FightActivity, so the host activity must be one. That activity loads the pages and hands them
 * back through addDataPopularity, addDataNearly and addDataFriends. curren records the selected
 * tab and decides which adapter refresh and load-more work on. The carousel is an endless
 * ViewPager, moved forward by message 3 on a Handler.
 */
package com.dradalin.fighting.view.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.FightActivity;
import com.dradalin.fighting.activity.show.TopicActivity;
import com.dradalin.fighting.activity.show.TopicDynamicActivity;
import com.dradalin.fighting.adapter.ADBdapter;
import com.dradalin.fighting.adapter.ShowListAdapter;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.ShowBean;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * popularity主页面的view工具
 */
public class PopularityViewTools {
	/**
	 * Inner ListView of the pull wrapper. Its adapter is swapped on each tab switch, while the
	 * header view stays attached.
	 */
	private ListView popularityGridView;// gridview（ListView）

	private View popularityView;// 整个界面
	private View topicAndADView;// 话题与广告view
	private PullToRefreshListView popularityGridviewPull;
	private TextView topic1, topic2, topic3, topic4, topic5, topic6;
	private TextView popularity, nearly, friends;
	/**
	 * Starts as the popularity tab. Its view id chooses the branch in refresh, load-more and the
	 * highlight reset.
	 */
	private TextView curren;// 用来保存当前被选择的
	/**
	 * Each tab keeps its own adapter, so switching tabs keeps the rows that were already loaded.
	 */
	private ShowListAdapter popularityAdapter,nearlyAdapter,friendsAdapter;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private List<ADBean> adList;
	private List<TopicBean> list;
	/**
	 * Virtual ViewPager page index, not an ad index. position % adList.size() gives the ad shown.
	 */
	private int lastPosition;// 当前显示的页
	/**
	 * Milliseconds, computed as 1000 times an ad's getCarouselDate value.
	 */
	private int delayTime;// 放完一张图片到放下一张图片时的间隔时间
	private ImageView adView;
	private Activity context;
	 //切换页面的Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// The screen is gone: the carousel stops instead of posting the next switch.
				if (context.isDestroyed())
					break;
				// Moves to the next virtual page and uses that ad's own duration. For example,
				// with 3 ads, 30000 becomes 30001, and 30001 % 3 = 2 selects the third ad.
				lastPosition = lastPosition+1;
				delayTime=1000*adList.get(lastPosition%adList.size()).getCarouselDate();
				viewPager.setCurrentItem(lastPosition);
				// Re-posting keeps the loop going. The loop ends only when the activity is
				// destroyed.
				handler.sendEmptyMessageDelayed(3, delayTime);
				break;
			}
		}
	};
	/**
	 * Reused for every topic jump and cleared before each one, so no keys are left over from an
	 * earlier click.
	 */
	private Map<String,Object> map=new HashMap<String, Object>();
	public PopularityViewTools(Activity context) {
		this.context=context;
		popularityView = LayoutInflater.from(context).inflate(R.layout.view_popularity, null);
		// The header must exist before addHeaderView is called below.
		initTopicAndADView();
		popularity = (TextView) popularityView.findViewById(R.id.popularity);
		curren=popularity;
		nearly = (TextView) popularityView.findViewById(R.id.nearly);
		friends = (TextView) popularityView.findViewById(R.id.friends);
		 popularityGridviewPull = (PullToRefreshListView) popularityView.findViewById(R.id.popularity_gridview);
		popularityGridView=popularityGridviewPull.getRefreshableView();
		popularityAdapter = new ShowListAdapter(context, new ArrayList<ShowBean>());
		nearlyAdapter = new ShowListAdapter(context, new ArrayList<ShowBean>());
		friendsAdapter = new ShowListAdapter(context, new ArrayList<ShowBean>());
		// The header is added before setAdapter, as older ListView versions require.
		popularityGridView.addHeaderView(topicAndADView);
        popularityGridView.setAdapter(popularityAdapter);
        // BOTH turns on pull-down for refresh and pull-up for loading more. The listener tells
        // them apart by which end is shown.
        popularityGridviewPull.setMode(PullToRefreshBase.Mode.BOTH);
        popularityGridviewPull.setScrollingWhileRefreshingEnabled(true);
		popularityGridviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				//刷新
				if(popularityGridviewPull.isHeaderShown()){
				    refresh();
                //加载更多
				}else if(popularityGridviewPull.isFooterShown()){
					if(curren.getId()==R.id.popularity){
						// When the adapter already holds as many rows as the server total, nothing
						// is requested and the spinner is simply closed after 200 ms.
						if(popularityAdapter.getCount()>=((FightActivity)PopularityViewTools.this.context).getPopularityShowTotal()){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									popularityGridviewPull.onRefreshComplete();
								}
							}, 200);
						}else {
							((FightActivity)PopularityViewTools.this.context).obtainPopularityShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
						}
					}else if(curren.getId()==R.id.nearly){
						if(nearlyAdapter.getCount()>=((FightActivity)PopularityViewTools.this.context).getNearlyShowTotal()){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									popularityGridviewPull.onRefreshComplete();
								}
							}, 200);
						}else {
							((FightActivity)PopularityViewTools.this.context).obtainAroundShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
						}
					}else if(curren.getId()==R.id.friends){
						if(friendsAdapter.getCount()>=((FightActivity)PopularityViewTools.this.context).getFriendsShowTotal()){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									popularityGridviewPull.onRefreshComplete();
								}
							}, 200);
						}else {
							((FightActivity)PopularityViewTools.this.context).obtainFriendsShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
						}
					}
				}
			}
		});

		popularity.setOnClickListener(onClick);
		nearly.setOnClickListener(onClick);
		friends.setOnClickListener(onClick);
	}
	/**
	 * Empties only the current tab's adapter, resets its page number to 1 and fetches again. The
	 * other two tabs keep their data.
	 */
	public void refresh(){
		if(curren.getId()==R.id.popularity){
			popularityAdapter.setLists(new ArrayList<ShowBean>());
			((FightActivity)PopularityViewTools.this.context).setPopularityShowPageNum(1);
			((FightActivity)PopularityViewTools.this.context).obtainPopularityShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
		}else if(curren.getId()==R.id.nearly){
			nearlyAdapter.setLists(new ArrayList<ShowBean>());
			((FightActivity)PopularityViewTools.this.context).setNearlyShowPageNum(1);
			((FightActivity)PopularityViewTools.this.context).obtainAroundShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
		}else if(curren.getId()==R.id.friends){
			friendsAdapter.setLists(new ArrayList<ShowBean>());
			((FightActivity)PopularityViewTools.this.context).setFriendsShowPageNum(1);
			((FightActivity)PopularityViewTools.this.context).obtainFriendsShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,false);
		}
	}
	/**
	 * Appends a page to the popularity tab whether or not that tab is showing. photoUrl is passed
	 * straight to the adapter.
	 */
	public void addDataPopularity(List<ShowBean> lists,String photoUrl){
		popularityAdapter.addLists(lists,photoUrl);
	}
	public void addDataNearly(List<ShowBean> lists,String photoUrl){
		nearlyAdapter.addLists(lists,photoUrl);
	}
	public void addDataFriends(List<ShowBean> lists,String photoUrl){
		friendsAdapter.addLists(lists,photoUrl);
	}
	/**
	 * Inflates the header layout and connects all six topic views to the shared click listener.
	 */
	public void initTopicAndADView() {
		topicAndADView = LayoutInflater.from(context).inflate(R.layout.view_topic_and_ad, null);
		viewPager = (ViewPager) topicAndADView.findViewById(R.id.viewpager);
		ll_points = (LinearLayout) topicAndADView.findViewById(R.id.ll_points);
		topic1 = (TextView) topicAndADView.findViewById(R.id.topic1);
		topic2 = (TextView) topicAndADView.findViewById(R.id.topic2);
		topic3 = (TextView) topicAndADView.findViewById(R.id.topic3);
		topic4 = (TextView) topicAndADView.findViewById(R.id.topic4);
		topic5 = (TextView) topicAndADView.findViewById(R.id.topic5);
		topic6 = (TextView) topicAndADView.findViewById(R.id.topic6);

		topic1.setOnClickListener(onClick);
		topic2.setOnClickListener(onClick);
		topic3.setOnClickListener(onClick);
		topic4.setOnClickListener(onClick);
		topic5.setOnClickListener(onClick);
		topic6.setOnClickListener(onClick);
	}
	
	/**
	 * One listener handles the topic links and the three tab buttons, switching on the view id.
	 */
	private View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topic1:
				map.clear();
				// Topic views 1 to 5 read list by position, so initTopic must have run first.
				// Adding "" turns the title and id into strings.
				map.put("hotName",list.get(0).getTitle() + "");
				map.put("hotId",list.get(0).getId() + "");
				Tools.jump(PopularityViewTools.this.context, TopicDynamicActivity.class,map,false);
				break;
			case R.id.topic2:
				map.clear();
				map.put("hotName",list.get(1).getTitle() + "");
				map.put("hotId",list.get(1).getId() + "");
				Tools.jump(PopularityViewTools.this.context, TopicDynamicActivity.class,map,false);
				break;
			case R.id.topic3:
				map.clear();
				map.put("hotName",list.get(2).getTitle() + "");
				map.put("hotId",list.get(2).getId() + "");
				Tools.jump(PopularityViewTools.this.context, TopicDynamicActivity.class, map, false);
				break;
			case R.id.topic4:
				map.clear();
				map.put("hotName",list.get(3).getTitle() + "");
				map.put("hotId",list.get(3).getId() + "");
				Tools.jump(PopularityViewTools.this.context, TopicDynamicActivity.class, map, false);
				break;
			case R.id.topic5:
				map.clear();
				map.put("hotName",list.get(4).getTitle() + "");
				map.put("hotId",list.get(4).getId() + "");
				Tools.jump(PopularityViewTools.this.context, TopicDynamicActivity.class, map, false);
				break;
			case R.id.topic6:
				// The sixth topic opens the topic activity without the hotName and hotId extras.
				Tools.jump(PopularityViewTools.this.context, TopicActivity.class, false);
				break;
			case R.id.popularity:
				// Restores the grey style on the previously selected tab before highlighting the
				// new one. Clicking the selected tab again resets it and highlights it again, so
				// its look does not change.
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				
				popularity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				popularity.setTextColor(Color.parseColor("#abd305"));
				curren=popularity;
				//更换列表的adapter
				popularityGridView.setAdapter(popularityAdapter);
				// Fetches only when this tab has never loaded or was cleared. Otherwise the rows
				// already loaded are shown at once.
				if(popularityAdapter.getCount()==0){
					((FightActivity)PopularityViewTools.this.context).obtainPopularityShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,true);
				}
				break;
			case R.id.nearly:
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				
				nearly.setBackgroundColor(Color.parseColor("#FFFFFF"));
				nearly.setTextColor(Color.parseColor("#abd305"));
				curren=nearly;
                popularityGridView.setAdapter(nearlyAdapter);
				if(nearlyAdapter.getCount()==0){
					((FightActivity)PopularityViewTools.this.context).obtainAroundShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,true);
				}
				break;
			case R.id.friends:
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				
				friends.setBackgroundColor(Color.parseColor("#FFFFFF"));
				friends.setTextColor(Color.parseColor("#abd305"));
				curren=friends;
				popularityGridView.setAdapter(friendsAdapter);
				if(friendsAdapter.getCount()==0){
					((FightActivity)PopularityViewTools.this.context).obtainFriendsShow(MainActivity.longitudeDrag,MainActivity.latitudeDrag,true);
				}
				break;
			default:
				break;
			}
		}
    };
	
	/**
	 * Adds one indicator dot per ad, with the first dot green. It then sets the adapter, starts
	 * the page listener and, when there is more than one ad, starts the timer.
	 */
	public void initViewPager(List<ADBean> list, String photoUrl) {
		this.adList = list;
		// A null or empty list leaves the carousel without adapter, dots or timer.
		if (adList != null && adList.size() > 0) {
			for (int i = 0; i < adList.size(); i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 20;
				imageView.setLayoutParams(params);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.green);
				} else {
					imageView.setBackgroundResource(R.drawable.white);
				}
				ll_points.addView(imageView);
			}
			viewPager.setAdapter(new ADBdapter(this.context, adList, photoUrl));
			// Starting at size × 10000 allows long scrolling in both directions. Because 10000 ×
			// size % size is 0, the first ad and the green first dot line up. For example, 4 ads
			// start at page 40000.
			viewPager.setCurrentItem(adList.size() * 10000, true);
			lastPosition = adList.size() * 10000;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						// Maps the virtual page to its dot, so only the dot for the shown ad is
						// green.
						if (i == position % adList.size()) {
							ll_points.getChildAt(i).setBackgroundResource(R.drawable.green);
						} else {
							ll_points.getChildAt(i).setBackgroundResource(R.drawable.white);
						}
					}
					// A manual swipe also updates lastPosition, so the next automatic step carries
					// on from the swiped page.
					lastPosition = position;
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// The first ad's duration sets the first delay, and the handler computes later delays.
			delayTime=1000*adList.get(0).getCarouselDate();
			//启动切换页面的消息
			if(adList.size()>1){
				handler.sendEmptyMessageDelayed(3, delayTime);
			}
		}
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * Shows and titles topic views 1 to 5 in order, up to the size of the list. topic6 is not
	 * given a title here. A null list throws at size().
	 */
	public void initTopic(List<TopicBean> list) {
		this.list = list;
		int num=list.size();
		// Each check needs one more entry than the last. For example, with 3 topics only topic1 to
		// topic3 become visible.
		if (num > 0) {
			topic1.setVisibility(View.VISIBLE);
			topic1.setText(list.get(0).getTitle());
		}
		if (num > 1) {
			topic2.setVisibility(View.VISIBLE);
			topic2.setText(list.get(1).getTitle());
		}
		if (num > 2) {
			topic3.setVisibility(View.VISIBLE);
			topic3.setText(list.get(2).getTitle());
		}
		if (num > 3) {
			topic4.setVisibility(View.VISIBLE);
			topic4.setText(list.get(3).getTitle());
		}
		if (num > 4) {
			topic5.setVisibility(View.VISIBLE);
			topic5.setText(list.get(4).getTitle());
			// Only when a fifth topic exists: topic5 loses its margins and topic6 gets a 1 dp left
			// margin.
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) topic5.getLayoutParams();
			params0.setMargins(0, 0, 0, 0);
			topic5.setLayoutParams(params0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topic6.getLayoutParams();
			params.setMargins(Tools.dip2px(context, 1), 0, 0, 0);
			topic6.setLayoutParams(params);
		}
	}

	public ImageView getAdView() {
		return adView;
	}

	public void setAdView(ImageView adView) {
		this.adView = adView;
	}

	public View getPopularityView() {
		return popularityView;
	}

	public void setPopularityView(View popularityView) {
		this.popularityView = popularityView;
	}

	public PullToRefreshListView getPopularityGridviewPull() {
		return popularityGridviewPull;
	}

	public void setPopularityGridviewPull(PullToRefreshListView popularityGridviewPull) {
		this.popularityGridviewPull = popularityGridviewPull;
	}
}
