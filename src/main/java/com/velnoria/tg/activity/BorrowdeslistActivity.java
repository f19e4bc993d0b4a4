/*
 * Shows each period of the loan a bill belongs to, using request "94" with the user id and the
 * billId extra. The request is sent once in onCreate. The response's "list" array is handed to
 * addAll with mData and Borrowdeslist.class before the adapter is refreshed.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.BorrowdeslistAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Borrowdeslist;
import com.velnoria.tg.manager.TitleManager;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款账单详情-还款明细：该账单所属借款的各期账单
 */
public class BorrowdeslistActivity extends ReplyActivity {

	private LinkedList<Borrowdeslist> mData = new LinkedList<Borrowdeslist>();
	private BorrowdeslistAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowdeslist);
		TitleManager.showTitle(this, null, R.string.bill_borrowdeslist_title, true, 0, R.string.tv_back, 0);
		mAdapter = new BorrowdeslistAdapter(this, mData);
		initBillList(mAdapter);

		Map<String, String> p = DataHandler.getNewParameters("94");
		p.put("id", loginUserId());
		// getString returns null when billId is absent.
		p.put("billId", getIntent().getExtras().getString("billId"));
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		addAll(jobj, "list", mData, Borrowdeslist.class);
		mAdapter.notifyDataSetChanged();
	}
}
