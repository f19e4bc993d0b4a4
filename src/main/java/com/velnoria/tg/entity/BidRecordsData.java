/*
 * Records one investment entry on a bid, covering ids, the investor name, the amount, an OptTime
 * stamp and two int flags. All accessors pass values straight through.
 */
package com.velnoria.tg.entity;

public class BidRecordsData {
	/**
	 * bid_id is a String while product_id is an int, so the two ids cannot be compared without a
	 * conversion.
	 */
	private String bid_id;
	private int product_id;
	private String name;
	private String invest_amount;
	private OptTime time;
	/**
	 * client and is_automatic_invest default to 0 when never set.
	 */
	private int client;
	private int is_automatic_invest;

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public int getIs_automatic_invest() {
		return is_automatic_invest;
	}

	public void setIs_automatic_invest(int is_automatic_invest) {
		this.is_automatic_invest = is_automatic_invest;
	}
}
