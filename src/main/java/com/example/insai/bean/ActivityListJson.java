/*
 * A Gson envelope for the activity list, with the three groups read from the keys joininglist,
 * waitlist and oldjoinlist under data.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 活动列表的返回：正在参加、可参加、已结束三组
 */
public class ActivityListJson {
	private int Code;
	private String Message;
	private DataBean data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * Gson leaves a list null when its key is missing from the reply, so callers should check each
	 * list before iterating.
	 */
	public static class DataBean {
		private List<ActivityListInfo> joininglist;
		private List<ActivityListInfo> waitlist;
		private List<ActivityListInfo> oldjoinlist;

		public List<ActivityListInfo> getJoininglist() {
			return joininglist;
		}

		public List<ActivityListInfo> getWaitlist() {
			return waitlist;
		}

		public List<ActivityListInfo> getOldjoinlist() {
			return oldjoinlist;
		}
	}
}
