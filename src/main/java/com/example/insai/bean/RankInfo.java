/*
 * A Gson model for one ranking row; integral is a String here, unlike the int userintegral in
 * RankDataInfo.
 */
package com.example.insai.bean;

/**
 * 排行榜中的一名
 */
public class RankInfo {
	private int rank;
	private String name;
	private String integral;

	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public String getIntegral() {
		return integral;
	}
}
