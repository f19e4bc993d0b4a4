/*
 * Plain bean for one loan product's display data: name, target group, image file name, applicant
 * condition and an amount range, all text, each with a getter and setter and no checks.
 */
package com.velnoria.tg.entity;

public class LoanType {
	private String name;
	private String fitCrowd;
	private String smallImageFilename;
	private String applicantCondition;
	/**
	 * The amount bounds are kept as text, so any numeric comparison must parse them first; nothing
	 * here checks that the minimum is below the maximum.
	 */
	private String minAmount;
	private String maxAmount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFitCrowd() {
		return fitCrowd;
	}

	public void setFitCrowd(String fitCrowd) {
		this.fitCrowd = fitCrowd;
	}

	public String getSmallImageFilename() {
		return smallImageFilename;
	}

	public void setSmallImageFilename(String smallImageFilename) {
		this.smallImageFilename = smallImageFilename;
	}

	public String getApplicantCondition() {
		return applicantCondition;
	}

	public void setApplicantCondition(String applicantCondition) {
		this.applicantCondition = applicantCondition;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}
}
