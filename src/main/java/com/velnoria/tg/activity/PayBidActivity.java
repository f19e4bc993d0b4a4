/*
 * Shows the current user's borrowings under repayment in a paged, pull-to-refresh XListView.
 * initData sends the request for page 1 with the user's id. successLisen clears the list on page 1
 * and appends on later pages, so page and the "currPage" entry in the shared payBidMap must be
 * updated together before every request. Pull-down resets to page 1; pull-up advances the page and
 * queues the request after a one-second delay. An empty page rolls the counter back and disables
 * loading more until the next refresh.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.PayBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.PayBid;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	List<Map<String, Object>> data;
	private PayBidAdapter mAdapter;
	private RequestQueue requen;
	private Map<String, String> payBidMap;
	/**
	 * One-based page counter; it is copied into payBidMap's "currPage" before each request.
	 */
	private int page = 1;
	private String DOMAIN;
	private LinkedList<PayBid> listpayBid;
	protected static final int REFRESH_LIST = 0;
	
	private static final int SERVICE_ERR = 1;

	/**
	 * Used only to post the delayed runnables; the SERVICE_ERR case does nothing.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SERVICE_ERR:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		TitleManager.showTitle(this, null, R.string.pay_bid_title, true, 0, R.string.tv_back,0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_pay_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);

	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listpayBid = new LinkedList<PayBid>();
		mAdapter = new PayBidAdapter(this, listpayBid);
		requen = Volley.newRequestQueue(this);
		payBidMap = DataHandler.getNewParameters("92");
		// The user is identified by the id of the application's getUser_2() object.
		payBidMap.put("id",((BaseApplication) getApplication()).getUser_2().getId());
		payBidMap.put("currPage", page + "");
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, errListen);
			jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(jor);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("还款中的借款---92" + response.toString());
			try {
				if (response.getInt("error") == -1) {

					// Page 1 replaces the list contents; any later page appends to them.
					if (page == 1) {
						listpayBid.clear();
					}

					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							PayBid paydit = JSON.parseObject(jary.getJSONObject(i).toString(), PayBid.class);
							String title = obj.getString("title");
							String small_image_filename = obj.getString("small_image_filename");
							Double amount = obj.getDouble("amount");
							String period = obj.getString("period");
							String period_unit = obj.getString("period_unit");
							String id = obj.getString("id");
							long ment_time = 0;
							// "repayment_time" may be JSON null, in which case ment_time stays 0.
							if (!jary.getJSONObject(i).isNull("repayment_time")) {
								ment_time = jary.getJSONObject(i).getJSONObject("repayment_time").getLong("time");
							}

							paydit.setTitle(title);
							paydit.setId(id);
							paydit.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
							paydit.setMent_time(ment_time);
							// The "天" suffix is always appended, whatever period_unit holds;
							// period_unit is stored separately.
							paydit.setPeriod(period + "天");
							paydit.setAmount(amount);
							paydit.setPeriod_unit(period_unit);
							listpayBid.add(paydit);
						}
						// The adapter is set again after each page so the list reflects all loaded
						// entries.
						mListView.setAdapter(mAdapter);

					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PayBidActivity.this, "暂无内容");
						// For example, if page 3 comes back empty, page returns to 2 and pull-up
						// is disabled until onRefresh re-enables it.
						page--;
						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					// An error code of -2 shows the login dialog with the expired-session message.
					UIManager.getLoginDialog(PayBidActivity.this, R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(PayBidActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {

		// The click position is one higher than the listpayBid index: position 1 maps to the first
		// entry.
		String id = listpayBid.get(position -1).getId();
		Map<String, Object> map = new HashMap<>();
		map.put("borrowId", id + "");
		UIManager.switcher(PayBidActivity.this, InvestDetailsActivity_borrow.class, map);

	}

	@Override
	public void onRefresh() {

		page = 1;
		// The map is reused for every request URL, so "currPage" must be reset here as well.
		payBidMap.put("currPage", page + "");

		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, errListen);
		requen.add(jor);
		// The refresh indicators stop after a fixed one second, whether or not the request has
		// finished.
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		// Turns pull-up back on in case an earlier empty page disabled it.
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {

		// The counter is advanced before the request; successLisen decrements it again if the page
		// is empty.
		page++;
		payBidMap.put("currPage", page + "");
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {

				JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, errListen);
				requen.add(jor);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();

			}
		}, 1000);
	}

	// 刷新页面
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// toLocaleString formats the timestamp with the device's default locale.
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());

			}
		}, 1000);

	}

}
