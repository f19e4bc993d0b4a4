/*
 * Extends BidItem with an apr value kept as text.
 */
package com.velnoria.tg.entity;

public class SuccessBid extends BidItem {
	private String apr;

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}
}
