/*
 * Holds the list of SendIdInfo entries that Gson parses from the result key.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 部门列表
 */
public class SendIdData {
	private List<SendIdInfo> result;

	public List<SendIdInfo> getResult() {
		return result;
	}
}
