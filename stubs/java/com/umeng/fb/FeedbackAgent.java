// Stand-in for Umeng feedback's FeedbackAgent: no feedback service, so its calls do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}
}
