/*
 * Lists borrow bills from request "87" for the signed-in user, passing the caller's borrowId
 * extra. The request is sent from onResume, so the list reloads whenever the screen returns.
 * onSuccess keeps the parsed BorrowBill objects and their raw JSON rows as two parallel lists at
 * the same indexes. A tap reads the bill id and check period from the raw row and the status from
 * the parsed bill.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.BorrowBillAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BorrowBill;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的-借款-借款账单列表（从借款详情进入时只列该借款的账单）
 */
public class BorrowBillActivity extends ReplyActivity implements AdapterView.OnItemClickListener {

	private LinkedList<BorrowBill> mData = new LinkedList<BorrowBill>();
	private List<JSONObject> rows = new ArrayList<JSONObject>();
	private BorrowBillAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill);
		TitleManager.showTitle(this, null, R.string.bill_borrow_bill_title, true, 0, R.string.tv_back, 0);
		mAdapter = new BorrowBillAdapter(this, mData);
		initBillList(mAdapter).setOnItemClickListener(this);
	}

	/** 还款后回到列表时重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> p = DataHandler.getNewParameters("87");
		p.put("id", loginUserId());
		// Without a borrowId extra, null goes into the map.
		p.put("borrowId", getIntent().getStringExtra("borrowId"));
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		// Both lists are cleared together so positions stay aligned.
		mData.clear();
		rows.clear();
		JSONArray list = jobj.optJSONArray("list");
		// A missing "list" array leaves both lists empty.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			mData.add(JSON.parseObject(obj.toString(), BorrowBill.class));
			rows.add(obj);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The position indexes both lists directly, which relies on them staying the same length
		// and order.
		map.put("billId", rows.get(position).optString("id"));
		map.put("status", mData.get(position).getStatus());
		map.put("chechPeriod", rows.get(position).optString("chechPeriod"));
		UIManager.switcher(this, BorrowBillDetailActivity.class, map);
	}
}
