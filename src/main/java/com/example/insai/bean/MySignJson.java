/*
 * A Gson envelope in which data.num and data.result are separate fields, so num is not derived
 * here from the list size.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 签到记录的返回：签到天数num和签到时间列表
 */
public class MySignJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int num;
		private List<MySignInfo> result;

		public int getNum() {
			return num;
		}

		public List<MySignInfo> getResult() {
			return result;
		}
	}
}
