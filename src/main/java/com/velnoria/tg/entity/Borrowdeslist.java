/*
 * Holds one bill line as five String fields covering title, amount, repayment time, overdue mark
 * and status, each stored unparsed.
 */
package com.velnoria.tg.entity;

public class Borrowdeslist {
	private String billtitle;
	/**
	 * billamount and repaymenttime are text, so sorting or summing them needs parsing first; in
	 * lexical order "100" comes before "20".
	 */
	private String billamount;
	private String repaymenttime;
	private String overduemark;
	private String status;

	public String getBilltitle() {
		return billtitle;
	}

	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
	}

	public String getBillamount() {
		return billamount;
	}

	public void setBillamount(String billamount) {
		this.billamount = billamount;
	}

	public String getRepaymenttime() {
		return repaymenttime;
	}

	public void setRepaymenttime(String repaymenttime) {
		this.repaymenttime = repaymenttime;
	}

	public String getOverduemark() {
		return overduemark;
	}

	public void setOverduemark(String overduemark) {
		this.overduemark = overduemark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
