/*
 * A read-only model for one row of the activity list, filled by Gson through reflection because it
 * has no setters or constructors.
 */
package com.example.insai.bean;

/**
 * 活动列表中的一项，status 1已参加、99可参加、0审核中，其他为已结束
 */
public class ActivityListInfo {
	private int aid;
	private String name;
	private String stime;
	private String etime;
	private int num;
	private int status;

	public int getAid() {
		return aid;
	}

	public String getName() {
		return name;
	}

	public String getStime() {
		return stime;
	}

	public String getEtime() {
		return etime;
	}

	public int getNum() {
		return num;
	}

	public int getStatus() {
		return status;
	}
}
