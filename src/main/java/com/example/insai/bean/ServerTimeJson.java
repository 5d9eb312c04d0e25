/*
 * Pairs a status code with a nested DataBean holding a single Date, which callers read as
 * getData().getTime().
 */
package com.example.insai.bean;

import java.util.Date;

/**
 * 服务器时间
 */
public class ServerTimeJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private Date time;

		public Date getTime() {
			return time;
		}
	}
}
