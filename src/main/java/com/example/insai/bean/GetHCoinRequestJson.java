/*
 * A Gson envelope with Code and RequestId; reading the earned amount through getData().getHcoin()
 * requires data to be present.
 */
package com.example.insai.bean;

/**
 * 上传运动记录的返回，data中为本次获得的H币
 */
public class GetHCoinRequestJson {
	private int Code;
	private String RequestId;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public String getRequestId() {
		return RequestId;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int hcoin;

		public int getHcoin() {
			return hcoin;
		}
	}
}
