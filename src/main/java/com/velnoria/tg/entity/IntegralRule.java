/*
 * Holds six rule values, counts, point values and a credit limit, all as Strings; no value is
 * converted or checked.
 */
package com.velnoria.tg.entity;

public class IntegralRule {
	private String auditItemCount;
	/**
	 * The point and limit values are text, so arithmetic needs Integer.parseInt or similar, which
	 * throws NumberFormatException on null, empty or non-numeric text.
	 */
	private String normalPayPoints;
	private String fullBidPoints;
	private String investpoints;
	private String overDuePoints;
	private String creditLimit;

	public String getAuditItemCount() {
		return auditItemCount;
	}

	public void setAuditItemCount(String auditItemCount) {
		this.auditItemCount = auditItemCount;
	}

	public String getNormalPayPoints() {
		return normalPayPoints;
	}

	public void setNormalPayPoints(String normalPayPoints) {
		this.normalPayPoints = normalPayPoints;
	}

	public String getFullBidPoints() {
		return fullBidPoints;
	}

	public void setFullBidPoints(String fullBidPoints) {
		this.fullBidPoints = fullBidPoints;
	}

	public String getInvestpoints() {
		return investpoints;
	}

	public void setInvestpoints(String investpoints) {
		this.investpoints = investpoints;
	}

	public String getOverDuePoints() {
		return overDuePoints;
	}

	public void setOverDuePoints(String overDuePoints) {
		this.overDuePoints = overDuePoints;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}
}
