/*
 * Holds one bookmarked loan bid, filled through its setters by fastjson from the server's JSON.
 * The nested CreditLevel carries only a credit-level image filename. Getters and setters read and
 * write the fields one to one, with no checks or conversions.
 */
package com.velnoria.tg.engine;

/**
 * 收藏的借款标（fastjson 解析）。
 */
public class MyColleBorrowEnty {

	private long id;
	private String title;
	private double amount;
	private double apr;
	private int period;
	private int period_unit;
	private String small_image_filename;
	private int user_item_count_true;
	private int product_item_count;
	/**
	 * Stays null when the JSON has no creditLevel object.
	 */
	private CreditLevel creditLevel;
	/** 产品id，决定打开哪个借款详情页 */
	private String product_id;

	/**
	 * Being static, CreditLevel can be created on its own, without a MyColleBorrowEnty instance.
	 */
	public static class CreditLevel {
		private String imageFilename;

		public String getImageFilename() {
			return imageFilename;
		}

		public void setImageFilename(String imageFilename) {
			this.imageFilename = imageFilename;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getApr() {
		return apr;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public int getUser_item_count_true() {
		return user_item_count_true;
	}

	public void setUser_item_count_true(int user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}

	public int getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(int product_item_count) {
		this.product_item_count = product_item_count;
	}

	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
