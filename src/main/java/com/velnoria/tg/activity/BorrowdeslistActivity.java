package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.BorrowdeslistAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Borrowdeslist;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借款账单详情-还款明细：该账单所属借款的各期账单
 */
public class BorrowdeslistActivity extends BaseActivity implements Response.Listener<JSONObject> {

	private LinkedList<Borrowdeslist> mData = new LinkedList<Borrowdeslist>();
	private BorrowdeslistAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowdeslist);
		TitleManager.showTitle(this, null, R.string.bill_borrowdeslist_title, true, 0, R.string.tv_back, 0);
		ListView lv = (ListView) findViewById(R.id.bill_list);
		lv.setEmptyView(findViewById(R.id.bill_empty));
		mAdapter = new BorrowdeslistAdapter(this, mData);
		lv.setAdapter(mAdapter);

		Map<String, String> p = DataHandler.getNewParameters("94");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		p.put("billId", getIntent().getExtras().getString("billId"));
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
				mData.addAll(JSON.parseArray(list.toString(), Borrowdeslist.class));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
