/*
 * A Gson model that exposes only the type of one score entry.
 */
package com.example.insai.bean;

/**
 * 当天的一条积分记录，type为积分类型（2为签到）
 */
public class ScroeDetailInfo {
	private int type;

	public int getType() {
		return type;
	}
}
