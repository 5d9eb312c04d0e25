/*
 * A Gson model for one H-coin entry: a time string and an hcoin amount.
 */
package com.example.insai.bean;

/**
 * 一条H币记录
 */
public class MyHbInfo {
	private String time;
	private int hcoin;

	public String getTime() {
		return time;
	}

	public int getHcoin() {
		return hcoin;
	}
}
