/*
 * Holds one past repayment line: the borrow title, two int flags and the amount as text.
 */
package com.velnoria.tg.entity;

public class HistoryRepaymentData {
	private String borrowTitle;
	/**
	 * isOverdue and isRepay are ints, not booleans, and both start at 0 when unset.
	 */
	private int isOverdue;
	private int isRepay;
	private String repayAmount;

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public int getIsRepay() {
		return isRepay;
	}

	public void setIsRepay(int isRepay) {
		this.isRepay = isRepay;
	}

	public String getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}
}
