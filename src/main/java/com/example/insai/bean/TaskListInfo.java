/*
 * One points entry with an int type, a time string and the points jf.
 */
package com.example.insai.bean;

/**
 * 一条积分记录：类型、时间、积分jf
 */
public class TaskListInfo {
	private int type;
	private String time;
	private int jf;

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public int getJf() {
		return jf;
	}
}
