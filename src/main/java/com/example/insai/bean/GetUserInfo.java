/*
 * A Gson model of the user profile. The is-prefixed fields are int flags rather than booleans, so
 * they are compared against numbers. Height, weight and birthday arrive as strings and need
 * parsing before any arithmetic.
 */
package com.example.insai.bean;

/**
 * 用户资料；code为企业ID，sex为"1"男、"2"女
 */
public class GetUserInfo {
	private int isphone;
	private int iswx;
	private int isgzh;
	private int isreview;
	private String wxname;
	private String name;
	private String birthday;
	private String height;
	private String weight;
	private String profession;
	private String company;
	private String department;
	private String code;
	private String phone;
	/**
	 * sex is a String, not an int, so comparisons must use equals against "1" or "2".
	 */
	private String sex;

	public int getIsphone() {
		return isphone;
	}

	public int getIswx() {
		return iswx;
	}

	public int getIsgzh() {
		return isgzh;
	}

	public int getIsreview() {
		return isreview;
	}

	public String getWxname() {
		return wxname;
	}

	public String getName() {
		return name;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getProfession() {
		return profession;
	}

	public String getCompany() {
		return company;
	}

	public String getDepartment() {
		return department;
	}

	public String getCode() {
		return code;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}
}
