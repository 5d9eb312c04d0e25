/*
 * A Gson model for a ranking page; the user's own rank and points are separate fields, so they are
 * available even when the user is not listed in result.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 排行榜：当前用户的名字、积分、名次，result为本页排名
 */
public class RankDataInfo {
	private String name;
	private int userintegral;
	private int userrank;
	private List<RankInfo> result;

	public String getName() {
		return name;
	}

	public int getUserintegral() {
		return userintegral;
	}

	public int getUserrank() {
		return userrank;
	}

	public List<RankInfo> getResult() {
		return result;
	}
}
