/*
 * Lets the user tick friends and hands the choice back to the caller. onCreate requests the friend
 * list with an empty parameter map. onResponse replaces friends with the parsed list and shows one
 * nickname per row in a multiple-choice list, so row i and friends[i] stay paired. Tapping the
 * title bar's right text returns the ticked friends' chat accounts as "newmembers" and their
 * member ids as "ids", in the same order.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择好友加入新会所：返回 newmembers（聊天账号）和 ids（会员id）
 */
public class GroupPickContactsActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private ListView listView;
	/**
	 * Starts empty, so tapping finish before the reply arrives returns two empty arrays instead of
	 * failing.
	 */
	private List<MemberBean> friends = new ArrayList<MemberBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		ViewUtils.inject(this);
		initTitle();
		// The title is the caller's "groupName" extra.
		title.setText(getIntent().getStringExtra("groupName"));
		more.setText(R.string.finish);
		mQueue.add(ParamTools.packParam("/member/memberFriends/queryFriends.json", this, this, new HashMap<String, String>()));
		loading();
	}

	@OnClick(R.id.right_view_text)
	public void save(View v) {
		List<String> members = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		// Checked state is read by position from the ListView, so this relies on the adapter rows
		// being in the same order as friends.
		for (int i = 0; i < friends.size(); i++) {
			if (listView.isItemChecked(i)) {
				members.add(friends.get(i).getImAccount());
				// Ids are sent as strings; for example, id 42 becomes "42".
				ids.add(friends.get(i).getId() + "");
			}
		}
		// Both arrays are filled in the same loop, so index k in each refers to the same friend.
		setResult(RESULT_OK, new Intent().putExtra("newmembers", members.toArray(new String[0])).putExtra("ids",
				ids.toArray(new String[0])));
		finish();
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				// The list is replaced wholesale on each reply, not appended to.
				friends = ParseModel.parseAroundMemberList(json.getJSONObject("datas").getString("user"));
				List<String> names = new ArrayList<String>();
				for (MemberBean friend : friends)
					names.add(friend.getNickname());
				listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
