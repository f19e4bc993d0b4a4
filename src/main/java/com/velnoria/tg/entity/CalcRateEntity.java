/*
 * Holds seven double results of a calculation with plain accessors; no calculation happens in this
 * class.
 */
package com.velnoria.tg.entity;

public class CalcRateEntity {
	/**
	 * Values are binary doubles, so 0.1 + 0.2 yields 0.30000000000000004; round before showing
	 * money.
	 */
	private double amount;
	private double earning;
	private double interest;
	private double award;
	private double monPay;
	/**
	 * sum is stored as given and never derived from the other fields here, so it stays whatever
	 * the caller set.
	 */
	private double sum;
	private double serviceFee;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getEarning() {
		return earning;
	}

	public void setEarning(double earning) {
		this.earning = earning;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public double getAward() {
		return award;
	}

	public void setAward(double award) {
		this.award = award;
	}

	public double getMonPay() {
		return monPay;
	}

	public void setMonPay(double monPay) {
		this.monPay = monPay;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}
}
