/*
 * Holds the details of one transferred loan claim: borrow id, borrower, type and title, the bid
 * principal, original annual rate and total interest, the amount already received, the expiry date
 * and the transfer price. All values are Strings stored and returned unchanged, so nothing here
 * parses, formats, checks or derives them.
 */
package com.velnoria.tg.entity;

public class TransferBorrowerDetailsEntity {

	/**
	 * Identifier kept as a String exactly as supplied.
	 */
	private String borrowid;
	private String borrowerName;// 借款人用户名
	private String borrowType;// 借款类型
	private String borrowTitle;// 标题
	private String bidCapital;// 投标本金
	private String annualRate;// 原年化利率
	private String interestSum;// 原总利息
	private String receivedAmount;// 已收金额
	/**
	 * The date is text too, with its format left to whoever sets it.
	 */
	private String expiryDate;// 到期日
	private String collectCapital;// 转让价

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public String getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getBidCapital() {
		return bidCapital;
	}

	public void setBidCapital(String bidCapital) {
		this.bidCapital = bidCapital;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getInterestSum() {
		return interestSum;
	}

	public void setInterestSum(String interestSum) {
		this.interestSum = interestSum;
	}

	public String getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCollectCapital() {
		return collectCapital;
	}

	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}

}
