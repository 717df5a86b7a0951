/*
 * Runs the friends tab, where one list view shows chat conversations (0), friends (1) or nearby
 * clubs (2) depending on the tab field. Friends are fetched once on create and again when tab 1 is
 * opened. onResponse routes by url and by tab, redrawing whichever list is current. Conversations
 * are rebuilt on every resume while on tab 0, and after each friend fetch, so nicknames replace
 * chat account names. Row taps on tabs 0 and 1 open a chat using userNames or friends, which must
 * stay index-aligned with the rows shown.
 */
package com.dradalin.fighting.activity.main.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.GroupAdapter;
import com.dradalin.fighting.adapter.MemberAdapter;
import com.dradalin.fighting.bean.ClubBean;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友：会话、好友和会所三个列表（tab 0/1/2）
 */
public class ImActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Bound by ViewUtils.inject in onCreate, and null before that call.
	 */
	@ViewInject(R.id.imList)
	private ListView imList;
	/**
	 * Holds chat account names in the same order as the conversation rows, so a tap at position n
	 * opens the matching chat.
	 */
	private List<String> userNames = new ArrayList<String>();
	private List<MemberBean> friends = new ArrayList<MemberBean>();
	/**
	 * Taken from the last friends response, and null until the first one arrives.
	 */
	private String urlPrefix;
	/**
	 * Starts at 0, so the screen opens on conversations.
	 */
	private int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im);
		ViewUtils.inject(this);
		initTitle();
		Tools.initMargin(titleBar, this);
		back.setVisibility(View.GONE);
		title.setText(R.string.friend);
		more.setText(R.string.Add_a_friend);
		imList.setOnItemClickListener(this);
		obtainFriends();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tab == 0)
			showConversations();
		((MainTabActivity) getParent()).updateUnreadAddressLable();
	}

	public void obtainFriends() {
		mQueue.add(ParamTools.packParam("/member/memberFriends/queryFriends.json", this, this, new HashMap<String, String>()));
	}

	/**
	 * 有消息的会话：昵称（未读数）和最后一条消息
	 */
	public void showConversations() {
		tab = 0;
		userNames.clear();
		List<String> rows = new ArrayList<String>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			// Conversations with no message are skipped, so the rows and userNames hold only the
			// ones that have a last message.
			if (last == null)
				continue;
			String name = conversation.getUserName();
			// This is a linear scan over friends, and the last match wins if an account repeats.
			for (MemberBean friend : friends) {
				if (name.equals(friend.getImAccount()))
					name = friend.getNickname();
			}
			int unread = conversation.getUnreadMsgCount();
			userNames.add(conversation.getUserName());
			// For example, name X with 3 unread shows "X (3)", then the last message text on a
			// second line. With no unread messages, the bracket is left out.
			rows.add(name + (unread > 0 ? " (" + unread + ")" : "") + "\n" + ((TextMessageBody) last.getBody()).getMessage());
		}
		imList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@OnClick({ R.id.imConversation, R.id.imContacts, R.id.imClubs, R.id.newGroup, R.id.right_view_text })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.imConversation:
			showConversations();
			break;
		case R.id.imContacts:
			tab = 1;
			// Shows the current friends at once, then fetches them again. onResponse draws the new
			// list only if tab is still 1.
			imList.setAdapter(new MemberAdapter(this, friends, urlPrefix));
			obtainFriends();
			break;
		case R.id.imClubs:
			tab = 2;
			Map<String, String> map = new HashMap<String, String>();
			// The coordinates come from MainActivity's static fields and are sent as decimal
			// strings.
			map.put("longitude", MainActivity.longitude + "");
			map.put("latitude", MainActivity.latitude + "");
			mQueue.add(ParamTools.packParam("/member/memberClub/queryClubList.json", this, this, map));
			loading();
			break;
		case R.id.newGroup:
			Tools.jump(this, NewGroupActivity.class, false);
			break;
		case R.id.right_view_text:
			Tools.jump(this, AddContactActivity.class, false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tab == 0)
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", userNames.get(position)));
		else if (tab == 1)
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", friends.get(position).getImAccount()));
	}

	@Override
	public void onResponse(String response, String url) {
		// Dismissed first, so every path out of this method, including a JSON error, closes the
		// loading dialog.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Only this code counts as success. Any other code goes to the shared error handler
			// with the server's message.
			if ("000000".equals(json.optString("code"))) {
				JSONObject datas = json.getJSONObject("datas");
				// Friend data is stored whatever the tab, but it is redrawn only for tab 1 or tab
				// 0.
				if (url.contains("queryFriends")) {
					urlPrefix = datas.getString("urlPrefix");
					friends = ParseModel.parseAroundMemberList(datas.getString("user"));
					if (tab == 1)
						imList.setAdapter(new MemberAdapter(this, friends, urlPrefix));
					else if (tab == 0)
						showConversations();
				} else if (tab == 2) {
					// A club response is drawn only while tab 2 is chosen, so an answer that
					// arrives after switching away is dropped.
					GroupAdapter adapter = new GroupAdapter(this, new ArrayList<ClubBean>());
					adapter.addLists(ParseModel.parseClubList(datas.getString("clubList")), datas.getString("urlPrefix"));
					imList.setAdapter(adapter);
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
