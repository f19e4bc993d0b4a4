/*
 * Lists the user's investment bills from parameter set "35", optionally narrowed to one loan by a
 * borrowId extra, and opens a bill's detail on tap. onSuccess walks the reply's list once. It
 * fills mData for display and puts each bill's id into billIds at the same index, so onItemClick
 * can map a row position straight to its id.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.FinancialBilAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.FinancialBilData;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的-投资-账单中心：理财账单列表（从借款详情进入时只列该借款的账单）
 */
public class FinancialBillsActivity extends ReplyActivity implements AdapterView.OnItemClickListener {

	private List<FinancialBilData> mData = new ArrayList<FinancialBilData>();
	/**
	 * Runs parallel to mData: entry i is the id of bill i, read as a string with optString.
	 */
	private List<String> billIds = new ArrayList<String>();
	private FinancialBilAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_bills);
		TitleManager.showTitle(this, null, R.string.bill_financial_bills_title, true, 0, R.string.tv_back, 0);
		mAdapter = new FinancialBilAdapter(this, mData);
		initBillList(mAdapter).setOnItemClickListener(this);

		Map<String, String> p = DataHandler.getNewParameters("35");
		p.put("user_id", loginUserId());
		// getStringExtra returns null when the extra is absent, as when the list is opened from
		// the bill centre rather than from a loan.
		p.put("borrowId", getIntent().getStringExtra("borrowId"));
		request(p);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		JSONArray list = jobj.optJSONArray("list");
		// The null check in the loop condition skips a missing list, and the empty view stays
		// visible.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			mData.add(JSON.parseObject(obj.toString(), FinancialBilData.class));
			billIds.add(obj.optString("id"));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("billId", billIds.get(position));
		UIManager.switcher(this, FinancialBillDetailActivity.class, map);
	}
}
