package com.elrino.mycomics.free.model;

/**
 * Weekly schedule of one notification service, stored by name. The day is a Calendar day of week,
 * the hour runs 1 to 12 and the indicator is 0 for AM, 1 for PM.
 */
public class NotificationConfiguration {

	private String name = null;
	private boolean enabled = false;
	private int dayOfWeek = -1;
	private int hourOfDay = -1;
	private int minuteOfHour = -1;
	private int timeOfDayIndicator = -1;

	public NotificationConfiguration() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getHourOfDay() {
		return hourOfDay;
	}

	public void setHourOfDay(int hourOfDay) {
		this.hourOfDay = hourOfDay;
	}

	public int getMinuteOfHour() {
		return minuteOfHour;
	}

	public void setMinuteOfHour(int minuteOfHour) {
		this.minuteOfHour = minuteOfHour;
	}

	public int getTimeOfDayIndicator() {
		return timeOfDayIndicator;
	}

	public void setTimeOfDayIndicator(int timeOfDayIndicator) {
		this.timeOfDayIndicator = timeOfDayIndicator;
	}
}
