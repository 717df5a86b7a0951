/*
 * Maps an IM account to a member's id, sex, photo, nickname and coordinates. The no-argument
 * constructor and the setters let a row be built empty and filled field by field, while the
 * seven-argument constructor fills everything but id in one call, leaving id at 0.
 */
package com.dradalin.fighting.bean;

// Row of the DbUtils table that maps IM accounts to members; id is the key.
public class ImUser {
	/**
	 * id has neither getter nor setter here, so only code that reaches the field directly reads or
	 * writes it.
	 */
	private int id, userId, sex;
	private String imAccount, photoUrl, nickname;
	private double longitude, latitude;

	public ImUser() {
	}

	/**
	 * Longitude comes before latitude in this signature, so a caller holding a (lat, lng) pair
	 * must pass them swapped.
	 */
	public ImUser(int userId, String imAccount, int sex, String photoUrl, String nickname, double longitude, double latitude) {
		this.userId = userId;
		this.imAccount = imAccount;
		this.sex = sex;
		this.photoUrl = photoUrl;
		this.nickname = nickname;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public int getUserId() { return userId; }
	public int getSex() { return sex; }
	public String getImAccount() { return imAccount; }
	public String getPhotoUrl() { return photoUrl; }
	public String getNickname() { return nickname; }
	public double getLongitude() { return longitude; }
	public double getLatitude() { return latitude; }
	public void setUserId(int userId) { this.userId = userId; }
	public void setSex(int sex) { this.sex = sex; }
	public void setImAccount(String imAccount) { this.imAccount = imAccount; }
	public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
}
