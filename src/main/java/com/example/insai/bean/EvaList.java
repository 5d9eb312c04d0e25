/*
 * An evaluation entry, Serializable so it can be passed whole in an Intent extra.
 */
package com.example.insai.bean;

import java.io.Serializable;

/**
 * 一个测评：列表图片img和网页地址url
 */
public class EvaList implements Serializable {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
