/*
 * Fetches a list of partners from the server and shows them in a ListView; tapping a row opens
 * HomeWebActivity with that partner's url. initData creates the empty list and its adapter, then
 * queues one request only if the network is reachable. successLisen fills listPartner from the
 * reply and only afterwards attaches the adapter, so the list stays blank until a successful,
 * non-empty response arrives.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.PartnerAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Partner;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerActivity extends BaseActivity {
	ListView mListView;
	PartnerAdapter mAdapter;
	List<Map<String, Object>> mData;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private String DOMAIN;
	private LinkedList<Partner> listPartner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when the base class's
		// onCreate runs.
		setContentView(R.layout.layout_partner);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.artner_title, true, 0, R.string.tv_back,0);
		initData();

	}

	@Override
	protected void findViews() {
		super.findViews();

		mListView = (ListView) findViewById(R.id.lv_partner);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(PartnerActivity.this,HomeWebActivity.class);
				// The click position is used directly as the index into listPartner.
				it.putExtra("url",listPartner.get(position).getUrl());
				startActivity(it);
			}
		});
	}

	void initData() {
		listPartner = new LinkedList<Partner>();
		mAdapter = new PartnerAdapter(this, listPartner);
		requen = Volley.newRequestQueue(PartnerActivity.this);
		paraMap = DataHandler.getNewParameters("126");
		DOMAIN = DataHandler.DOMAIN;
		// When offline only a toast is shown and no request is ever queued; the list stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null,
					successLisen, errListen);
			requen.add(jor);
		}

	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("合作伙伴---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// The loop count comes from "totle", not from the array's length; if "totle"
					// is larger, getJSONObject throws, the catch only logs, and the adapter is
					// never attached.
					int size = response.getInt("totle");
					if (size > 0) {
						JSONArray jary = response.getJSONArray("list");
						for (int i = 0; i < size; i++) {
							JSONObject obj = jary.getJSONObject(i);
							Partner pa = JSON.parseObject(jary.getJSONObject(i)
									.toString(), Partner.class);
							String pa_name = obj.getString("name");
							String pa_description = obj
									.getString("description");
							String pa_image_filename = obj
									.getString("image_filename");

							pa.setPa_name(pa_name);
							pa.setPa_description(pa_description);
							// The image path is prefixed with DOMAIN to form a full address, e.g.
							// "/img/a.png" becomes DOMAIN + "/img/a.png".
							pa.setPa_image_filename(DOMAIN
									+ pa_image_filename);

							listPartner.add(pa);
						}
						mListView.setAdapter(mAdapter);

					} else {
						// An empty result goes through the error listener, which only logs, plus a
						// toast for the user.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PartnerActivity.this, "暂无内容");
					}
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network and server errors are only logged; the user sees no message from this
			// listener.
			L.d("activityHHH", "error: " + error.getMessage());

		}
	};

}
