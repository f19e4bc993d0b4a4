/*
 * Holds one financial bill entry: a title, an int status and the income amount as text.
 */
package com.velnoria.tg.entity;

public class FinancialBilData {
	private String title;
	private int status;
	/**
	 * income_amounts is a String that reads as null when unset and is never parsed in this class.
	 */
	private String income_amounts;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIncome_amounts() {
		return income_amounts;
	}

	public void setIncome_amounts(String income_amounts) {
		this.income_amounts = income_amounts;
	}
}
