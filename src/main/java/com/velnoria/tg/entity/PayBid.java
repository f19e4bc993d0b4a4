/*
 * Extends BidItem with one long field, ment_time, and its getter and setter.
 */
package com.velnoria.tg.entity;

public class PayBid extends BidItem {
	private long ment_time;

	public long getMent_time() {
		return ment_time;
	}

	public void setMent_time(long ment_time) {
		this.ment_time = ment_time;
	}
}
