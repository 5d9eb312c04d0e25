/*
 * Row type for the sport_item_bean table, holding one scheme-library entry: server id, label,
 * image, value and a type string.
 */
package com.example.insai.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 运动方案库中的一项，本地缓存最多5条
 */
@Table(name = "sport_item_bean")
public class SportItemBean {
	@Column(name = "localId", isId = true)
	private int localId;
	@Column(name = "id")
	private int id;
	@Column(name = "label")
	private String label;
	@Column(name = "img")
	private String img;
	@Column(name = "value")
	private String value;
	/**
	 * type is stored as text here, unlike the int type of the action classes.
	 */
	@Column(name = "type")
	private String type;

	public SportItemBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
