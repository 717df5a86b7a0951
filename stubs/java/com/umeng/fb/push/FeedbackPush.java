// Stand-in for Umeng feedback's FeedbackPush: keeps the feedback messages it is given, in memory.
package com.umeng.fb.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPush {
	private static final FeedbackPush instance = new FeedbackPush();
	public final List<FBMessage> messages = new ArrayList<FBMessage>();

	public static FeedbackPush getInstance(Context context) {
		return instance;
	}

	public void dealFBMessage(FBMessage message) {
		messages.add(message);
	}
}
