/*
 * Parsed single-withdrawal reply: a response code plus a DataBean carrying only an int status.
 */
package com.example.insai.bean;

/**
 * 单笔提现状态的返回
 */
public class WithdrawalingJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
