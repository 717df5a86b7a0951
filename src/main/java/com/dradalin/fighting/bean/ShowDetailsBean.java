/*
 * The detailed form of one post: author (userid, nickname, photo, sex), a type code, club info,
 * the isApprove and isStore flags, and a storeId.
 */
package com.dradalin.fighting.bean;

public class ShowDetailsBean extends PersonalShowAndExerciseBean {
	/**
	 * The field is userid, lower-case, unlike ShowBean's userId, so the getter here is getUserid.
	 */
	private int userid, type, sex, isApprove, isStore, storeId;
	private String nickname, photoUrl;
	private ClubBean clubInfo;

	public int getUserid() { return userid; }
	public int getType() { return type; }
	public int getSex() { return sex; }
	public int getIsApprove() { return isApprove; }
	public int getIsStore() { return isStore; }
	public int getStoreId() { return storeId; }
	public String getNickname() { return nickname; }
	public String getPhotoUrl() { return photoUrl; }
	public ClubBean getClubInfo() { return clubInfo; }

	/**
	 * A separate shape for one reply: who wrote it, the text and its time. It does not extend the
	 * post base class, so it has no counts or attachments.
	 */
	public static class MyZoneReply {
		private int id, userid, sex;
		private String nickname, photoUrl, content;
		private Long replyDate;

		public int getId() { return id; }
		public int getUserid() { return userid; }
		public int getSex() { return sex; }
		public String getNickname() { return nickname; }
		public String getPhotoUrl() { return photoUrl; }
		public String getContent() { return content; }
		public Long getReplyDate() { return replyDate; }
	}
}
