/*
 * Shows a list of review items with the credit score each one earns. onCreate binds a
 * SimpleAdapter to the data field and sends a single op157 request. The handler turns each entry
 * of the reply's list array into a row map, and rows appear after notifyDataSetChanged.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细：每项审核资料通过后可得的信用积分(op157)
 */
public class ReviewRuleActivity extends BaseActivity {
	/**
	 * Backing list handed to the SimpleAdapter by reference. It only grows, by one map per reply
	 * entry, so the adapter must be notified after each batch.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_rule);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_review_title, true, 0, R.string.tv_back, 0);
		adapter = new SimpleAdapter(this, data, R.layout.integral_rule, new String[] { "name", "note", "score" },
				new int[] { R.id.textView1, R.id.two, R.id.three });
		((ListView) findViewById(R.id.info_review_list)).setAdapter(adapter);
		DataHandler.sendTrueRequest(Volley.newRequestQueue(this), DataHandler.getNewParameters("157"), this,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						JSONArray arr = ((JSONObject) msg.obj).optJSONArray("list");
						// A missing list array makes the loop run zero times and the list stays
						// blank. Every row gets the same note string. The score has 分 appended, so
						// a credit_score of 10 shows as 10分.
						for (int i = 0; arr != null && i < arr.length(); i++) {
							JSONObject o = arr.optJSONObject(i);
							Map<String, String> m = new HashMap<String, String>();
							m.put("name", o.optString("name"));
							m.put("note", getString(R.string.info_review_note));
							m.put("score", o.optString("credit_score") + "分");
							data.add(m);
						}
						adapter.notifyDataSetChanged();
					}
				}, true);
	}
}
