/*
 * Carries an assets summary in mutable fields, each with a plain setter and getter: a message, an
 * int error code, and available balance, total balance and total income as doubles.
 */
package com.velnoria.tg.personal.bean;

public class AssetsInfoBean {
	private String msg;
	private double availableBalance;
	private double totalBalance;
	private double totalIncome;
	/**
	 * This error is an int that stays 0 until set, unlike the string error in AcountDetailBean.
	 */
	private int error;
	public void setError(int error) {
		this.error = error;
	}
	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}
	public void setTotalBalance(double totalBalance) {
		this.totalBalance = totalBalance;
	}
	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getError() {
		return error;
	}
	public double getTotalIncome() {
		return totalIncome;
	}
	public double getTotalBalance() {
		return totalBalance;
	}
	public double getAvailableBalance() {
		return availableBalance;
	}
	public String getMsg() {
		return msg;
	}
}
