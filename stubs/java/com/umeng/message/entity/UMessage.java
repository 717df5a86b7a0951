// Stand-in for Umeng push's UMessage: a pushed message, with the web page it opens.
package com.umeng.message.entity;

public class UMessage {
	public final String title;
	public final String text;
	public final String url;

	public UMessage(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
	}
}
