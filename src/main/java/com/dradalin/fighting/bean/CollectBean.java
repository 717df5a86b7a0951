/*
 * Describes one collected item: its type code, the reply time as a boxed Long that may be null,
 * the collected content, and a related user's profile.
 */
package com.dradalin.fighting.bean;

// A collected post (type 1) or good (type 4).
public class CollectBean {
	private int type;
	private Long replyDate;
	private JoinContent joinContent;
	private UserInfoBean userInfo;

	public int getType() { return type; }
	public Long getReplyDate() { return replyDate; }
	public JoinContent getJoinContent() { return joinContent; }
	public UserInfoBean getUserInfo() { return userInfo; }

	/**
	 * Fields absent from the data stay null for the strings and 0 for id and outPrice.
	 */
	public static class JoinContent {
		private int id;
		private String content, name, photoUrl, attachmentPath;
		private double outPrice;

		public int getId() { return id; }
		public String getContent() { return content; }
		public String getName() { return name; }
		public String getPhotoUrl() { return photoUrl; }
		public String getAttachmentPath() { return attachmentPath; }
		public double getOutPrice() { return outPrice; }
	}
}
