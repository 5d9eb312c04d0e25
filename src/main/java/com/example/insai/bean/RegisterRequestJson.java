/*
 * Callers mostly read only Code and Message. data stays null in replies that have no data object,
 * so getData().getMno() needs a null check first.
 */
package com.example.insai.bean;

/**
 * 通用返回：Code、RequestId、Message，data中只有提现单号mno
 */
public class RegisterRequestJson {
	private int Code;
	private String RequestId;
	private String Message;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public String getRequestId() {
		return RequestId;
	}

	public String getMessage() {
		return Message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String mno;

		public String getMno() {
			return mno;
		}
	}
}
