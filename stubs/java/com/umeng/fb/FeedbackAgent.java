// Stand-in for Umeng feedback's FeedbackAgent: no feedback service; the app's default conversation is
// kept in memory, and sync() sends what was added to it.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private static final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void sync() {
		conversation.sync();
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}
}
