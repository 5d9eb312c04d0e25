/*
 * Parsed one-day points response: a status code and a DataBean whose result list holds
 * TaskListInfo entries.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 某天积分记录的返回
 */
public class TaskListJson {
	private int Code;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<TaskListInfo> result;

		public List<TaskListInfo> getResult() {
			return result;
		}
	}
}
