/*
 * Describes one exercise action, stored as a row of the sport_info table and Serializable as a
 * whole object. Two constructors take the same ten values in different orders, and the second only
 * reorders its arguments and delegates to the first. The overload is chosen by the third argument:
 * an int picks the reordered one, a String the field-ordered one.
 */
package com.example.insai.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 一个运动动作：name为3位编号加名称，gif为动作文件地址，interval为标准用时（毫秒），
 * num为次数，type 1为传感器计数、3为计时，bt_text为下载按钮上的文字
 */
@Table(name = "sport_info")
public class SportInfo implements Serializable {
	/**
	 * autoGen is false, so the caller must supply id before saving, and two objects with the same
	 * id address the same row.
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
	@Column(name = "bt_text")
	private String bt_text;

	public SportInfo() {
	}

	/**
	 * Parameters follow the field order of the class.
	 */
	public SportInfo(int id, String name, String gif, int interval, int num, String place, String png, String profiles, int type, String bt_text) {
		this.id = id;
		this.name = name;
		this.gif = gif;
		this.interval = interval;
		this.num = num;
		this.place = place;
		this.png = png;
		this.profiles = profiles;
		this.type = type;
		this.bt_text = bt_text;
	}

	/**
	 * GuideActivity内置动作所用的参数顺序
	 */
	public SportInfo(int id, String name, int type, int interval, int num, String png, String gif, String place, String profiles, String bt_text) {
		// Maps the reordered arguments back: type moves to ninth place, gif and png trade places,
		// and place and profiles follow png. Both constructors therefore build identical objects
		// from the same values.
		this(id, name, gif, interval, num, place, png, profiles, type, bt_text);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGif() {
		return gif;
	}

	public int getInterval() {
		return interval;
	}

	public int getNum() {
		return num;
	}

	public String getPlace() {
		return place;
	}

	public String getPng() {
		return png;
	}

	public String getProfiles() {
		return profiles;
	}

	public int getType() {
		return type;
	}

	public String getBt_text() {
		return bt_text;
	}

	/**
	 * bt_text is the only field with a setter, so it is the only value callers can change after
	 * construction.
	 */
	public void setBt_text(String bt_text) {
		this.bt_text = bt_text;
	}
}
