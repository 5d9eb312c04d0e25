/*
 * Code and Message are capitalized to match the JSON keys, since Gson matches field names
 * case-sensitively.
 */
package com.example.insai.bean;

/**
 * 单个活动的返回，data为空表示没有活动
 */
public class ActivityJson {
	private int Code;
	private String Message;
	private ActivityInfo data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public ActivityInfo getData() {
		return data;
	}
}
