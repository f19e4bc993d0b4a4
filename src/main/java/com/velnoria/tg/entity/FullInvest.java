/*
 * Holds one fully invested listing item: a product id, count and rate text, an image file name and
 * the invested amount.
 */
package com.velnoria.tg.entity;

public class FullInvest {
	private int product_id;
	private String num;
	private String apr;
	private String bid_image_filename;
	/**
	 * has_invested_amount is a boxed Double, so it is null when never set, and unboxing it then
	 * throws NullPointerException.
	 */
	private Double has_invested_amount;

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getBid_image_filename() {
		return bid_image_filename;
	}

	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}

	public Double getHas_invested_amount() {
		return has_invested_amount;
	}

	public void setHas_invested_amount(Double has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}
}
