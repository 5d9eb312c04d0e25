/*
 * Cached detail of one action in the action_detail table, keyed by a caller-set actionId. detPng
 * and detDesc each pack a whole list into a single text column.
 */
package com.example.insai.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 动作详情的本地缓存：图片地址和说明各以分隔符U+001F连接，按动作id存一条
 */
@Table(name = "action_detail")
public class ActionDetail {
	/**
	 * The Java field actionId maps to the column named id, so queries must use id as the column
	 * name.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int actionId;
	@Column(name = "detPng")
	private String detPng;
	@Column(name = "detDesc")
	private String detDesc;

	public ActionDetail() {
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public String getDetPng() {
		return detPng;
	}

	public void setDetPng(String detPng) {
		this.detPng = detPng;
	}

	public String getDetDesc() {
		return detDesc;
	}

	public void setDetDesc(String detDesc) {
		this.detDesc = detDesc;
	}
}
