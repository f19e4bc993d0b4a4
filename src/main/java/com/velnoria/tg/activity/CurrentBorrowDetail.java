/*
 * Shows the loan behind a bill. onCreate requests parameter set "38" with the billId extra and the
 * logged-in user's id. onSuccess then writes the loan's title, number, amount, rate, term,
 * repayment method, the user's investment and repayment progress into text views.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-投资-账单详情-当期借款：账单所属借款的概况
 */
public class CurrentBorrowDetail extends ReplyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_borrow_detail);
		TitleManager.showTitle(this, null, R.string.bill_current_borrow_title, true, 0, R.string.tv_back, 0);
		Map<String, String> p = DataHandler.getNewParameters("38");
		p.put("billId", getIntent().getExtras().getString("billId"));
		p.put("user_id", loginUserId());
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		setText(R.id.bill_cd_title, jobj.optString("borrowTitle"));
		setText(R.id.bill_cd_no, "借款编号：" + jobj.optString("borrowNo"));
		setText(R.id.bill_cd_amount, "借款金额：￥" + jobj.optString("borrowAmount"));
		setText(R.id.bill_cd_apr, "年利率：" + jobj.optString("apr") + "%");
		setText(R.id.bill_cd_deadline, "借款期限：" + jobj.optString("deadline"));
		setText(R.id.bill_cd_repay, "还款方式：" + jobj.optString("repayName"));
		setText(R.id.bill_cd_invest, "我的投资：￥" + jobj.optString("investAmount"));
		// optInt gives 0 for a missing count, so an absent field shows as 0 instead of failing.
		// For example, paidPeriods 3 and totalPeriods 12 read as 3/12.
		setText(R.id.bill_cd_periods, "已还期数：" + jobj.optInt("paidPeriods") + "/" + jobj.optInt("totalPeriods"));
	}
}
