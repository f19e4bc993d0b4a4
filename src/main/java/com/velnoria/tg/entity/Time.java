/*
 * Same shape as OptTime: a public long time field with a getter and a setter.
 */
package com.velnoria.tg.entity;

/** A server date object: {"time": epoch milliseconds}. */
public class Time {
	public long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
