/*
 * Describes a nearby member with IM account, nickname, photo, about text, age, sex and
 * coordinates; distance is the only writable field. It is Serializable so it can be passed as an
 * Intent extra, and two instances count as equal whenever their ids match.
 */
package com.dradalin.fighting.bean;

import java.io.Serializable;

public class MemberBean implements Serializable {
	private int id, sex, age;
	private String imAccount, nickname, photoUrl, about, distance;
	private double latitude, longitude;

	public int getId() { return id; }
	public int getSex() { return sex; }
	public int getAge() { return age; }
	public String getImAccount() { return imAccount; }
	public String getNickname() { return nickname; }
	public String getPhotoUrl() { return photoUrl; }
	public String getAbout() { return about; }
	public String getDistance() { return distance; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public void setDistance(String distance) { this.distance = distance; }

	// Same member, same id: MainActivity finds a marker's member in its list with indexOf.
	@Override
	public boolean equals(Object o) { return o instanceof MemberBean && ((MemberBean) o).id == id; }

	/**
	 * Returns id, so members that are equal by id also share a hash code, as equals requires.
	 */
	@Override
	public int hashCode() { return id; }
}
