/*
 * Lists the repayments already made on the loan behind a bill. It requests parameter set "39" with
 * the billId extra and the user's id. onSuccess appends the reply's list to mData, which the
 * adapter shares, and bill_empty shows while the list is empty.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.HistoryRepaymentAdpter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.HistoryRepaymentData;
import com.velnoria.tg.manager.TitleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-投资-账单详情-历史还款：该借款各期的回款
 */
public class HistoryRepaymentActivity extends ReplyActivity {

	private List<HistoryRepaymentData> mData = new ArrayList<HistoryRepaymentData>();
	private HistoryRepaymentAdpter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_repayment);
		TitleManager.showTitle(this, null, R.string.bill_history_title, true, 0, R.string.tv_back, 0);
		mAdapter = new HistoryRepaymentAdpter(this, mData);
		initBillList(mAdapter);

		Map<String, String> p = DataHandler.getNewParameters("39");
		p.put("billId", getIntent().getExtras().getString("billId"));
		p.put("user_id", loginUserId());
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		// Entries are appended, not replaced. The request is sent once per onCreate.
		addAll(jobj, "list", mData, HistoryRepaymentData.class);
		mAdapter.notifyDataSetChanged();
	}
}
