/*
 * Shows one bill period of an investment. It requests parameter set "37" with the billId extra and
 * the logged-in user's id, then writes the reply's fields into labelled text views.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ActivityUtils;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-投资-账单详情-当期账单
 */
public class CurrentBillActivity extends ReplyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_bill);
		TitleManager.showTitle(this, null, R.string.bill_current_bill_title, true, 0, R.string.tv_back, 0);
		Map<String, String> p = DataHandler.getNewParameters("37");
		p.put("billId", getIntent().getExtras().getString("billId"));
		p.put("user_id", loginUserId());
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		int status = jobj.optInt("status");
		setText(R.id.bill_cb_title, jobj.optString("billTitle"));
		setText(R.id.bill_cb_principal, "本期应收本金：￥" + jobj.optString("receivePrincipal"));
		setText(R.id.bill_cb_interest, "本期应收利息：￥" + jobj.optString("receiveInterest"));
		setText(R.id.bill_cb_amount, "本期应收总额：￥" + jobj.optString("receiveAmount"));
		// repaymentTime is an object whose time field holds the timestamp that is passed to
		// getSimpleDate.
		setText(R.id.bill_cb_time, "还款日期：" + ActivityUtils.getSimpleDate(
				jobj.optJSONObject("repaymentTime").optLong("time")));
		// Status 0 reads as received and -2 as overdue; any other value, such as 1, reads as not
		// yet received.
		setText(R.id.bill_cb_status, "状态：" + (status == 0 ? "已收款" : status == -2 ? "逾期未收款" : "未收款"));
	}
}
