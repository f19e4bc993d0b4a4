/*
 * Extends IdName with an int code field and its getter and setter.
 */
package com.velnoria.tg.entity;

public class NameId extends IdName {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
