/*
 * A Gson envelope with Code and Message on top and the ScoreInfo totals under data.
 */
package com.example.insai.bean;

/**
 * 用户积分统计的返回
 */
public class ScoreJson {
	private int Code;
	private String Message;
	private ScoreInfo data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public ScoreInfo getData() {
		return data;
	}
}
