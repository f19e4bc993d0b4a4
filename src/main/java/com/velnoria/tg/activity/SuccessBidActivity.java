/*
 * Lists repaid loans on top of PageListActivity. initList ties the layout, title, list view, data
 * list and adapter to op93. addItems converts each reply page into SuccessBid rows. Tapping a row
 * opens that loan through showBorrow.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.SuccessBidAdapter;
import com.velnoria.tg.entity.SuccessBid;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已还款的借款列表（personal.FailBidActivity 是它的流标版本）
 */
public class SuccessBidActivity extends PageListActivity {
	/**
	 * The same list is given to SuccessBidAdapter, so whatever addItems appends is what the
	 * adapter displays.
	 */
	private LinkedList<SuccessBid> listSuccessBid = new LinkedList<SuccessBid>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_pay_bid, R.string.bill_success_bid_title, R.id.lv_pay_bid, listSuccessBid,
				new SuccessBidAdapter(this, listSuccessBid), "93");
	}

	@Override
	protected void addItems(JSONObject response) {
		JSONArray jary = response.optJSONArray("page");
		for (int i = 0; jary != null && i < jary.length(); i++) {
			SuccessBid bid = JSON.parseObject(jary.optJSONObject(i).toString(), SuccessBid.class);
			bid.setSmall_image_filename(Utils.getImageUrl(bid.getSmall_image_filename()));
			// After this the period field holds display text with the unit appended, not a bare
			// number.
			bid.setPeriod(bid.getPeriod() + PersonUtils.getTimeUnit(bid.getPeriod_unit(), this));
			listSuccessBid.add(bid);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showBorrow(((SuccessBid) parent.getAdapter().getItem(position)).getId() + "");
	}
}
