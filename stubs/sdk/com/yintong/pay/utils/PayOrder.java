// Stand-in for the LianLian pay SDK (PayOrder): the order fields sent to the payment service.
package com.yintong.pay.utils;

import java.util.TreeMap;

public class PayOrder {
	/** Set fields by their protocol names, kept sorted by name. */
	final TreeMap<String, String> fields = new TreeMap<String, String>();

	private void set(String name, String value) {
		if (value == null) {
			fields.remove(name);
		} else {
			fields.put(name, value);
		}
	}

	public void setAcct_name(String v) {
		set("acct_name", v);
	}

	public void setBusi_partner(String v) {
		set("busi_partner", v);
	}

	public void setCard_no(String v) {
		set("card_no", v);
	}

	public void setDt_order(String v) {
		set("dt_order", v);
	}

	public void setId_no(String v) {
		set("id_no", v);
	}

	public void setId_type(String v) {
		set("id_type", v);
	}

	public void setMoney_order(String v) {
		set("money_order", v);
	}

	public void setName_goods(String v) {
		set("name_goods", v);
	}

	public void setNo_agree(String v) {
		set("no_agree", v);
	}

	public void setNo_order(String v) {
		set("no_order", v);
	}

	public void setOid_partner(String v) {
		set("oid_partner", v);
	}

	public void setRisk_item(String v) {
		set("risk_item", v);
	}

	public void setSign(String v) {
		set("sign", v);
	}

	public void setSign_type(String v) {
		set("sign_type", v);
	}

	public void setUser_id(String v) {
		set("user_id", v);
	}
}
