/*
 * A mutable alarm record holding the time, name, enabled flag, tone and a seven-slot weekly repeat
 * array.
 */
package com.example.insai.bean;

/**
 * 一个提醒闹钟，由AlarmDBManager存取；repeating_days下标0为周日，1至6为周一至周六
 */
public class AlarmInfo {
	private long id;
	private String name;
	private int hour;
	private int minute;
	private boolean enable;
	private String tone;
	/**
	 * Always seven slots. The per-day getter and setter index it directly, so a day outside 0–6
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private boolean[] repeating_days = new boolean[7];

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public boolean getRepeating_day(int day) {
		return repeating_days[day];
	}

	public void setRepeating_day(int day, boolean repeating) {
		repeating_days[day] = repeating;
	}

	/**
	 * This stores the given reference without copying it, so later changes to that array show
	 * here, and an array shorter than seven makes the higher days throw.
	 */
	public void setRepeating_days(boolean[] repeating_days) {
		this.repeating_days = repeating_days;
	}
}
