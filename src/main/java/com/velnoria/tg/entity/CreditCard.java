/*
 * Holds a bank card record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the eight fields in a fixed order, and CREATOR rebuilds a card by reading
 * them back in that same order.
 */
package com.velnoria.tg.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {
	private long id;
	private String bankName;
	private String account;
	private String accountName;
	private String branchBankName;
	private int bankCode;
	private int provinceCode;
	private int cityCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBranchBankName() {
		return branchBankName;
	}

	public void setBranchBankName(String branchBankName) {
		this.branchBankName = branchBankName;
	}

	public int getBankCode() {
		return bankCode;
	}

	public void setBankCode(int bankCode) {
		this.bankCode = bankCode;
	}

	public int getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public CreditCard() {
	}

	/**
	 * Sets only bankName; id and the three codes stay 0 and the other strings null.
	 */
	public CreditCard(String bankName) {
		this.bankName = bankName;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here, one long, four Strings, then three ints, must match the read order
		// in createFromParcel; swapping two writes or adding a field on one side only shifts every
		// later read.
		dest.writeLong(id);
		dest.writeString(bankName);
		dest.writeString(account);
		dest.writeString(accountName);
		dest.writeString(branchBankName);
		dest.writeInt(bankCode);
		dest.writeInt(provinceCode);
		dest.writeInt(cityCode);
	}

	/**
	 * Android finds this field by the name CREATOR, which must be public and static, to rebuild
	 * cards and card arrays from a parcel.
	 */
	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			// Fields are assigned directly rather than through setters, in the same sequence
			// writeToParcel used.
			CreditCard c = new CreditCard();
			c.id = in.readLong();
			c.bankName = in.readString();
			c.account = in.readString();
			c.accountName = in.readString();
			c.branchBankName = in.readString();
			c.bankCode = in.readInt();
			c.provinceCode = in.readInt();
			c.cityCode = in.readInt();
			return c;
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
