/*
 * A Gson envelope whose department list is reached through getData().getResult().
 */
package com.example.insai.bean;

/**
 * 部门列表的返回
 */
public class SendIDJson {
	private int Code;
	private String Message;
	private SendIdData data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public SendIdData getData() {
		return data;
	}
}
