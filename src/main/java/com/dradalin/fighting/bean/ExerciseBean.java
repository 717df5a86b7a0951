package com.dradalin.fighting.bean;

// type 2 is a club post (clubId, teamName, logoUrl).
public class ExerciseBean extends ShowBean {
	private int clubId, type;
	private String nickname, teamName, logoUrl;

	public int getClubId() { return clubId; }
	public int getType() { return type; }
	public String getNickname() { return nickname; }
	public String getTeamName() { return teamName; }
	public String getLogoUrl() { return logoUrl; }
}
