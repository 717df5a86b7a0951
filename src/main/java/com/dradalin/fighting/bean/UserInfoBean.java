/*
 * A member's full profile: identity, sex, age, ddmoney, phone and receive address, interests, body
 * data, occupation, IM account, a URL prefix, birthday, coordinates and a list of ClubBean. It has
 * no setters, so every field is read as delivered.
 */
package com.dradalin.fighting.bean;

import java.util.List;

public class UserInfoBean {
	private int id, sex, age, ddmoney;
	/**
	 * Height and weight are text, so any units belong to the string itself.
	 */
	private String nickname, phone, receiveAddress, loves, photoUrl, oftenAppear, height, weight, occupation, about, imAccount, urlPrefix;
	/**
	 * Boxed and possibly null; age is a separate field, not computed from it.
	 */
	private Long birthday;
	private double latitude, longitude;
	private List<ClubBean> clubContent;

	public int getId() { return id; }
	public int getSex() { return sex; }
	public int getAge() { return age; }
	public int getDdmoney() { return ddmoney; }
	public String getNickname() { return nickname; }
	public String getPhone() { return phone; }
	public String getReceiveAddress() { return receiveAddress; }
	public String getLoves() { return loves; }
	public String getPhotoUrl() { return photoUrl; }
	public String getOftenAppear() { return oftenAppear; }
	public String getHeight() { return height; }
	public String getWeight() { return weight; }
	public String getOccupation() { return occupation; }
	public String getAbout() { return about; }
	public String getImAccount() { return imAccount; }
	public String getUrlPrefix() { return urlPrefix; }
	public Long getBirthday() { return birthday; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public List<ClubBean> getClubContent() { return clubContent; }
}
