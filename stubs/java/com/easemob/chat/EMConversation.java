// Stand-in for the Easemob SDK's EMConversation: a one-to-one conversation kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, ChatRoom
	}

	final List<EMMessage> messages = new ArrayList<>();
	int unread;
	private final String username;

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * This stub always returns Chat; the SDK reports the conversation's actual type.
	 */
	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
