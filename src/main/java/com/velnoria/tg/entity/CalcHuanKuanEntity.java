/*
 * Serves only as the container of the nested ChildHuanKuan, which stores two double values.
 */
package com.velnoria.tg.entity;

public class CalcHuanKuanEntity {

	/**
	 * Being static, ChildHuanKuan is created without any CalcHuanKuanEntity instance.
	 */
	public static class ChildHuanKuan {
		private double monPay;
		private double stillPay;

		public double getMonPay() {
			return monPay;
		}

		public void setMonPay(double monPay) {
			this.monPay = monPay;
		}

		public double getStillPay() {
			return stillPay;
		}

		public void setStillPay(double stillPay) {
			this.stillPay = stillPay;
		}
	}
}
