/*
 * A write-only request body built with setters, whose field names become the JSON keys. Int fields
 * left unset stay 0, and an unset list stays null, which Gson omits by default.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 上传运动记录的请求体
 */
public class InsertUserJson {
	private String token;
	private int type;
	private int integral;
	private List<InsertUserInfo> list;
	private int id;
	private int perfect;

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setList(List<InsertUserInfo> list) {
		this.list = list;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPerfect(int perfect) {
		this.perfect = perfect;
	}
}
