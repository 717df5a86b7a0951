/*
 * Holds the logged-in member's id, IM account, IM password and photo; ddmoney and urlPrefix can be
 * written but have no getters in this class.
 */
package com.dradalin.fighting.bean;

// The logged-in member (login reply userInfo).
public class UserBean {
	private int id, ddmoney;
	private String imAccount, imPwd, photoUrl, urlPrefix;

	public int getId() { return id; }
	public String getImAccount() { return imAccount; }
	public String getImPwd() { return imPwd; }
	public String getPhotoUrl() { return photoUrl; }
	public void setDdmoney(int ddmoney) { this.ddmoney = ddmoney; }
	public void setUrlPrefix(String urlPrefix) { this.urlPrefix = urlPrefix; }
}
