package com.dradalin.fighting.bean;

// A bookable slot: weekName groups the slots of one day, isFixInAdvance 0 = taken, 1 = free, 2 = locked; date and time label the day and the slot.
public class TimeBean {
	private int id, weekName, isFixInAdvance;
	private String date, time;

	public int getId() { return id; }
	public int getWeekName() { return weekName; }
	public int getIsFixInAdvance() { return isFixInAdvance; }
	public String getDate() { return date; }
	public String getTime() { return time; }
}
