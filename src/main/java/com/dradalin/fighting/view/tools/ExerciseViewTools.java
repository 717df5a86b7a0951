/*
 * Builds the exercise screen: one pull-to-refresh list shared by three tabs (nearby, friends,
 * groups), each backed by its own ExerciseAdapter, with curren naming the selected tab. Tab clicks
 * restyle the tabs, swap the list's adapter, and ask the host FightActivity to fetch when that tab
 * is empty. Pulling down clears the current tab and restarts it at page 1. Pulling up asks for
 * more only while the adapter holds fewer rows than the activity's reported total. Fetched rows
 * come back through the addData methods, and the context is cast to FightActivity throughout, so
 * any other Activity throws ClassCastException on the first refresh, click or init.
 */
package com.dradalin.fighting.view.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.main.tab.FightActivity;
import com.dradalin.fighting.adapter.ExerciseAdapter;
import com.dradalin.fighting.bean.ExerciseBean;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图初始化
 * */
public class ExerciseViewTools {
	private Activity context;
	private View exerciseView;

	// 我周边的运动，好友开启的运动，运动圈
	private TextView location, curren, newest, friendsExercise, group;
	// 运动界面
	private PullToRefreshListView exerciseListviewPull;
	private ListView exerciseListView;

	/**
	 * One adapter per tab: nearby, friends and groups (clubs). Keeping them apart preserves loaded
	 * rows across tab switches.
	 */
	private ExerciseAdapter clubAdapter, nearlyAdapter, friendsAdapter; // 运动适配器

