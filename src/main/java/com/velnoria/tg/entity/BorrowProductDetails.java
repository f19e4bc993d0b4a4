/*
 * Describes a borrowing product for display: a logged-in flag, two lists of material names, and
 * descriptive texts about conditions, limits, rates, fees and timings. Nothing is parsed or
 * computed; each getter returns the value last set.
 */
package com.velnoria.tg.entity;

import java.util.List;

public class BorrowProductDetails {
	/**
	 * login defaults to false, so a bean filled without this field reads as logged out.
	 */
	private boolean login;
	/**
	 * Both lists stay null until set and are returned by reference, so a caller that adds to a
	 * returned list alters this bean's contents.
	 */
	private List<String> reviewMaterial;
	private List<String> optReviewMaterial;
	private String applyconditons;
	private String limitRange;
	private String repayWay;
	/**
	 * loanRate, limitRange, periodMonth and poundage are text, not numbers; any comparison or sum
	 * needs parsing and a null check.
	 */
	private String loanRate;
	private String productFeatures;
	private String suitsCrowd;
	private String periodMonth;
	private String tenderTime;
	private String uditTime;
	private String poundage;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public List<String> getReviewMaterial() {
		return reviewMaterial;
	}

	public void setReviewMaterial(List<String> reviewMaterial) {
		this.reviewMaterial = reviewMaterial;
	}

	public List<String> getOptReviewMaterial() {
		return optReviewMaterial;
	}

	public void setOptReviewMaterial(List<String> optReviewMaterial) {
		this.optReviewMaterial = optReviewMaterial;
	}

	public String getApplyconditons() {
		return applyconditons;
	}

	public void setApplyconditons(String applyconditons) {
		this.applyconditons = applyconditons;
	}

	public String getLimitRange() {
		return limitRange;
	}

	public void setLimitRange(String limitRange) {
		this.limitRange = limitRange;
	}

	public String getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(String repayWay) {
		this.repayWay = repayWay;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getProductFeatures() {
		return productFeatures;
	}

	public void setProductFeatures(String productFeatures) {
		this.productFeatures = productFeatures;
	}

	public String getSuitsCrowd() {
		return suitsCrowd;
	}

	public void setSuitsCrowd(String suitsCrowd) {
		this.suitsCrowd = suitsCrowd;
	}

	public String getPeriodMonth() {
		return periodMonth;
	}

	public void setPeriodMonth(String periodMonth) {
		this.periodMonth = periodMonth;
	}

	public String getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	public String getUditTime() {
		return uditTime;
	}

	public void setUditTime(String uditTime) {
		this.uditTime = uditTime;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
}
