/*
 * A read-only Gson model of one activity's details. Gson matches fields to JSON keys by name, so
 * renaming a field breaks parsing. Being Serializable lets a whole instance travel in an Intent
 * extra.
 */
package com.example.insai.bean;

import java.io.Serializable;

/**
 * 活动详情
 */
public class ActivityInfo implements Serializable {
	private int aid;
	private String name;
	private String stime;
	private String etime;
	private String gjctime;
	private String company;
	private String gjc;
	private String reward;
	private int cynum;
	private int bmnum;
	private int day;
	private int num;
	private int hcoin;

	public int getAid() {
		return aid;
	}

	public String getName() {
		return name;
	}

	public String getStime() {
		return stime;
	}

	public String getEtime() {
		return etime;
	}

	public String getGjctime() {
		return gjctime;
	}

	public String getCompany() {
		return company;
	}

	public String getGjc() {
		return gjc;
	}

	public String getReward() {
		return reward;
	}

	public int getCynum() {
		return cynum;
	}

	public int getBmnum() {
		return bmnum;
	}

	public int getDay() {
		return day;
	}

	public int getNum() {
		return num;
	}

	public int getHcoin() {
		return hcoin;
	}
}
