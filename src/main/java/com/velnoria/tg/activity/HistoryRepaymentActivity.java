package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.HistoryRepaymentAdpter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.HistoryRepaymentData;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的-投资-账单详情-历史还款：该借款各期的回款
 */
public class HistoryRepaymentActivity extends BaseActivity implements Response.Listener<JSONObject> {

	private List<HistoryRepaymentData> mData = new ArrayList<HistoryRepaymentData>();
	private HistoryRepaymentAdpter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_repayment);
		TitleManager.showTitle(this, null, R.string.bill_history_title, true, 0, R.string.tv_back, 0);
		ListView lv = (ListView) findViewById(R.id.bill_list);
		lv.setEmptyView(findViewById(R.id.bill_empty));
		mAdapter = new HistoryRepaymentAdpter(this, mData);
		lv.setAdapter(mAdapter);

		Map<String, String> p = DataHandler.getNewParameters("39");
		p.put("billId", getIntent().getExtras().getString("billId"));
		p.put("user_id", ((BaseApplication) getApplication()).getUser_2().getId());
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
			if (list != null) {
				mData.addAll(JSON.parseArray(list.toString(), HistoryRepaymentData.class));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
