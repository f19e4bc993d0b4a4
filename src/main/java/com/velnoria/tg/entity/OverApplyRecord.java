/*
 * Bean for one apply record: id, amount as text, an int status and an OptTime timestamp, all with
 * plain getters and setters and no validation.
 */
package com.velnoria.tg.entity;

public class OverApplyRecord {
	private long id;
	private String amount;
	private int status;
	private OptTime time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}
}
