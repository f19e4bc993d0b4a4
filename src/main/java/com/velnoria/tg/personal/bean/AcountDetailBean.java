/*
 * Holds one account-detail result in mutable fields, each with a plain setter and getter. The
 * message and error text are strings, and the available balance, receive amount, receive interest,
 * frozen amount and sumCpsReward are doubles.
 */
package com.velnoria.tg.personal.bean;

public class AcountDetailBean {
	/**
	 * Fields that are never set keep Java defaults: 0.0 for the doubles and null for msg and
	 * error. A getter therefore cannot tell an unset amount from a real zero.
	 */
	private String msg;
	private double availableBalance;
	private double receiveAmount;
	private double receiveInterst;
	private double freeze;
	private String error;
	private double sumCpsReward;
	public void setSumCpsReward(double sumCpsReward) {
		this.sumCpsReward = sumCpsReward;
	}
	public void setError(String error) {
		this.error = error;
	}
	
	public void setFreeze(double freeze) {
		this.freeze = freeze;
	}
	public void setReceiveInterst(double receiveInterst) {
		this.receiveInterst = receiveInterst;
	}
	public void setReceiveAmount(double receiveAmount) {
		this.receiveAmount = receiveAmount;
	}
	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public double getSumCpsReward() {
		return sumCpsReward;
	}
	public String getError() {
		return error;
	}
	
	public double getFreeze() {
		return freeze;
	}
	public double getReceiveInterst() {
		return receiveInterst;
	}
	public double getReceiveAmount() {
		return receiveAmount;
	}
	public double getAvailableBalance() {
		return availableBalance;
	}
	public String getMsg() {
		return msg;
	}
}
