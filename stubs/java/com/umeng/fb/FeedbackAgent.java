// Stand-in for Umeng feedback's FeedbackAgent: no feedback service; its conversation screen is the app's own
// activity.me.FeedBackActivity, which hands the text to FeedbackPush.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".activity.me.FeedBackActivity"));
	}
}