	@SuppressLint("InflateParams")
	public ExerciseViewTools(Activity context) {
		this.context = context;
		exerciseView = LayoutInflater.from(context).inflate(
				R.layout.view_exercise, null);
		newest = (TextView) exerciseView.findViewById(R.id.single);
		// Nearby is selected at start, matching the adapter attached to the list at the end of the
		// constructor.
		curren = newest;
		friendsExercise = (TextView) exerciseView
				.findViewById(R.id.friendsExercise);
		group = (TextView) exerciseView.findViewById(R.id.group);
		location = (TextView) exerciseView.findViewById(R.id.location);
		exerciseListviewPull = (PullToRefreshListView) exerciseView
				.findViewById(R.id.exercise_listview);
		exerciseListView = exerciseListviewPull.getRefreshableView();

		// BOTH enables the header pull for refreshing and the footer pull for loading more. The
		// listener tells them apart with isHeaderShown and isFooterShown.
		exerciseListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		exerciseListviewPull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (exerciseListviewPull.isHeaderShown()) {// 下拉刷新运动内容够加载中...
							refresh();
						} else if (exerciseListviewPull.isFooterShown()) {// 上滑刷新运动内容
							if (curren.getId() == R.id.single) {// 附近运动
								// Once every row is loaded, no request is sent. For example, with
								// 20 rows loaded and a total of 20, the footer indicator is simply
								// closed 200 ms later through a Handler on the current thread's
								// looper.
								if (nearlyAdapter.getCount() >= ((FightActivity) context)
										.getNearlyExericseTotal()) {
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													exerciseListviewPull
															.onRefreshComplete();
												}
											}, 200);
								} else {
									((FightActivity) context)
											.obtainNearlyExercise(
													MainActivity.longitudeDrag,
													MainActivity.latitudeDrag,
													false);
								}
							} else if (curren.getId() == R.id.friendsExercise) {// 好友运动
								if (friendsAdapter.getCount() >= ((FightActivity) context)
										.getFriendsExericseTotal()) {
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													exerciseListviewPull
															.onRefreshComplete();
												}
											}, 200);
								} else {
									((FightActivity) context)
											.obtainFriendsExercise(
													MainActivity.longitudeDrag,
													MainActivity.latitudeDrag,
													false);
								}
							} else if (curren.getId() == R.id.group) { // 组
								if (clubAdapter.getCount() >= ((FightActivity) context)
										.getClubTotal()) {
									new Handler().postDelayed(
											new Runnable() {

												@Override
												public void run() {
													exerciseListviewPull
															.onRefreshComplete();
												}
											}, 200);
								} else {
									((FightActivity) context)
											.obtainClubList(
													MainActivity.longitudeDrag,
													MainActivity.latitudeDrag,
													false);
								}
							}
						}
					}
				});
		// Lets the user keep scrolling while a load is showing its indicator.
		exerciseListviewPull.setScrollingWhileRefreshingEnabled(true);
		exerciseListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

					}
				});

		newest.setOnClickListener(onClick);
		friendsExercise.setOnClickListener(onClick);
		group.setOnClickListener(onClick);
		location.setOnClickListener(onClick);
		// The adapters are created after the listeners are attached. This works only because those
		// listeners cannot run before the constructor returns.
		clubAdapter = new ExerciseAdapter(context,
				new ArrayList<ExerciseBean>());
		nearlyAdapter = new ExerciseAdapter(context,
				new ArrayList<ExerciseBean>());
		friendsAdapter = new ExerciseAdapter(context,
				new ArrayList<ExerciseBean>());
		exerciseListView.setAdapter(nearlyAdapter);
	}

	/** 刷新 **/
	public void refresh() {
		// Each branch swaps in an empty list and resets the page number to 1 before fetching, so
		// fresh results start a new list instead of following the old rows.
		if (curren.getId() == R.id.single) {
			nearlyAdapter.setLists(new ArrayList<ExerciseBean>());
			((FightActivity) context).setNearlyExericsePageNum(1);
			((FightActivity) context).obtainNearlyExercise(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag,
					false);
		} else if (curren.getId() == R.id.friendsExercise) {
			friendsAdapter.setLists(new ArrayList<ExerciseBean>());
			((FightActivity) context).setFriendsExericsePageNum(1);
			((FightActivity) context).obtainFriendsExercise(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag,
					false);
		} else if (curren.getId() == R.id.group) {
			clubAdapter.setLists(new ArrayList<ExerciseBean>());
			((FightActivity) context).setClubPageNum(1);
			((FightActivity) context).obtainClubList(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag,
					false);
		}
	}

	/** 添加数据—附近 **/
	public void addDataNearly(List<ExerciseBean> list, String url) {
		// Goes to the nearby adapter whichever tab is showing, so a response that arrives after a
		// tab switch still fills its own tab.
		nearlyAdapter.addLists(list, url);
	}

	/** 添加数据—好友 **/
	public void addDataFriends(List<ExerciseBean> list, String url) {
		friendsAdapter.addLists(list, url);
	}

	/** 添加数据—运动圈 **/
	public void addDataClubs(List<ExerciseBean> list, String url) {
		clubAdapter.addLists(list, url);
	}

	/** 初始化数据 **/
	public void init() {
		// Compares curren by reference, which matches the id checks elsewhere. It fetches only
		// when the selected tab has no rows, so calling it again does not reload.
		if (curren == group && clubAdapter.getCount() == 0) {
			((FightActivity) context).obtainClubList(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag, true);
		} else if (curren == friendsExercise
				&& friendsAdapter.getCount() == 0) {
			((FightActivity) context).obtainFriendsExercise(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag, true);
		} else if (curren == newest && nearlyAdapter.getCount() == 0) {
			((FightActivity) context).obtainNearlyExercise(
					MainActivity.longitudeDrag, MainActivity.latitudeDrag, true);
		}
	}

	/** 监听 **/
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Opens the map picker for a result under request code 1001.
			case R.id.location:
				Tools.jumpForResult(context, BaiduMapActivity.class, null,
						1001);
				break;
			case R.id.single:
				// The old tab is greyed out before the new one is highlighted, while curren still
				// names the old tab. If the selected tab is clicked again, the highlight is
				// applied second and wins.
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				newest.setBackgroundColor(Color.parseColor("#FFFFFF"));
				newest.setTextColor(Color.parseColor("#abd305"));
				curren = newest;
				exerciseListView.setAdapter(nearlyAdapter);
				// Fetches only when the tab has never received rows.
				if (nearlyAdapter.getCount() == 0) {
					((FightActivity) context).obtainNearlyExercise(
							MainActivity.longitudeDrag,
							MainActivity.latitudeDrag, true);
				}
				((FightActivity) context).setSendType(1);
				((FightActivity) context).more.setVisibility(View.VISIBLE);
				break; // 附近数据
			case R.id.friendsExercise:
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				friendsExercise.setBackgroundColor(Color.parseColor("#FFFFFF"));
				friendsExercise.setTextColor(Color.parseColor("#abd305"));
				curren = friendsExercise;
				exerciseListView.setAdapter(friendsAdapter);
				if (friendsAdapter.getCount() == 0) {
					((FightActivity) context).obtainFriendsExercise(
							MainActivity.longitudeDrag,
							MainActivity.latitudeDrag, true);
				}
				((FightActivity) context).setSendType(1);
				((FightActivity) context).more.setVisibility(View.VISIBLE);
				break; // 好友数据
			// The groups tab sets send type 2 and hides the activity's more button, while the
			// other two tabs set 1 and show it.
			case R.id.group:
				curren.setBackgroundColor(Color.parseColor("#e9e9e9"));
				curren.setTextColor(Color.parseColor("#666666"));
				group.setBackgroundColor(Color.parseColor("#FFFFFF"));
				group.setTextColor(Color.parseColor("#abd305"));
				curren = group;
				exerciseListView.setAdapter(clubAdapter);
				if (clubAdapter.getCount() == 0) {
					((FightActivity) context).obtainClubList(
							MainActivity.longitudeDrag,
							MainActivity.latitudeDrag, true);
				}
				((FightActivity) context).setSendType(2);
				((FightActivity) context).more.setVisibility(View.GONE);
				break; // 运动圈数据
			}
		}
	};

	public View getExerciseView() {
		return exerciseView;
	}

	/**
	 * Replaces only the view returned by getExerciseView. The fields and listeners still point
	 * into the view inflated in the constructor.
	 */
	public void setExerciseView(View exerciseView) {
		this.exerciseView = exerciseView;
	}

	public TextView getLocation() {
		return location;
	}

	public void setLocation(TextView location) {
		this.location = location;
	}

	public TextView getCurren() {
		return curren;
	}

	/**
	 * Changes which tab refresh, paging and init act on, without restyling the tabs or swapping
	 * the list's adapter.
	 */
	public void setCurren(TextView curren) {
		this.curren = curren;
	}

	public PullToRefreshListView getExerciseListviewPull() {
		return exerciseListviewPull;
	}

	public void setExerciseListviewPull(
			PullToRefreshListView exerciseListviewPull) {
		// The refresh listener reads this field when it runs, so later onRefreshComplete calls go
		// to the replacement. The listener itself stays on the original widget.
		this.exerciseListviewPull = exerciseListviewPull;
	}

}
