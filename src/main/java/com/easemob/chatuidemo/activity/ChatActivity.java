/*
 * Shows a one-to-one chat with the account from the userId extra as plain lines of sender and
 * text, and sends text messages to it. refresh rebuilds the lines from all of the conversation's
 * messages, marks them read and notifies the adapter. send calls refresh again once a send
 * succeeds.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：extra userId 为对方的聊天账号
 */
public class ChatActivity extends BaseActivity {
	@ViewInject(R.id.chatList)
	private ListView chatList;
	@ViewInject(R.id.et_sendmessage)
	private EditText editText;
	private String userId;
	private EMConversation conversation;
	/**
	 * The adapter shares this list, so refresh clears and refills it in place rather than
	 * replacing it.
	 */
	private List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		initTitle();
		userId = getIntent().getStringExtra("userId");
		title.setText(userId);
		conversation = EMChatManager.getInstance().getConversation(userId);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		chatList.setAdapter(adapter);
		refresh();
	}

	/** 显示会话中的消息，并标为已读 */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		lines.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Each line is the sender's account, a full-width colon, then the message text.
			lines.add(message.getFrom() + "：" + ((TextMessageBody) message.getBody()).getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btn_send)
	public void send(View v) {
		String content = editText.getText().toString().trim();
		// Input that is empty or only whitespace sends nothing.
		if (content.length() == 0)
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// setReceipt makes the chat partner's account the recipient.
		message.setReceipt(userId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The input is cleared and the list rebuilt only after the chat service reports
				// success.
				editText.setText("");
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				Tools.showToast(ChatActivity.this, "发送失败：" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onResponse(String response, String url) {
	}
}
