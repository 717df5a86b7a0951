/*
 * Searches members near the user's stored location by nickname and sends friend requests.
 * searchContact queues the query and shows loading, and onResponse fills the list with a
 * FindUserAdapter built from the reply. addContact sends a chat contact request, then records the
 * friendship on the server. The reply to that call is ignored unless it reports an error.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.FindUserAdapter;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找会员并请求加为好友
 */
public class AddContactActivity extends BaseActivity {
	@ViewInject(R.id.edit_note)
	private EditText editText;
	@ViewInject(R.id.list)
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.Add_a_friend);
	}

	@OnClick(R.id.search)
	public void searchContact(View v) {
		Map<String, String> map = new HashMap<String, String>();
		// The coordinates come from MainActivity's static fields, so they are whatever was stored
		// there last.
		map.put("longitude", MainActivity.longitude + "");
		map.put("latitude", MainActivity.latitude + "");
		map.put("range", "2");
		map.put("nickname", editText.getText().toString().trim());
		mQueue.add(ParamTools.packParam("/member/memberHome/queryAroundMember.json", this, this, map));
		loading();
	}

	/**
	 * 发送好友请求，附言为自己的会员id
	 */
	public void addContact(String imAccount, String fightUserId) {
		try {
			EMContactManager.getInstance().addContact(imAccount, ParseModel.userBean.getId() + "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("friendId", fightUserId);
			// The server call is queued only if the chat request did not throw, and the success
			// toast shows as soon as it is queued, before any reply.
			mQueue.add(ParamTools.packParam("/member/memberFriends/addFriend.json", this, this, map));
			Tools.showToast(this, R.string.send_successful);
		} catch (EaseMobException e) {
			Tools.showToast(this, getString(R.string.Request_add_buddy_failure) + e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// A code of "000000" marks success; any other code goes to Tools.dealErrorMsg with the
			// server's message.
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("addFriend"))
					return;
				// A search reply holds datas with a user list string and a urlPrefix, both passed
				// to the adapter.
				JSONObject datas = json.getJSONObject("datas");
				listView.setAdapter(new FindUserAdapter(this, ParseModel.parseAroundMemberList(datas.getString("user")), datas.getString("urlPrefix")));
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed shows a generic error toast; loading was already
			// dismissed.
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
