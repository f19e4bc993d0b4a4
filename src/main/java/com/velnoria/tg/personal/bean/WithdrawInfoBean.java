package com.velnoria.tg.personal.bean;

import java.util.List;

public class WithdrawInfoBean {
	private double userBalance;
	private double withdrawalAmount;
	private List<BankListEntity> bankList;

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public double getWithdrawalAmount() {
		return withdrawalAmount;
	}

	public void setWithdrawalAmount(double withdrawalAmount) {
		this.withdrawalAmount = withdrawalAmount;
	}

	public List<BankListEntity> getBankList() {
		return bankList;
	}

	public void setBankList(List<BankListEntity> bankList) {
		this.bankList = bankList;
	}

	public static class BankListEntity {
		private String bankName;
		private String subAccount;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getSubAccount() {
			return subAccount;
		}

		public void setSubAccount(String subAccount) {
			this.subAccount = subAccount;
		}
	}
}
