/*
 * Shows the user's own posts as two tabs, "show" (type 0) and "exercise" (type 1), each backed by
 * its own PersonalDynamicViewTools sharing mQueue. Only one tab's view sits in viewContainer at a
 * time. The show tab loads on create; the exercise tab loads the first time it is opened while its
 * list is empty. Each tab keeps its own page counter and total. Replies are routed to a tab by the
 * type query in the request url.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.tools.PersonalDynamicViewTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicActivity extends BaseActivity {

	@ViewInject(R.id.show)
	private RadioButton show;

	@ViewInject(R.id.exercise)
	private RadioButton exercise;

	@ViewInject(R.id.viewContainer)
	private LinearLayout viewContainer;

	private PersonalDynamicViewTools showTools;
	private PersonalDynamicViewTools exerciseTools;

	
	@ViewInject(R.id.titleBar)
	private View titleBar;
	
	@ViewInject(R.id.back)
	private TextView back;

	// 分页数据
	private String urlPrefix;
	/**
	 * Both tabs request pages of this size.
	 */
	private int pageSize = 10;
	// 秀: 当前请求的页码
	private int showPageNum = 1;
	// 秀: 符合条件的总数
	private int showTotal;
	// 操练: 当前请求的页码
	private int exercisePageNum = 1;
	// 操练: 符合条件的总数
	private int exerciseTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		ViewUtils.inject(this);
		// The int argument selects the tab type, matching the type sent in obtainZone.
		showTools = new PersonalDynamicViewTools(this, 0, mQueue);
		exerciseTools = new PersonalDynamicViewTools(this, 1, mQueue);
		viewContainer.addView(showTools.getPersonalDynamicView());
		// Only the show tab is fetched up front; exercise waits until it is selected.
		obtainZone(0, true);
	}

	@OnClick({ R.id.exercise, R.id.show, R.id.back })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.show:
			viewContainer.removeAllViews();
			viewContainer.addView(showTools
					.getPersonalDynamicView());
			break;
		case R.id.exercise:
			viewContainer.removeAllViews();
			viewContainer.addView(exerciseTools
					.getPersonalDynamicView());
			// Fetch exercise only when it has no items yet, so switching tabs back and forth does
			// not reload it.
			if (exerciseTools.getList().size() == 0) {
				obtainZone(1, true);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 获取用户动态
	 */
	public void obtainZone(int type, boolean flag) {
		Map<String, String> root = new HashMap<String, String>();
		// Each tab sends its own next-page counter.
		if (type == 0) {
			root.put("page", showPageNum + "");
		} else {
			root.put("page", exercisePageNum + "");
		}
		root.put("row", pageSize + "");
		// The type goes into the url itself, which is what onResponse matches against to pick the
		// tab.
		mQueue.add(ParamTools.packParam(
				"/member/memberUser/queryUserDynamic.json?type=" + type,
				this, this, root));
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
				// urlPrefix is shared and overwritten by each reply before being passed to the tab
				// that asked.
				urlPrefix = datas.optString("urlPrefix");
				List<PersonalShowAndExerciseBean> list = ParseModel
						.parsePersonalShowAndExerciseList(datas
								.optString("myZone"));
				if (url.contains("/member/memberUser/queryUserDynamic.json?type=0")) {
					showTotal = datas.getInt("total");
					showTools.setUrlPrefix(urlPrefix);
					// On a tab's first page its view is sized to the container before data is
					// added.
					if (showPageNum == 1) {
						setHeight(showTools
								.getPersonalDynamicView());
					}
					showTools.addData(list);
					// Advance only after a successful page, so a failed request is retried with
					// the same number.
					showPageNum++;
				} else if (url
						.contains("/member/memberUser/queryUserDynamic.json?type=1")) {
					exerciseTotal = datas.getInt("total");
					exerciseTools.setUrlPrefix(urlPrefix);
					if (exercisePageNum == 1) {
						setHeight(exerciseTools
								.getPersonalDynamicView());
					}
					exerciseTools.addData(list);
					exercisePageNum++;
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		} finally {
			// Both tabs' pull indicators are closed, whichever tab the reply belonged to.
			exerciseTools.getPersonalDynamicListviewPull()
					.onRefreshComplete();
			showTools.getPersonalDynamicListviewPull()
					.onRefreshComplete();
		}
	}

	/**
	 * Makes the view as tall as viewContainer currently is, then replaces whatever the container
	 * holds with this view.
	 */
	public void setHeight(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.height = viewContainer.getHeight();
		view.setLayoutParams(params);
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}

	/**
	 * The totals and page counters below are public accessors over the per-tab paging state kept
	 * in this activity.
	 */
	public int getShowTotal() {
		return showTotal;
	}

	public void setShowTotal(int showTotal) {
		this.showTotal = showTotal;
	}

	public int getExerciseTotal() {
		return exerciseTotal;
	}

	public void setExerciseTotal(int exerciseTotal) {
		this.exerciseTotal = exerciseTotal;
	}

	public int getShowPageNum() {
		return showPageNum;
	}

	public void setShowPageNum(int showPageNum) {
		this.showPageNum = showPageNum;
	}

	public int getExercisePageNum() {
		return exercisePageNum;
	}

	public void setExercisePageNum(int exercisePageNum) {
		this.exercisePageNum = exercisePageNum;
	}

}
