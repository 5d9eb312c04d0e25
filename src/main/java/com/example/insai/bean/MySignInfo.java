/*
 * A Gson model of one check-in, holding only its checkintime string.
 */
package com.example.insai.bean;

/**
 * 一次签到
 */
public class MySignInfo {
	private String checkintime;

	public String getCheckintime() {
		return checkintime;
	}
}
