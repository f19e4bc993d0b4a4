/*
 * Carries one bid listing's values on top of TimedBid, from its numeric id, title and rate to its
 * amounts, status code and start time. Values pass through unchanged and nothing is computed here.
 */
package com.velnoria.tg.entity;

import com.alibaba.fastjson.JSONObject;

public class Aptitude extends TimedBid {
	private int id;
	private String title;
	/**
	 * apr is a float, so it keeps about seven significant decimal digits; a value such as 12.35 is
	 * stored as the nearest binary float.
	 */
	private float apr;
	private String period;
	private double amount;
	private double has_invested_amount;
	private int status;
	/**
	 * start_time stays a raw fastjson JSONObject; reading a time out of it is left to the caller.
	 */
	private JSONObject start_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getApr() {
		return apr;
	}

	public void setApr(float apr) {
		this.apr = apr;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getHas_invested_amount() {
		return has_invested_amount;
	}

	public void setHas_invested_amount(double has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public JSONObject getStart_time() {
		return start_time;
	}

	public void setStart_time(JSONObject start_time) {
		this.start_time = start_time;
	}
}
