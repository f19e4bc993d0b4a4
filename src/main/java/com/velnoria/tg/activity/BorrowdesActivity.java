/*
 * Fills the bill overview labels from String extras supplied by the previous screen; nothing is
 * requested from the server.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;

/**
 * 借款账单详情-借款详情：显示上一页传来的借款概况
 */
public class BorrowdesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowdes);
		TitleManager.showTitle(this, null, R.string.bill_borrowdes_title, true, 0, R.string.tv_back, 0);
		// Each line is label + extra + unit, e.g. loan_amount "5000" shows 借款金额：5000元; a missing
		// extra appears as "null".
		setText(R.id.bill_bd_title, "借款标题：", "bid_title", "");
		setText(R.id.bill_bd_amount, "借款金额：", "loan_amount", "元");
		setText(R.id.bill_bd_total, "应还本息：", "loan_principal_interest", "元");
		// current_period 中是借款总期数，loan_periods 中是剩余期数
		setText(R.id.bill_bd_periods, "借款期数：", "current_period", "期");
		setText(R.id.bill_bd_apr, "年利率：", "apr", "%");
		setText(R.id.bill_bd_current, "本期应还：", "current_pay_amount", "元");
		setText(R.id.bill_bd_payed, "已还期数：", "has_payed_periods", "期");
		setText(R.id.bill_bd_left, "剩余期数：", "loan_periods", "期");
	}

	private void setText(int id, String label, String key, String unit) {
		((TextView) findViewById(id)).setText(label + getIntent().getStringExtra(key) + unit);
	}
}
