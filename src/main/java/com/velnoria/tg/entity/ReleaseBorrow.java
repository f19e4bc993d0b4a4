/*
 * Gathers the options offered when publishing a borrow request: purposes, year, month and day
 * period choices, interest-rate and investment limits, a copy cap, tender times and a loan image.
 * Every field is set and read directly, and the list getters return the stored List objects
 * themselves, so a caller that changes a returned list changes this object's state too.
 */
package com.velnoria.tg.entity;

import java.util.List;

public class ReleaseBorrow {
	
	private List<BorrowPurpose> purpose;
	
	/**
	 * Period choices are Strings, and every list field stays null until its setter is called.
	 */
	private List<String> periodYearArray;

	private List<String> periodMonthArray;

	private List<String> periodDayArray;

	/**
	 * The minimum and maximum rates are stored independently; nothing here keeps min at or below
	 * max.
	 */
	private float minInterestRate;

	private float maxInterestRate;

	private int minInvestAmount;

	private int maxCopies;

	private List<String> tenderTimeArray;
	
	private String loanImageFilename;
	
	/**
	 * An int code that this class does not interpret; it is only stored next to the image file
	 * name.
	 */
	private int loanImageType;
	
	

	public String getLoanImageFilename() {
		return loanImageFilename;
	}

	public void setLoanImageFilename(String loanImageFilename) {
		this.loanImageFilename = loanImageFilename;
	}

	public int getLoanImageType() {
		return loanImageType;
	}

	public void setLoanImageType(int loanImageType) {
		this.loanImageType = loanImageType;
	}

	public float getMinInterestRate() {
		return minInterestRate;
	}

	public void setMinInterestRate(float minInterestRate) {
		this.minInterestRate = minInterestRate;
	}

	public float getMaxInterestRate() {
		return maxInterestRate;
	}

	public void setMaxInterestRate(float maxInterestRate) {
		this.maxInterestRate = maxInterestRate;
	}

	public int getMaxCopies() {
		return maxCopies;
	}

	public void setMaxCopies(int maxCopies) {
		this.maxCopies = maxCopies;
	}

	public List<BorrowPurpose> getPurpose() {
		return purpose;
	}

	public void setPurpose(List<BorrowPurpose> purpose) {
		this.purpose = purpose;
	}

	public List<String> getTenderTimeArray() {
		return tenderTimeArray;
	}

	public void setTenderTimeArray(List<String> tenderTimeArray) {
		this.tenderTimeArray = tenderTimeArray;
	}

	public int getMinInvestAmount() {
		return minInvestAmount;
	}

	public void setMinInvestAmount(int minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}

	public List<String> getPeriodYearArray() {
		return periodYearArray;
	}

	public void setPeriodYearArray(List<String> periodYearArray) {
		this.periodYearArray = periodYearArray;
	}

	public List<String> getPeriodMonthArray() {
		return periodMonthArray;
	}

	public void setPeriodMonthArray(List<String> periodMonthArray) {
		this.periodMonthArray = periodMonthArray;
	}

	public List<String> getPeriodDayArray() {
		return periodDayArray;
	}

	public void setPeriodDayArray(List<String> periodDayArray) {
		this.periodDayArray = periodDayArray;
	}

}
