/*
 * One withdrawal entry with an int status, an int money amount and two time strings, txtime and
 * cgtime, all read-only.
 */
package com.example.insai.bean;

/**
 * 一条提现记录：status 0审核中、1成功，其他为失败；money以分计
 */
public class WithdrawalInfo {
	private int status;
	private int money;
	private String txtime;
	private String cgtime;

	public int getStatus() {
		return status;
	}

	public int getMoney() {
		return money;
	}

	public String getTxtime() {
		return txtime;
	}

	public String getCgtime() {
		return cgtime;
	}
}
