/*
 * Holds one course: level, name, start and end times, teaching address and period, a remark, a
 * price and attachment paths.
 */
package com.dradalin.fighting.bean;

import java.util.List;

public class CourseContentBean {
	private int id, level;
	/**
	 * Start and end times are plain strings, so ordering or comparing them means parsing them
	 * first.
	 */
	private String name, startTime, endTime, giveLessonsAddress, giveLessonsPeriod, remark;
	private double price;
	private List<Attach> attachment;

	public int getId() { return id; }
	public int getLevel() { return level; }
	public String getName() { return name; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public String getGiveLessonsAddress() { return giveLessonsAddress; }
	public String getGiveLessonsPeriod() { return giveLessonsPeriod; }
	public String getRemark() { return remark; }
	public double getPrice() { return price; }
	public List<Attach> getAttachment() { return attachment; }

	// AdminPopupwindow lists the courses through an ArrayAdapter.
	@Override
	public String toString() { return name; }

	public static class Attach {
		private String attachmentPath;

		public String getAttachmentPath() { return attachmentPath; }
	}
}
