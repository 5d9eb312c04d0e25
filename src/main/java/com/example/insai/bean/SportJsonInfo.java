/*
 * Parsed response with a status code and a data object whose sportresult list holds SportInfo
 * actions.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 方案动作列表的返回
 */
public class SportJsonInfo {
	private int Code;
	private SportDataInfo data;

	public int getCode() {
		return Code;
	}

	/**
	 * The getter name differs from the field name: it returns data.
	 */
	public SportDataInfo getSportDataInfo() {
		return data;
	}

	public static class SportDataInfo {
		private List<SportInfo> sportresult;

		public List<SportInfo> getSportresult() {
			return sportresult;
		}
	}
}
