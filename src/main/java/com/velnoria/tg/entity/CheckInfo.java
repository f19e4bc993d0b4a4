/*
 * Holds one check item: a name, an int status, a text status and a long expiretime.
 */
package com.velnoria.tg.entity;

public class CheckInfo {
	private String name;
	private int status;
	/**
	 * strStatus is set separately from status; nothing here keeps the two in agreement.
	 */
	private String strStatus;
	private long expiretime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}

	public long getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
}
