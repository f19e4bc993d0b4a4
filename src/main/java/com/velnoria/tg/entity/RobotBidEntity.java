/*
 * Bundles a user's automatic-bidding settings with their balance and an on/off status. The outer
 * object carries the int robotStatus and the balance text, while the inner Robot holds the
 * detailed limits: amount ranges, interest-rate ranges, credit-level and period ranges, validity
 * and retention values. Because Robot is an inner, non-static class, a Robot instance can only be
 * created through an existing RobotBidEntity, for example outer.new Robot(). No method checks or
 * combines the values; each is stored and returned as given.
 */
package com.velnoria.tg.entity;

/**
 * 自动投标的model
 */
public class RobotBidEntity {
	
	/**
	 * 自动投标需要的数据
	 */
	private Robot robot;
	
	/**
	 * 用户的账户余额
	 */
	private String balance;
	
	/**
	 * An int here, separate from the boolean Robot.status below; nothing in this class keeps the
	 * two in step.
	 */
	private int robotStatus; // 判断自动投标是否开启

	public int getRobotStatus() {
		return robotStatus;
	}

	public void setRobotStatus(int robotStatus) {
		this.robotStatus = robotStatus;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public Robot getRobot() {
		return robot;
	}

	public void setRobot(Robot robot) {
		this.robot = robot;
	}

	public class Robot {
		
		private boolean status;

		/**
		 * Money and rate values in Robot are Strings, so they need parsing before any comparison
		 * with the outer balance.
		 */
		private String amount;

		private String entityId;

		private String id;

		private String loan_type;

		private String max_amount;

		private String max_interest_rate;

		private String min_amount;

		private String min_interest_rate;

		private String persistent;

		private String retention_amout;

		/**
		 * Held by reference; setTime stores the given object directly.
		 */
		private Time time;

		private String user_id;

		/**
		 * valid_date and valid_type are int codes that nothing in this class interprets.
		 */
		private int valid_date;

		private int valid_type;

		/**
		 * Credit-level and period bounds are stored as separate min/max ints; no method checks min
		 * against max.
		 */
		private int max_credit_level_id;

		private int min_credit_level_id;

		private int min_period;

		private int max_period;

		public int getMax_period() {
			return max_period;
		}

		public void setMax_period(int max_period) {
			this.max_period = max_period;
		}

		public String getLoan_type() {
			return loan_type;
		}

		public void setLoan_type(String loan_type) {
			this.loan_type = loan_type;
		}

		public int getMin_period() {
			return min_period;
		}

		public void setMin_period(int min_period) {
			this.min_period = min_period;
		}

		public boolean getStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		public String getMin_amount() {
			return min_amount;
		}

		public void setMin_amount(String min_amount) {
			this.min_amount = min_amount;
		}

		public String getEntityId() {
			return entityId;
		}

		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		public String getMin_interest_rate() {
			return min_interest_rate;
		}

		public void setMin_interest_rate(String min_interest_rate) {
			this.min_interest_rate = min_interest_rate;
		}

		public String getRetention_amout() {
			return retention_amout;
		}

		public void setRetention_amout(String retention_amout) {
			this.retention_amout = retention_amout;
		}

		public int getValid_type() {
			return valid_type;
		}

		public void setValid_type(int valid_type) {
			this.valid_type = valid_type;
		}

		public int getMin_credit_level_id() {
			return min_credit_level_id;
		}

		public void setMin_credit_level_id(int min_credit_level_id) {
			this.min_credit_level_id = min_credit_level_id;
		}

		

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public Time getTime() {
			return time;
		}

		public void setTime(Time time) {
			this.time = time;
		}

		public String getMax_interest_rate() {
			return max_interest_rate;
		}

		public void setMax_interest_rate(String max_interest_rate) {
			this.max_interest_rate = max_interest_rate;
		}

		public String getPersistent() {
			return persistent;
		}

		public void setPersistent(String persistent) {
			this.persistent = persistent;
		}

		public int getValid_date() {
			return valid_date;
		}

		public void setValid_date(int valid_date) {
			this.valid_date = valid_date;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getMax_amount() {
			return max_amount;
		}

		public void setMax_amount(String max_amount) {
			this.max_amount = max_amount;
		}

		public int getMax_credit_level_id() {
			return max_credit_level_id;
		}

		public void setMax_credit_level_id(int max_credit_level_id) {
			this.max_credit_level_id = max_credit_level_id;
		}

	}

}
