/*
 * Shows the members of one club. onCreate queues a request for the club whose id comes in the int
 * extra "id" and shows a loading state. onResponse receives the reply body and builds a
 * MemberAdapter from the parsed "user" list and the reply's "urlPrefix".
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.MemberAdapter;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会所成员：extra id 为会所id
 */
public class GroupDetailsActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		ViewUtils.inject(this);
		initTitle();
		title.setText("会所成员");
		Map<String, String> map = new HashMap<String, String>();
		// A missing "id" extra falls back to 0, which is still sent, as the string "0".
		map.put("id", getIntent().getIntExtra("id", 0) + "");
		mQueue.add(ParamTools.packParam("/member/memberClub/queryClubMember.json", this, this, map));
		// Loading starts after the request is queued, and onResponse dismisses it first on every
		// path, including a parse failure.
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// optString returns "" when "code" is absent, so a reply without a code goes to
			// dealErrorMsg instead of throwing.
			if ("000000".equals(json.optString("code"))) {
				JSONObject datas = json.getJSONObject("datas");
				// getJSONObject and getString throw when "datas", "user" or "urlPrefix" is
				// missing; the catch below then shows the generic error toast.
				listView.setAdapter(new MemberAdapter(this, ParseModel.parseAroundMemberList(datas.getString("user")), datas.getString("urlPrefix")));
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
