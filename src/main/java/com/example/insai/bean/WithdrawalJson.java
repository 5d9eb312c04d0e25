/*
 * Parsed withdrawal history: a status code and a DataBean whose result list holds WithdrawalInfo
 * entries.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 提现记录的返回
 */
public class WithdrawalJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<WithdrawalInfo> result;

		public List<WithdrawalInfo> getResult() {
			return result;
		}
	}
}
