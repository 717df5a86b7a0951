/*
 * Builds a pull-to-refresh list of personal show and exercise dynamics inside an inflated layout
 * and routes the pull gestures back to the hosting activity. Pulling down clears the shared item
 * list, resets the activity's page number to 1 and asks it to fetch again. Pulling up asks for the
 * next batch unless the adapter already holds the total the activity reports. Fetched items come
 * back through addData, which appends to the same list the adapter displays. The context picks the
 * activity API: PersonalDynamicActivity directly, otherwise MyDynamicActivity, where type selects
 * show (0) or exercise (1) counters and totals.
 */
package com.dradalin.fighting.view.tools;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.im.PersonalDynamicActivity;
import com.dradalin.fighting.activity.me.MyDynamicActivity;
import com.dradalin.fighting.adapter.PersonalDynamicAdapter;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人详情中的动态显示View 和 查看个人内容中动态显示View
 */
public class PersonalDynamicViewTools {

	private View personalDynamicView;
	private RequestQueue mQueue;
	private Activity context;
	/**
	 * The adapter is built over this same list instance, so addData and the clear() calls in
	 * onRefresh change what is shown once notifyDataSetChanged runs.
	 */
	private List<PersonalShowAndExerciseBean> list = new ArrayList<PersonalShowAndExerciseBean>();
	private PersonalDynamicAdapter adapter;
	private String urlPrefix;
	private PullToRefreshListView personalDynamicListviewPull;
	private ListView personalDynamicListView;
	
	//type 用于 MyDynamicActivity：0 对应 show 列表，1 对应 exercise 列表
	private int type;
	
/**
 * 个人详情中的动态显示View 和 查看个人内容中动态显示View
 * @param context 上下文
 * @param requestQueue 请求
 */
	public PersonalDynamicViewTools(Activity context,int type,RequestQueue requestQueue) {
		super();
		this.context = context;
		mQueue = requestQueue;
		this.type = type;
		// Inflated with a null parent, so the caller must attach the view returned by
		// getPersonalDynamicView itself.
		personalDynamicView = LayoutInflater.from(context).inflate(R.layout.view_personal_dynamic, null);
		personalDynamicListviewPull =  (PullToRefreshListView) personalDynamicView
				.findViewById(R.id.personalDynamicListView);
		personalDynamicListView = personalDynamicListviewPull.getRefreshableView();
		// urlPrefix is still unset at this point; addData passes the current value to the adapter
		// before each redraw.
		adapter = new PersonalDynamicAdapter(context, list, urlPrefix, mQueue);
		personalDynamicListView.setAdapter(adapter);
		// BOTH enables pull-down (header, reload from page 1) and pull-up (footer, load more);
		// onRefresh tells them apart with isHeaderShown and isFooterShown.
		personalDynamicListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		personalDynamicListviewPull.setScrollingWhileRefreshingEnabled(true);
		personalDynamicListviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//PersonalDynamicActivity 活动中的动态列表div
				if(PersonalDynamicViewTools.this.context instanceof PersonalDynamicActivity){
					if (personalDynamicListviewPull.isHeaderShown()) {
						// Clearing before the fetch makes the page-1 results replace the old
						// items, because addData only appends.
						list.clear();
						adapter.notifyDataSetChanged();
						((PersonalDynamicActivity)PersonalDynamicViewTools.this.context).setShowPageNum(1);
						((PersonalDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(false);
					} else if (personalDynamicListviewPull.isFooterShown()) {
						// No fetch happens once the list holds the full total, e.g. 20 items shown
						// with a total of 20; the refresh is then ended after 200 ms so the footer
						// indicator is dismissed.
						if (adapter.getCount() >= ((PersonalDynamicActivity)PersonalDynamicViewTools.this.context).getTotal()) {
							new Handler().postDelayed(new Runnable() {

								public void run() {
									personalDynamicListviewPull.onRefreshComplete();
								}
							}, 200);
						} else {
							((PersonalDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(false);
						}
					}
				}else{//MyDynamicActivity 活动中的动态列表div
					if (personalDynamicListviewPull.isHeaderShown()) {
						// type decides which page counter is reset: the show page number for 0,
						// the exercise page number for 1.
						if(type == 0){//show 列表
							list.clear();
							adapter.notifyDataSetChanged();
							((MyDynamicActivity)PersonalDynamicViewTools.this.context).setShowPageNum(1);
							((MyDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(type,false);
						}else if(type == 1){//exercise 列表
							list.clear();
							adapter.notifyDataSetChanged();
							((MyDynamicActivity)PersonalDynamicViewTools.this.context).setExercisePageNum(1);
							((MyDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(type,false);
						}
					} else if (personalDynamicListviewPull.isFooterShown()) {
						if(type == 0){//show 列表
							// Same end-of-data check as for PersonalDynamicActivity, compared
							// against the show total.
							if (adapter.getCount() >= ((MyDynamicActivity)PersonalDynamicViewTools.this.context).getShowTotal()) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										personalDynamicListviewPull.onRefreshComplete();
									}
								}, 200);
							} else {
								((MyDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(type,false);
							}
						}else if(type == 1){//exercise 列表
							// Same end-of-data check, compared against the exercise total.
							if (adapter.getCount() >= ((MyDynamicActivity)PersonalDynamicViewTools.this.context).getExerciseTotal()) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										personalDynamicListviewPull.onRefreshComplete();
									}
								}, 200);
							} else {
								((MyDynamicActivity)PersonalDynamicViewTools.this.context).obtainZone(type,false);
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * 加入数据
	 * @param list
	 */
	public void addData(List<PersonalShowAndExerciseBean> list){
		// Appends rather than replaces; a full reload depends on onRefresh having cleared the list
		// first.
		this.list.addAll(list);
		adapter.setUrlPrefix(urlPrefix);
		adapter.notifyDataSetChanged();
	}
	
	public View getPersonalDynamicView() {
		return personalDynamicView;
	}
	public void setPersonalDynamicView(View personalDynamicView) {
		this.personalDynamicView = personalDynamicView;
	}
	
	public List<PersonalShowAndExerciseBean> getList() {
		return list;
	}
	public void setList(List<PersonalShowAndExerciseBean> list) {
		this.list = list;
	}
	public String getUrlPrefix() {
		return urlPrefix;
	}
	/**
	 * The new prefix reaches the adapter only at the next addData call.
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
	public PullToRefreshListView getPersonalDynamicListviewPull() {
		return personalDynamicListviewPull;
	}
	public void setPersonalDynamicListviewPull(
			PullToRefreshListView personalDynamicListviewPull) {
		this.personalDynamicListviewPull = personalDynamicListviewPull;
	}

}
