/*
 * Shows a loan's repayment schedule. init requests parameter set "215" with the borrowId extra.
 * listListen turns the reply's list into maps that the adapter reads from the shared mData list.
 * inv_repayment_empty is shown while there are no rows, including after a failed request.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.BorrowRecordBid_borrowAdpter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款标的还款计划：每期的应还/已还金额和时间
 */
public class RepaymentListActivity extends BaseActivity {
	/**
	 * Rows are maps built by JSONManager.getlistForJson, and mAdapter shares this list.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private BorrowRecordBid_borrowAdpter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_repayment_list);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_repayment_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		ListView list = (ListView) findViewById(R.id.inv_repayment_list);
		mAdapter = new BorrowRecordBid_borrowAdpter(this, mData);
		list.setAdapter(mAdapter);
		list.setEmptyView(findViewById(R.id.inv_repayment_empty));
		Map<String, String> p = DataHandler.getParameters("215");
		// Adding "" accepts either a number or a string id; a missing extra becomes the text
		// "null".
		p.put("borrowId", getIntent().getExtras().get("borrowId") + "");
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				listListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> listListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Only -1 counts as success. Any other code, including -2, is shown as a toast with
			// the server's message.
			if (JSONManager.getError(jobj) == -1) {
				mData.addAll(JSONManager.getlistForJson(jobj.optJSONArray("list")));
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(RepaymentListActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
