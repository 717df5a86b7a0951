// Stand-in for the Easemob SDK's EMMessage (text messages only).
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	String from, to;
	private MessageBody body;

	/**
	 * Ignores type; the SDK stores it.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public String getFrom() {
		return from;
	}
}
