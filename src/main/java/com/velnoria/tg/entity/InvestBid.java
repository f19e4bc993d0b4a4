/*
 * Holds the data for investing in one bid: an error code and message, descriptive text about the
 * borrow, a set of double amounts, schedule and payment details, counts, and two password flags.
 * Values pass through the accessors unchanged and nothing is derived from the others.
 */
package com.velnoria.tg.entity;

public class InvestBid {
	/**
	 * error defaults to 0 and msg to null when never set; the class attaches no meaning to
	 * particular codes.
	 */
	private int error;
	private String msg;
	private String title;
	private String name;
	private String borrowid;
	private String deadline;
	private String annualRate;
	/**
	 * The amounts are doubles defaulting to 0.0; nothing here checks that needAmount,
	 * investmentAmount and borrowAmount agree, or that an amount meets minTenderedSum.
	 */
	private double availableBalance;
	private double accountAmount;
	private double needAmount;
	/**
	 * needAccount is a String kept apart from the double needAmount; the two are set
	 * independently.
	 */
	private String needAccount;
	private double investmentAmount;
	private double borrowAmount;
	private double averageInvestAmount;
	private double minTenderedSum;
	/**
	 * schedules, investNum and views are text, so progress or counts need parsing before
	 * arithmetic.
	 */
	private String schedules;
	private String creditRating;
	private String paymentTime;
	private String paymentMode;
	private String investNum;
	private String views;
	/**
	 * The accessors getIsDealPassword and setIsDealPassword make the bean property isDealPassword,
	 * while isPayPassword gives the property payPassword; renaming either accessor changes the
	 * property name any bean-based mapper binds to.
	 */
	private boolean isDealPassword;
	/**
	 * Both password flags are false until set.
	 */
	private boolean payPassword;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public double getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}

	public double getNeedAmount() {
		return needAmount;
	}

	public void setNeedAmount(double needAmount) {
		this.needAmount = needAmount;
	}

	public String getNeedAccount() {
		return needAccount;
	}

	public void setNeedAccount(String needAccount) {
		this.needAccount = needAccount;
	}

	public double getInvestmentAmount() {
		return investmentAmount;
	}

	public void setInvestmentAmount(double investmentAmount) {
		this.investmentAmount = investmentAmount;
	}

	public double getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	public double getAverageInvestAmount() {
		return averageInvestAmount;
	}

	public void setAverageInvestAmount(double averageInvestAmount) {
		this.averageInvestAmount = averageInvestAmount;
	}

	public double getMinTenderedSum() {
		return minTenderedSum;
	}

	public void setMinTenderedSum(double minTenderedSum) {
		this.minTenderedSum = minTenderedSum;
	}

	public String getSchedules() {
		return schedules;
	}

	public void setSchedules(String schedules) {
		this.schedules = schedules;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getInvestNum() {
		return investNum;
	}

	public void setInvestNum(String investNum) {
		this.investNum = investNum;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public boolean getIsDealPassword() {
		return isDealPassword;
	}

	public void setIsDealPassword(boolean isDealPassword) {
		this.isDealPassword = isDealPassword;
	}

	public boolean isPayPassword() {
		return payPassword;
	}

	public void setPayPassword(boolean payPassword) {
		this.payPassword = payPassword;
	}
}
