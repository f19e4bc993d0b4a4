/*
 * Holds one borrower bill line, with its title, overdue marker, status text and amount due, all
 * stored as given.
 */
package com.velnoria.tg.entity;

public class BorrowBill {
	private String title;
	/**
	 * is_overdue and status are Strings, not booleans or ints, so checks must compare text;
	 * repayment_amount defaults to 0.0.
	 */
	private String is_overdue;
	private String status;
	private double repayment_amount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getRepayment_amount() {
		return repayment_amount;
	}

	public void setRepayment_amount(double repayment_amount) {
		this.repayment_amount = repayment_amount;
	}
}
