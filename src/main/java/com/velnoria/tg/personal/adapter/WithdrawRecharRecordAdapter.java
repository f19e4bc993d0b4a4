package com.velnoria.tg.personal.adapter;

import android.content.Context;

/**
 * WithdrawRechargeRecordActivity only constructs it and drops the result; it is given no rows.
 */
public class WithdrawRecharRecordAdapter {
	private Context context;

	public WithdrawRecharRecordAdapter(Context context) {
		this.context = context;
	}
}
