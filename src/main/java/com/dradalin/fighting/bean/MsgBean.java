/*
 * Describes one notification about a post: who acted (userId, nickname, photo, sex), the action
 * type, the text, the reply time as a nullable Long, and the post both by id and as a full object.
 */
package com.dradalin.fighting.bean;

// A praise (type 0) or comment on one of my posts (zoneContent).
public class MsgBean {
	private int userId, sex, type, zoneId;
	private String nickname, photoUrl, content;
	private Long replyDate;
	private PersonalShowAndExerciseBean zoneContent;

	public int getUserId() { return userId; }
	public int getSex() { return sex; }
	public int getType() { return type; }
	public int getZoneId() { return zoneId; }
	public String getNickname() { return nickname; }
	public String getPhotoUrl() { return photoUrl; }
	public String getContent() { return content; }
	public Long getReplyDate() { return replyDate; }
	public PersonalShowAndExerciseBean getZoneContent() { return zoneContent; }
}
