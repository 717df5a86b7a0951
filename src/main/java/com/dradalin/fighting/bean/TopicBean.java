/*
 * One topic with id, title, body text and image URL, all read-only.
 */
package com.dradalin.fighting.bean;

public class TopicBean {
	private int id;
	private String title, content, imgUrl;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getImgUrl() { return imgUrl; }
}
