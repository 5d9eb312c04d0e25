/*
 * A Gson model of one notice. Because content is a plain string, turning it into a ContentInfo
 * takes a second Gson parse by the caller.
 */
package com.example.insai.bean;

/**
 * 一条消息：type 4为H币，5为活动，其他为系统消息；content为文字或ContentInfo的JSON
 */
public class NoticeInfo {
	private int id;
	private int type;
	private int status;
	private String content;
	private String ctime;
	private int islook;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public int getIslook() {
		return islook;
	}
}
