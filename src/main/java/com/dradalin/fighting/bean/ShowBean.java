/*
 * A post plus its author's id, sex and photo; setSex lets a caller overwrite sex after the post is
 * built.
 */
package com.dradalin.fighting.bean;

public class ShowBean extends PersonalShowAndExerciseBean {
	private int userId, sex;
	private String photoUrl;

	public int getUserId() { return userId; }
	public int getSex() { return sex; }
	public String getPhotoUrl() { return photoUrl; }
	public void setSex(int sex) { this.sex = sex; }
}
