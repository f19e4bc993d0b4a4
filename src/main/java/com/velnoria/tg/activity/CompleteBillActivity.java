/*
 * Reuses the collecting-investments list with parameter set "43" and its own title, and keeps the
 * same paging and tap handling.
 */
package com.velnoria.tg.activity;

import com.velnoria.tg.R;

/**
 * 我的-投资-已完成的投资
 */
public class CompleteBillActivity extends CollectingBillActivity {

	@Override
	protected String getOpt() {
		return "43";
	}

	@Override
	protected int getTitleRes() {
		return R.string.bill_complete_title;
	}
}
