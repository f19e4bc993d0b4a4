/*
 * Holds the header text of one financial bill, from its title and number to the platform, contact,
 * user and date details. All six values are Strings stored and returned unchanged.
 */
package com.velnoria.tg.entity;

public class FinancialBillDetailData {
	private String billTitle;
	private String billNo;
	private String platformName;
	private String hotline;
	private String userName;
	/**
	 * billDate is kept as text, so comparing or reformatting dates means parsing it first, and
	 * unset fields read as null.
	 */
	private String billDate;

	public String getBillTitle() {
		return billTitle;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
}
