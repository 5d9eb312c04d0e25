/*
 * Write-only, with setters and no getters, so its fields are read only through reflection, as when
 * Gson serializes it.
 */
package com.example.insai.bean;

/**
 * 上传运动记录中的一个动作：动作id、得分、用时（秒）
 */
public class InsertUserInfo {
	private int mid;
	private int perfect;
	private int longtime;

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setPerfect(int perfect) {
		this.perfect = perfect;
	}

	public void setLongtime(int longtime) {
		this.longtime = longtime;
	}
}
