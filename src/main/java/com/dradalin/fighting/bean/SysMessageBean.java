package com.dradalin.fighting.bean;

// A pushed system message, kept in the DbUtils table; id is the key.
public class SysMessageBean {
	private int id;
	private String title, contents, date, weburl;

	public SysMessageBean() {
	}

	public SysMessageBean(String title, String contents, String date, String weburl) {
		this.title = title;
		this.contents = contents;
		this.date = date;
		this.weburl = weburl;
	}

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getContents() { return contents; }
	public String getDate() { return date; }
	public String getWeburl() { return weburl; }
}
