/*
 * Lets the user pick an accusation type for a target named by the launching intent, then submits
 * it. onCreate reads the target category and id extras and binds an empty list to ReportAdapter.
 * It then requests the ACCUSATION_TYPE dictionary, and onResponse fills the list from that reply.
 * The submit view calls report only once the adapter reports a checked position. report sends that
 * entry's dictionary key with the target fields, and a success reply closes the screen. Both
 * requests share onResponse, which tells them apart by the URL.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.ReportAdapter;
import com.dradalin.fighting.bean.DictionaryBean;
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

public class ReportActivity extends BaseActivity{
	@ViewInject(R.id.reportListView)
	private ListView reportListView;
	
	@ViewInject(R.id.oneKeyReport)
	private TextView oneKeyReport;
	
	private List<DictionaryBean> list;
	private ReportAdapter reportAdapter;
	private String accusationTargetCategory;
	private String accusationTargetId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ViewUtils.inject(this);
		
		initTitle();
		title.setText(R.string.report);
		
		// Both extras are null when the launching intent does not carry them, and they go into the
		// report request unchanged.
		accusationTargetCategory = getIntent().getStringExtra("accusationTargetCategory");
		accusationTargetId = getIntent().getStringExtra("accusationTargetId");
		
		// The adapter holds this same list instance, so onResponse appends to it and only needs
		// notifyDataSetChanged to refresh the rows.
		list = new ArrayList<DictionaryBean>();
		reportAdapter = new ReportAdapter(this, list);
		reportListView.setAdapter(reportAdapter);
		
		obtainReports();
		
		oneKeyReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no type is checked; report reads the item at the checked position, so
				// it must not run before a choice is made.
				if (reportAdapter.getCheckItem() == -1) {
					Tools.showToast(ReportActivity.this, "请选择举报类型后再进行举报!");
				} else {
					report();
				}
			}
		});
	}
	
	/**
	 * 获取举报类型
	 */
	public void obtainReports() {
		// 接口参数
		Map<String, String> root = new HashMap<String, String>();
		// http请求
		mQueue.add(ParamTools.packParam("/member/memberOther/queryDictionary.json?moduleName=ACCUSATION_TYPE", ReportActivity.this, ReportActivity.this, root));
		loading();
	}
	
	/**
	 * 举报
	 */
	public void report () {
		// 接口参数
		Map<String, String> root = new HashMap<String, String>();
		root.put("accusationTargetCategory", accusationTargetCategory);
		root.put("accusationTargetId", accusationTargetId);
		// Appending "" turns the dictionary key into the string value that the parameter map
		// needs.
		root.put("accusationType", ((DictionaryBean) reportAdapter.getItem(reportAdapter.getCheckItem())).getDictionaryKey() + "");
		// http请求
		mQueue.add(ParamTools.packParam("/member/memberOther/addAccusation.json", ReportActivity.this, ReportActivity.this, root));
		loading1();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		JSONObject json;
		try {
			json = new JSONObject(response);
			// "000000" is the only code treated as success; any other code goes to dealErrorMsg
			// with the server message.
			if ("000000".equals(json.optString("code"))) {
				// The request path is matched inside the full URL to decide which of the two
				// requests this reply answers.
				if (url.contains("/member/memberOther/queryDictionary.json")) {
					List<DictionaryBean> list = ParseModel.parseDictionaryList(json.getJSONObject("datas").getString("dictionary"));
					// A null parse result leaves the list as it was; obtainReports runs only from
					// onCreate here, so the list is filled once.
					if (list != null) {
						this.list.addAll(list);
						reportAdapter.notifyDataSetChanged();
					}
				} else if (url.contains("/member/memberOther/addAccusation.json")) {
					Tools.showToast(this, "举报成功!");
					finish();
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
