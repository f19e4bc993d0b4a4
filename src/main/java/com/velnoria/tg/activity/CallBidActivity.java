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
import com.velnoria.tg.adapter.CallBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AuditBid;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.XListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 招标中的借款列表 **/
public class CallBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, Response.Listener<JSONObject> {
	private XListView mListView;
	private LinkedList<AuditBid> listCall = new LinkedList<AuditBid>();
	private CallBidAdapter mAdapter;
	private RequestQueue requen;
	private Map<String, String> callMap;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bid);
		TitleManager.showTitle(this, null, R.string.bill_call_bid_title, true, 0, R.string.tv_back, 0);
		mListView = (XListView) findViewById(R.id.lv_audit_bid);
		mAdapter = new CallBidAdapter(this, listCall);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		requen = Volley.newRequestQueue(this);
		callMap = DataHandler.getNewParameters("91");
		callMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		load(1);
	}

	private void load(int p) {
		page = p;
		callMap.put("currPage", page + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(callMap), null, this,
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
				listCall.clear();
			}
			JSONArray jary = response.optJSONArray("page");
			if (jary != null) {
				listCall.addAll(JSON.parseArray(jary.toString(), AuditBid.class));
			}
			mAdapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(listCall.size() < JSONManager.getInt(response, "totalNum"));
			if (listCall.isEmpty()) {
				ToastManager.show(this, "暂无内容");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AuditBid bid = (AuditBid) parent.getAdapter().getItem(position);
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
