/*
 * Bean of countdown data: end time, server date and remaining time as strings plus an int order,
 * with setters and getters and no computation of its own.
 */
package com.velnoria.tg.entity;

/** 带倒计时的标：结束时间、服务器时间、排序和剩余时间 */
public class TimedBid {
	private String endTime;
	private String serviceDate;
	private int order;
	private String raminTime;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRaminTime(String raminTime) {
		this.raminTime = raminTime;
	}
}
