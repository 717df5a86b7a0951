// Stand-in for Umeng feedback's FBMessage: a feedback text.
package com.umeng.fb.push;

public class FBMessage {
	public final String text;

	public FBMessage(String text) {
		this.text = text;
	}
}
