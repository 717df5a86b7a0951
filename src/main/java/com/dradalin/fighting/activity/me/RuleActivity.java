/*
 * Shows the user's doudou balance and a grid of rules, both taken from one queryAssets request.
 * onCreate binds the field list to RuleAdapter and starts the request. onResponse writes the
 * balance both to the screen and to the shared ParseModel.userBean, then appends the parsed rules
 * to the adapter's list. The back button only finishes the activity.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.RuleAdapter;
import com.dradalin.fighting.bean.DouDouRuleBean;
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

public class RuleActivity extends BaseActivity {
	
	@ViewInject(R.id.back)
	private ImageView back;
	
	@ViewInject(R.id.doudouNum)
	private TextView doudouNum;
	
	@ViewInject(R.id.rulesListView)
	private GridView ruleGridView;
	/**
	 * The adapter keeps this instance, so rules must be added to it rather than assigned as a new
	 * list.
	 */
	private List<DouDouRuleBean> list = new ArrayList<DouDouRuleBean>();
	private RuleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doudou);
		ViewUtils.inject(this);
		
		adapter = new RuleAdapter(this, list);
		ruleGridView.setAdapter(adapter);
		obtainRule();
	}
	
	@OnClick({R.id.back})
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取豆豆数量和规则
	 */
	public void obtainRule() {
		// 接口参数
		Map<String, String> root = new HashMap<String, String>();
		// No parameters are sent; the server picks the account, and the reply carries both the
		// balance and the rule list.
		mQueue.add(ParamTools.packParam("/member/memberUser/queryAssets.json", RuleActivity.this, RuleActivity.this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		JSONObject json;
		try {
			json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				// A success reply without "datas" or "ddmoney" throws JSONException, which leads
				// to the generic error toast below.
				JSONObject datas = json.getJSONObject("datas");
				// The value is shown as a double's text, so a balance of 12 appears as "12.0".
				doudouNum.setText(datas.getDouble("ddmoney") + "");
				// The cast drops the fraction, so a balance of 12.7 is stored on the shared user
				// as 12.
				ParseModel.userBean.setDdmoney((int)datas.getDouble("ddmoney"));
				List<DouDouRuleBean> list= ParseModel.parseDouDouRuleList(datas.getString("ddRule"));
				// This appends rather than replaces, so each reply adds its rules after any
				// already shown.
				this.list.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
