/*
 * Holds display data for one bid still waiting to be filled: id, title, image name, total and
 * subscribed share counts, and a progress value, all stored and returned unchanged.
 */
package com.velnoria.tg.entity;

public class WaitFullBidData {

	private String bid_id;
	private String title;// 标题
	private String image_filename;// 图片头
	private int product_item_count;// 总份数
	private int user_item_count;// 当前认购份数
	/**
	 * Stored on its own as an int and not computed from the two counts above; nothing here checks
	 * user_item_count against product_item_count.
	 */
	private int loan_schedule;// 募集进度

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public int getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(int product_item_count) {
		this.product_item_count = product_item_count;
	}

	public int getUser_item_count() {
		return user_item_count;
	}

	public void setUser_item_count(int user_item_count) {
		this.user_item_count = user_item_count;
	}

	public int getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

}
