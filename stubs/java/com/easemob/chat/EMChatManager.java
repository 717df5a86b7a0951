// Stand-in for the Easemob SDK's EMChatManager: an in-process, in-memory chat service. Login succeeds
// for a non-empty account and password; each account keeps its conversations in memory; a sent text
// lands in the sender's conversation and, unread, in the receiver's; a text to no account fails. Callbacks
// run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	static String loggedIn() throws EaseMobException {
		if (instance.currentUser == null) throw new EaseMobException("not logged in");
		return instance.currentUser;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "invalid user name or password");
		} else {
			currentUser = username;
			callback.onSuccess();
		}
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		listener.onConnected();
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return conversations.computeIfAbsent(currentUser, k -> new LinkedHashMap<>());
	}

	public synchronized EMConversation getConversation(String username) {
		return getAllConversations().computeIfAbsent(username, EMConversation::new);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		if (message.to == null || message.to.isEmpty()) {
			callback.onError(-1, "no such user");
			return;
		}
		message.from = currentUser;
		getConversation(message.to).messages.add(message);
		if (!message.to.equals(currentUser)) {
			EMConversation other = conversations.computeIfAbsent(message.to, k -> new LinkedHashMap<>())
					.computeIfAbsent(currentUser, EMConversation::new);
			other.messages.add(message);
			other.unread++;
		}
		callback.onSuccess();
	}
}
