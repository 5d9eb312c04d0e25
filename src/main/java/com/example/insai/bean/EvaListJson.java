/*
 * A Gson envelope for evaluations, with the list at data.result; both levels may be null.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 测评列表的返回
 */
public class EvaListJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<EvaList> result;

		public List<EvaList> getResult() {
			return result;
		}
	}
}
