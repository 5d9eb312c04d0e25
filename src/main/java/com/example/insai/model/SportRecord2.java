/*
 * Row type for sport_record2, holding one action of the current scheme and keyed by a
 * caller-supplied id. Several getters are aliases: getMid returns id, getSportKey returns name and
 * getTargetTime returns interval. Changing one of these fields therefore also changes what its
 * alias returns.
 */
package com.example.insai.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 当前运动方案中的动作，字段同SportInfo
 */
@Table(name = "sport_record2")
public class SportRecord2 implements Serializable {
	/**
	 * autoGen is false, so id must be set before saving, and rows are matched by this id.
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

	public SportRecord2() {
	}

	/**
	 * 动作id，上传运动记录时作mid
	 */
	public int getMid() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 按动作保存的进度以名称为键
	 */
	public String getSportKey() {
		// Two actions with equal names return equal keys.
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGif() {
		return gif;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * 计时动作的目标时间、计数动作的标准用时，均为interval（毫秒）
	 */
	public int getTargetTime() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * place, png and profiles have setters only, so this class never exposes them for reading.
	 */
	public void setPlace(String place) {
		this.place = place;
	}

	public void setPng(String png) {
		this.png = png;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
