/*
 * A Gson model for one evaluation record that exposes only its ctime string.
 */
package com.example.insai.bean;

/**
 * 一条测评记录
 */
public class EvaHistoryInfo {
	private String ctime;

	public String getCtime() {
		return ctime;
	}
}
