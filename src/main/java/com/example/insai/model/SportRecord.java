/*
 * Caches an action row in sport_record under the scheme it belongs to. Its primary key, recordKey,
 * is never set directly: setId and setKeyPlace each rebuild it as keyPlace + "_" + id from the
 * current values of both fields.
 */
package com.example.insai.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 各方案动作的本地缓存，keyPlace为所属方案id；同一动作可属于多个方案，
 * 所以主键由keyPlace和动作id组成
 */
@Table(name = "sport_record")
public class SportRecord {
	/**
	 * The key is derived from keyPlace and id; keyPlace "7" with id 12 gives "7_12". Either setter
	 * order works, because each setter recomputes the key from both fields. If keyPlace is never
	 * set the key becomes "null_12", and if id is never set it ends in "_0".
	 */
	@Column(name = "recordKey", isId = true, autoGen = false)
	private String recordKey;
	@Column(name = "id")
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
	/**
	 * The column is named btText in camel case, unlike the bt_text column of SportInfo.
	 */
	@Column(name = "btText")
	private String btText;
	@Column(name = "keyPlace")
	private String keyPlace;

	public SportRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		recordKey = keyPlace + "_" + id;
	}

	public String getName() {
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

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPng() {
		return png;
	}

	public void setPng(String png) {
		this.png = png;
	}

	public String getProfiles() {
		return profiles;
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

	public String getBtText() {
		return btText;
	}

	public void setBtText(String btText) {
		this.btText = btText;
	}

	public String getKeyPlace() {
		return keyPlace;
	}

	public void setKeyPlace(String keyPlace) {
		this.keyPlace = keyPlace;
		recordKey = keyPlace + "_" + id;
	}
}
