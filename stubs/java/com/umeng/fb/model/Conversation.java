// Stand-in for Umeng feedback's Conversation: the user's replies, kept in memory; a sync hands the
// replies added since the last one to the feedback service, here the list synced.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<String> replies = new ArrayList<String>();
	/** The replies the feedback service has been sent, in order. */
	public final List<String> synced = new ArrayList<String>();

	public synchronized void addUserReply(String content) {
		replies.add(content);
	}

	public synchronized void sync() {
		synced.addAll(replies.subList(synced.size(), replies.size()));
	}
}
