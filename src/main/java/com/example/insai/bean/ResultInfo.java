/*
 * Serializable so it can travel in an Intent extra; it carries only a url.
 */
package com.example.insai.bean;

import java.io.Serializable;

/**
 * WebActivity要打开的网页
 */
public class ResultInfo implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}
}
