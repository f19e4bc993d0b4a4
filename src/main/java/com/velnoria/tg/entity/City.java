/*
 * Extends NameId with the province_id and province_code of a city.
 */
package com.velnoria.tg.entity;

public class City extends NameId {
	private int province_id;
	private int province_code;

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getProvince_code() {
		return province_code;
	}

	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}

	public City() {
	}

	/**
	 * Passes name to the inherited setName; both province fields stay 0.
	 */
	public City(String name) {
		setName(name);
	}
}
