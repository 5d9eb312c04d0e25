/*
 * A Gson envelope for notices. getNoticeDataInfo reads the field data, which is the key Gson
 * matches, so the list is reached through getNoticeDataInfo().getResult().
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 消息列表的返回，data中的result为消息
 */
public class NoticeJsonInfo {
	private int Code;
	private String RequestId;
	private String Message;
	private NoticeDataInfo data;

	public int getCode() {
		return Code;
	}

	public String getRequestId() {
		return RequestId;
	}

	public String getMessage() {
		return Message;
	}

	public NoticeDataInfo getNoticeDataInfo() {
		return data;
	}

	public static class NoticeDataInfo {
		private List<NoticeInfo> result;

		public List<NoticeInfo> getResult() {
			return result;
		}
	}
}
