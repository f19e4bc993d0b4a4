/*
 * Holds one funds movement record: an id, a name, an int type code, the amount, an OptTime stamp
 * and four balance-style doubles. Accessors pass values straight through.
 */
package com.velnoria.tg.entity;

public class FundsRecords {
	private long id;
	private String name;
	/**
	 * type is an int code defaulting to 0; this class defines no meaning for its values.
	 */
	private int type;
	private double amount;
	private OptTime time;
	/**
	 * user_balance, recieve_amount, freeze and balance are set independently; nothing here checks
	 * that they add up, so each is only what the caller stored.
	 */
	private double user_balance;
	private double recieve_amount;
	private double freeze;
	private double balance;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public double getUser_balance() {
		return user_balance;
	}

	public void setUser_balance(double user_balance) {
		this.user_balance = user_balance;
	}

	public double getRecieve_amount() {
		return recieve_amount;
	}

	public void setRecieve_amount(double recieve_amount) {
		this.recieve_amount = recieve_amount;
	}

	public double getFreeze() {
		return freeze;
	}

	public void setFreeze(double freeze) {
		this.freeze = freeze;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
