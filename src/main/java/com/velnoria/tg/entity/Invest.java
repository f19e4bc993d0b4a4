/*
 * Describes one investment listing on top of TimedBid, with ids, rates, period, repayment and
 * bonus settings, status, images and loan_schedule. Nearly every value is a String kept exactly as
 * received; only bidding_time stays a raw JSONObject, creditLevel a nested object and is_hot a
 * boolean. Nothing is computed here.
 */
package com.velnoria.tg.entity;

import com.alibaba.fastjson.JSONObject;

public class Invest extends TimedBid {
	/**
	 * id and product_id are Strings, so equality must use equals rather than ==; two equal ids
	 * held in separate String objects compare false with ==.
	 */
	private String id;
	private String product_id;
	private String title;
	private String amount;
	/**
	 * apr and award_apr are separate text values; nothing here adds them into one rate, and any
	 * arithmetic needs parsing first.
	 */
	private String apr;
	private String award_apr;
	private String period;
	private String period_unit;
	private String repayment_type_id;
	private String bonus_type;
	private String bonus;
	private String award_scale;
	private String status;
	/**
	 * bidding_time is an undecoded fastjson JSONObject; callers read its keys themselves.
	 */
	private JSONObject bidding_time;
	private String bid_image_filename;
	private String small_image_filename;
	/**
	 * creditLevel is null until set, so getCreditLevel().getImage_filename() throws
	 * NullPointerException on a listing without it.
	 */
	private CreditLevel creditLevel;
	private boolean is_hot;
	private String loan_schedule;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getAward_apr() {
		return award_apr;
	}

	public void setAward_apr(String award_apr) {
		this.award_apr = award_apr;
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

	public String getRepayment_type_id() {
		return repayment_type_id;
	}

	public void setRepayment_type_id(String repayment_type_id) {
		this.repayment_type_id = repayment_type_id;
	}

	public String getBonus_type() {
		return bonus_type;
	}

	public void setBonus_type(String bonus_type) {
		this.bonus_type = bonus_type;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getAward_scale() {
		return award_scale;
	}

	public void setAward_scale(String award_scale) {
		this.award_scale = award_scale;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public JSONObject getBidding_time() {
		return bidding_time;
	}

	public void setBidding_time(JSONObject bidding_time) {
		this.bidding_time = bidding_time;
	}

	public String getBid_image_filename() {
		return bid_image_filename;
	}

	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	/**
	 * The boolean getter is named getIs_hot, so under bean naming the property is is_hot; it reads
	 * false unless set.
	 */
	public boolean getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}

	public String getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(String loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

	/**
	 * Static nested type holding only a credit level's image file name; it is created without any
	 * Invest instance.
	 */
	public static class CreditLevel {
		private String image_filename;

		public String getImage_filename() {
			return image_filename;
		}

		public void setImage_filename(String image_filename) {
			this.image_filename = image_filename;
		}
	}
}
