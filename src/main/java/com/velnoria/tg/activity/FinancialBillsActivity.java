package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.FinancialBilAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.FinancialBilData;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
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
public class FinancialBillsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		Response.Listener<JSONObject> {

	private List<FinancialBilData> mData = new ArrayList<FinancialBilData>();
	private List<String> billIds = new ArrayList<String>();
	private FinancialBilAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_bills);
		TitleManager.showTitle(this, null, R.string.bill_financial_bills_title, true, 0, R.string.tv_back, 0);
		ListView lv = (ListView) findViewById(R.id.bill_list);
		lv.setEmptyView(findViewById(R.id.bill_empty));
		mAdapter = new FinancialBilAdapter(this, mData);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		Map<String, String> p = DataHandler.getNewParameters("35");
		p.put("user_id", ((BaseApplication) getApplication()).getUser_2().getId());
		p.put("borrowId", getIntent().getStringExtra("borrowId"));
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null, this,
				DataHandler.getEor(this)));
	}

	@Override
	public void onResponse(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			ToastManager.show(this, JSONManager.getMsg(jobj));
		} else {
			JSONArray list = jobj.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject obj = list.optJSONObject(i);
				mData.add(JSON.parseObject(obj.toString(), FinancialBilData.class));
				billIds.add(obj.optString("id"));
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("billId", billIds.get(position));
		UIManager.switcher(this, FinancialBillDetailActivity.class, map);
	}
}
