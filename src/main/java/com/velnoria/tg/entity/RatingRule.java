/*
 * Holds one rating rule as plain fields read and written through getters and setters, with no
 * checks or links between the values.
 */
package com.velnoria.tg.entity;

public class RatingRule {
	/**
	 * Primitive long, so a rule whose id was never set reads as 0.
	 */
	private long id;
	private String name;
	private int min_audit_items;
	/**
	 * Kept as a single String; this class never splits or parses it, so its format depends on
	 * whoever fills it.
	 */
	private String must_items;
	/**
	 * Stored as text rather than a boolean; this class does not interpret it.
	 */
	private String is_allow_overdue;
	private String suggest;
	private String image_filename;
	/**
	 * Text, unlike the int min_audit_items, so any numeric comparison needs parsing first.
	 */
	private String min_credit_score;

	public String getMin_credit_score() {
		return min_credit_score;
	}

	public void setMin_credit_score(String min_credit_score) {
		this.min_credit_score = min_credit_score;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMin_audit_items() {
		return min_audit_items;
	}

	public void setMin_audit_items(int min_audit_items) {
		this.min_audit_items = min_audit_items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMust_items() {
		return must_items;
	}

	public void setMust_items(String must_items) {
		this.must_items = must_items;
	}

	public String getIs_allow_overdue() {
		return is_allow_overdue;
	}

	public void setIs_allow_overdue(String is_allow_overdue) {
		this.is_allow_overdue = is_allow_overdue;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
}
