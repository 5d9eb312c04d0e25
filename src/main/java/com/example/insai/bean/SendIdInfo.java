/*
 * Carries one name field, filled when a response is parsed and read through its getter.
 */
package com.example.insai.bean;

/**
 * 一个部门
 */
public class SendIdInfo {
	private String name;

	public String getName() {
		return name;
	}
}
