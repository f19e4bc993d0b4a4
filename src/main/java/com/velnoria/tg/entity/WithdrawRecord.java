/*
 * Bean for one withdrawal: id, request, audit and pay times as OptTime wrappers, amount, bank and
 * account details, client, gateway id, a completion flag and an int status.
 */
package com.velnoria.tg.entity;

public class WithdrawRecord {
	private long id;
	/**
	 * Each of the three OptTime fields is null until it is set; read epoch milliseconds through
	 * the wrapper's getTime().
	 */
	private OptTime time;
	/**
	 * Completion is kept as text, apart from the int status; this class does not keep the two in
	 * step.
	 */
	private String is_completed;
	/**
	 * The amount is a double here, while most other beans keep money as text, so format it before
	 * display.
	 */
	private double amount;
	private String bank_name;
	private String account;
	private OptTime audit_time;
	private OptTime pay_time;
	private String client;
	private String payment_gateway_id;
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public String getIs_completed() {
		return is_completed;
	}

	public void setIs_completed(String is_completed) {
		this.is_completed = is_completed;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public OptTime getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(OptTime audit_time) {
		this.audit_time = audit_time;
	}

	public OptTime getPay_time() {
		return pay_time;
	}

	public void setPay_time(OptTime pay_time) {
		this.pay_time = pay_time;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getPayment_gateway_id() {
		return payment_gateway_id;
	}

	public void setPayment_gateway_id(String payment_gateway_id) {
		this.payment_gateway_id = payment_gateway_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
