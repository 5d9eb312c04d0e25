/*
 * A Gson envelope in which data carries the balance hcoincount next to the record list, so both
 * arrive in one reply and both need data to be non-null.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * H币余额和记录的返回
 */
public class MyHbJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int hcoincount;
		private List<MyHbInfo> result;

		public int getHcoincount() {
			return hcoincount;
		}

		public List<MyHbInfo> getResult() {
			return result;
		}
	}
}
