/*
 * A Gson envelope with Code and Message at the top and the profile in data.
 */
package com.example.insai.bean;

/**
 * 用户资料的返回
 */
public class GetUserInfoJson {
	private int Code;
	private String Message;
	private GetUserInfo data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public GetUserInfo getData() {
		return data;
	}
}
