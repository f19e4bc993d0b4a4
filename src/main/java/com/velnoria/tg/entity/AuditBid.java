/*
 * Holds one bid entry's display data, keeping every listing value, including id, rate, period and
 * item counts, as a String exactly as supplied.
 */
package com.velnoria.tg.entity;

public class AuditBid {
	private String id;
	private String title;
	/**
	 * Rate and count fields are text, so arithmetic or numeric sorting needs parsing first, and
	 * unset fields read as null rather than zero; as strings, "10" sorts before "9".
	 */
	private String apr;
	private String period;
	private String small_image_filename;
	private String product_item_count;
	private String user_item_count_true;
	private String loan_schedule;
	/**
	 * totalNum is the only numeric field here and starts at 0.
	 */
	private int totalNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public String getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(String product_item_count) {
		this.product_item_count = product_item_count;
	}

	public String getUser_item_count_true() {
		return user_item_count_true;
	}

	public void setUser_item_count_true(String user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}

	public String getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(String loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
