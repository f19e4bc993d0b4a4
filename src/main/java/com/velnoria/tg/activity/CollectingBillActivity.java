/*
 * Pages through the user's investments that are still collecting repayments and opens the matching
 * detail screen for a tapped record. onCreate reads getOpt and getTitleRes when it calls initList.
 * A subclass can therefore list a different set just by overriding those two methods.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.RecordBidAdapter;
import com.velnoria.tg.entity.BidRecordsData;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-投资-收款中的投资（CompleteBillActivity 列已完成的），点击进入借款详情查看理财账单
 */
public class CollectingBillActivity extends PageListActivity {
	private List<BidRecordsData> mData = new ArrayList<BidRecordsData>();

	/**
	 * Overridden by CompleteBillActivity. It is read once in onCreate, so a value that changes
	 * later does not affect a list that is already running.
	 */
	protected String getOpt() {
		return "42";
	}

	protected int getTitleRes() {
		return R.string.bill_collecting_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_records_bill, getTitleRes(), R.id.lv_records_bill, mData,
				new RecordBidAdapter(this, mData), getOpt());
	}

	@Override
	protected void addItems(JSONObject jobj) {
		addAll(jobj, "list", mData, BidRecordsData.class);
	}

	@Override
	protected void onLoaded(int total) {
		// Replaces the default empty-list toast: re_l is shown only when the server reports
		// totalNum 0, and is hidden otherwise.
		findViewById(R.id.re_l).setVisibility(total == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BidRecordsData data = (BidRecordsData) parent.getAdapter().getItem(position);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("borrowId", data.getBid_id());
		p.put(InvestDetailsActivity_invest.PAGE_TYPE, InvestDetailsActivity_invest.PAGE_TYPE_FINANCIAL_BILL);
		// 详情页只在收到两个参数时读取endtime倒计时，这里传三个
		p.put("endtime", "");
		// Product ids 5, 2 and 3 each open a different detail screen. A record with any other
		// product id does nothing on tap.
		int productId = data.getProduct_id();
		if (productId == 5) {
			UIManager.switcher(this, InvestDetailsActivity_invest.class, p);
		} else if (productId == 2) {
			UIManager.switcher(this, InvestDetailsActivity_borrow.class, p);
		} else if (productId == 3) {
			UIManager.switcher(this, InvestDetailsActivity_Car.class, p);
		}
	}
}
