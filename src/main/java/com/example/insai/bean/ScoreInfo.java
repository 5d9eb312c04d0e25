/*
 * A Gson model of score totals; the list element type is ScroeDetailInfo, while the JSON key
 * itself stays result.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 积分统计：签到天数innum、总积分integraltotal、num，result为当天的积分记录
 */
public class ScoreInfo {
	private int innum;
	private int integraltotal;
	private int num;
	private List<ScroeDetailInfo> result;

	public int getInnum() {
		return innum;
	}

	public int getIntegraltotal() {
		return integraltotal;
	}

	public int getNum() {
		return num;
	}

	public List<ScroeDetailInfo> getResult() {
		return result;
	}
}
