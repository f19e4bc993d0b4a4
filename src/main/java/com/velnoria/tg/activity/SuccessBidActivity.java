package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.SuccessBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.SuccessBid;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.view.XListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已还款的借款列表（personal.FailBidActivity 是它的流标版本）
 */
public class SuccessBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, Response.Listener<JSONObject> {
	private XListView mListView;
	private LinkedList<SuccessBid> listSuccessBid = new LinkedList<SuccessBid>();
	private SuccessBidAdapter mAdapter;
	private RequestQueue requen;
	private Map<String, String> SuccessBiddMap;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		TitleManager.showTitle(this, null, R.string.bill_success_bid_title, true, 0, R.string.tv_back, 0);
		mListView = (XListView) findViewById(R.id.lv_pay_bid);
		mAdapter = new SuccessBidAdapter(this, listSuccessBid);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		requen = Volley.newRequestQueue(this);
		SuccessBiddMap = DataHandler.getNewParameters("93");
		SuccessBiddMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		load(1);
	}

	private void load(int p) {
		page = p;
		SuccessBiddMap.put("currPage", page + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null, this,
				DataHandler.getEor(this, mListView)));
	}

	@Override
	public void onResponse(JSONObject response) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		int error = JSONManager.getError(response);
		if (error == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (error != -1) {
			ToastManager.show(this, JSONManager.getMsg(response));
		} else {
			if (page == 1) {
				listSuccessBid.clear();
			}
			JSONArray jary = response.optJSONArray("page");
			for (int i = 0; jary != null && i < jary.length(); i++) {
				SuccessBid bid = JSON.parseObject(jary.optJSONObject(i).toString(), SuccessBid.class);
				bid.setSmall_image_filename(Utils.getImageUrl(bid.getSmall_image_filename()));
				bid.setPeriod(bid.getPeriod() + PersonUtils.getTimeUnit(bid.getPeriod_unit(), this));
				listSuccessBid.add(bid);
			}
			mAdapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(listSuccessBid.size() < JSONManager.getInt(response, "totalNum"));
			if (listSuccessBid.isEmpty()) {
				ToastManager.show(this, "暂无内容");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SuccessBid bid = (SuccessBid) parent.getAdapter().getItem(position);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", bid.getId() + "");
		UIManager.switcher(this, InvestDetailsActivity_borrow.class, map);
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}
}
