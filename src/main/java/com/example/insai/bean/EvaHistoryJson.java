/*
 * A Gson envelope whose data.result holds the records; either level is null if the reply lacks it.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 用户测评记录的返回
 */
public class EvaHistoryJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<EvaHistoryInfo> result;

		public List<EvaHistoryInfo> getResult() {
			return result;
		}
	}
}
