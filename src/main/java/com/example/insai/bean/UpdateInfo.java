/*
 * Mutable holder for a version string, a description and a url. description can be set but has no
 * getter, so callers read back only version and url.
 */
package com.example.insai.bean;

/**
 * 版本更新信息，由UpdateInfoService从update.txt读出
 */
public class UpdateInfo {
	private String version;
	private String description;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
