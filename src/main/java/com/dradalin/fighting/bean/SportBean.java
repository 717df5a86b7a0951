/*
 * One sport label: an id and its display name.
 */
package com.dradalin.fighting.bean;

public class SportBean {
	private int id;
	private String labelName;

	public int getId() { return id; }
	public String getLabelName() { return labelName; }
}
