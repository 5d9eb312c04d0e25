/*
 * A Gson envelope whose getRankData returns the field data, named to match the JSON key.
 */
package com.example.insai.bean;

/**
 * 排行榜的返回
 */
public class RankJsonInfo {
	private int Code;
	private String RequestId;
	private RankDataInfo data;

	public int getCode() {
		return Code;
	}

	public String getRequestId() {
		return RequestId;
	}

	public RankDataInfo getRankData() {
		return data;
	}
}
