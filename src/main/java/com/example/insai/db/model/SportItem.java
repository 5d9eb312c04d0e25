/*
 * Row type for the sport_item table. It is filled one field at a time through setters and has no
 * getters. Its columns match SportInfo except that bt_text is absent.
 */
package com.example.insai.db.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 引导页保存的运动动作
 */
@Table(name = "sport_item")
public class SportItem {
	/**
	 * autoGen is false, so the caller must set id before saving, and saving another item with the
	 * same id addresses the same row.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "gif")
	private String gif;
	@Column(name = "interval")
	private int interval;
	@Column(name = "num")
	private int num;
	@Column(name = "place")
	private String place;
	@Column(name = "png")
	private String png;
	@Column(name = "profiles")
	private String profiles;
	@Column(name = "type")
	private int type;

	public SportItem() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setPng(String png) {
		this.png = png;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public void setType(int type) {
		this.type = type;
	}
}
