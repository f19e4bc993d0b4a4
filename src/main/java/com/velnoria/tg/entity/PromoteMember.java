/*
 * A plain data holder for one promoted member: id, name, three amounts kept as text, an active
 * flag and a time, each stored and returned unchanged with no checks.
 */
package com.velnoria.tg.entity;

public class PromoteMember {
	private String pro_id;// 推广人ID
	private String pro_name;// 推广人名
	/**
	 * This amount and the next two are Strings, so they must be parsed before any arithmetic.
	 */
	private String bid_amount;// 认购宝
	private String invest_amount;// 投资金额
	private String cps_award;// 推广有效提成
	private boolean is_active;
	/**
	 * Boxed Long, so it stays null until setPro_time is called.
	 */
	private Long pro_time;

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getCps_award() {
		return cps_award;
	}

	public void setCps_award(String cps_award) {
		this.cps_award = cps_award;
	}

	public boolean isIs_active() {
		return is_active;
	}

	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}

	/**
	 * Reads the same field as isIs_active, returned as a Boolean; it is never null because the
	 * primitive field is autoboxed.
	 */
	public Boolean getIsIs_active() {
		return is_active;
	}

	public Long getPro_time() {
		return pro_time;
	}

	public void setPro_time(Long pro_time) {
		this.pro_time = pro_time;
	}

}
