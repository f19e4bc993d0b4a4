/*
 * Bean for one apply record with a numeric id, a name and a status already in text form, exposed
 * through plain getters and setters.
 */
package com.velnoria.tg.entity;

public class StuffInApplyRecord {
	private long id;
	private String name;
	private String strStatus;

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

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
}
