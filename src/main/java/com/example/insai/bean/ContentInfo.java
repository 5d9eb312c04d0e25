/*
 * A Gson model for the JSON held in a notice's content, read through the camelCase keys hCoin,
 * sTime and eTime.
 */
package com.example.insai.bean;

/**
 * H币和活动消息的内容
 */
public class ContentInfo {
	private int hCoin;
	private String name;
	private String sTime;
	private String eTime;

	public int getHCoin() {
		return hCoin;
	}

	public String getName() {
		return name;
	}

	public String getSTime() {
		return sTime;
	}

	public String getETime() {
		return eTime;
	}
}
