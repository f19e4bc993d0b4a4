/*
 * Holds one borrowing record's row: an entity id, pawnerName, a numeric status, and money and day
 * values kept as text.
 */
package com.velnoria.tg.entity;

public class Borrow_list {
	private String entityId;
	private String pawnerName;
	/**
	 * status is an int defaulting to 0, while borrowMoney and numberDays are Strings that read as
	 * null when unset.
	 */
	private int status;
	private String borrowMoney;
	private String numberDays;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getPawnerName() {
		return pawnerName;
	}

	public void setPawnerName(String pawnerName) {
		this.pawnerName = pawnerName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBorrowMoney() {
		return borrowMoney;
	}

	public void setBorrowMoney(String borrowMoney) {
		this.borrowMoney = borrowMoney;
	}

	public String getNumberDays() {
		return numberDays;
	}

	public void setNumberDays(String numberDays) {
		this.numberDays = numberDays;
	}
}
