/*
 * Holds one club: a numeric id and manNum count, hxGroupid, name, logo, about text, two sport
 * labels, a distance string and coordinates, plus its attachments. Each attachment has an id, mode
 * and path. On the club, only about and distance can be set after building, while every attachment
 * field has a setter.
 */
package com.dradalin.fighting.bean;

import java.util.List;

public class ClubBean {
	private int id, manNum;
	private String hxGroupid, teamName, logoUrl, about, sportLabel, sportsLabelName, distance;
	private double latitude, longitude;
	private List<Attachment> attachment;

	public int getId() { return id; }
	public int getManNum() { return manNum; }
	public String getHxGroupid() { return hxGroupid; }
	public String getTeamName() { return teamName; }
	public String getLogoUrl() { return logoUrl; }
	public String getAbout() { return about; }
	public String getSportLabel() { return sportLabel; }
	public String getSportsLabelName() { return sportsLabelName; }
	/**
	 * Distance is kept as text, so any number formatting happens before setDistance.
	 */
	public String getDistance() { return distance; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public List<Attachment> getAttachment() { return attachment; }
	public void setAbout(String about) { this.about = about; }
	public void setDistance(String distance) { this.distance = distance; }

	public static class Attachment {
		private int id, mode;
		private String attachmentPath;

		public int getId() { return id; }
		public int getMode() { return mode; }
		public String getAttachmentPath() { return attachmentPath; }
		public void setId(int id) { this.id = id; }
		public void setMode(int mode) { this.mode = mode; }
		public void setAttachmentPath(String attachmentPath) { this.attachmentPath = attachmentPath; }
	}
}
