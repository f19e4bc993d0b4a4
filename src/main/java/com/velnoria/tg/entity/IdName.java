/*
 * Plain id-name pair; id defaults to 0 and name to null until set.
 */
package com.velnoria.tg.entity;

/** 只有id和名称的选项（借款用途、安全问题等） */
public class IdName {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
