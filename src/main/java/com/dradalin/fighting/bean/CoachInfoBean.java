/*
 * Holds a coach's profile: identity, location text, contact, body data, two prices, coordinates
 * and a list of attachments that each carry only a path. Only province, city, venue and distance
 * have setters, so code can fill in location or a computed distance after the object exists, while
 * every other field stays read-only.
 */
package com.dradalin.fighting.bean;

import java.util.List;

public class CoachInfoBean {
	private int id, sex, age;
	/**
	 * Height, weight and distance are strings, not numbers, so any unit is part of the text;
	 * distance fits the form Tools.countDistance returns, such as "850m" or "1.2km".
	 */
	private String name, photoUrl, province, city, venue, phone, specialty, occupation, height, weight, summary, about, distance;
	/**
	 * Coordinates are primitives, so a coach without them reads 0.0 rather than null.
	 */
	private double oddPrice, ladderPlayerPrice, latitude, longitude;
	private List<Attachment> attachment;

	public int getId() { return id; }
	public int getSex() { return sex; }
	public int getAge() { return age; }
	public String getName() { return name; }
	public String getPhotoUrl() { return photoUrl; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getVenue() { return venue; }
	public String getPhone() { return phone; }
	public String getSpecialty() { return specialty; }
	public String getOccupation() { return occupation; }
	public String getHeight() { return height; }
	public String getWeight() { return weight; }
	public String getSummary() { return summary; }
	public String getAbout() { return about; }
	public String getDistance() { return distance; }
	public double getOddPrice() { return oddPrice; }
	public double getLadderPlayerPrice() { return ladderPlayerPrice; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public List<Attachment> getAttachment() { return attachment; }
	public void setProvince(String province) { this.province = province; }
	public void setCity(String city) { this.city = city; }
	public void setVenue(String venue) { this.venue = venue; }
	public void setDistance(String distance) { this.distance = distance; }

	public static class Attachment {
		private String attachmentPath;

		public String getAttachmentPath() { return attachmentPath; }
	}
}
