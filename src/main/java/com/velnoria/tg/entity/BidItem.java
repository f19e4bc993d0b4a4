/*
 * Keeps each list-item value exactly as set, with pass-through accessors; nothing is derived or
 * checked.
 */
package com.velnoria.tg.entity;

/** 借款标列表项的共同字段（SuccessBid、PayBid） */
public class BidItem {
	private String id;
	private String title;
	private String small_image_filename;
	/**
	 * amount is a boxed Double, so it is null until set; unboxing it then, as in double a =
	 * item.getAmount(), throws NullPointerException.
	 */
	private Double amount;
	private String period;
	/**
	 * period and period_unit are kept apart; nothing here joins them into one term.
	 */
	private String period_unit;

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

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}
}
