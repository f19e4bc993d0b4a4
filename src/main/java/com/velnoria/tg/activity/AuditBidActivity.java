/*
 * Lists the current user's loans that are under review, using parameter set "90" plus the user's
 * id, in an XListView paged by the shared page field. initData, onRefresh and onLoadMore each
 * write "currPage" into AuditMap and queue a request. Every response goes to successLisen, which
 * replaces the list when page is 1 and appends otherwise. errListen steps page back after a
 * failure, and the success path also calls it for an empty page. Timed runnables on hd end the
 * refresh and load-more animations.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.AuditBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AuditBid;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 审核中的借款列表 **/
public class AuditBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private LinkedList<AuditBid> listAudit;
	private AuditBidAdapter mAdapter;
	private RequestQueue requen;
	/**
	 * Query parameters shared by all requests. Only "currPage" changes after initData fills it.
	 */
	private Map<String, String> AuditMap;
	private static final int SERVICE_ERR = 1;
	protected static final int REFRESH_LIST = 0;
	private String DOMAIN;
	/**
	 * Used only to post delayed runnables. The SERVICE_ERR case does nothing.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case SERVICE_ERR:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bid);
		TitleManager.showTitle(this, null, R.string.audit_bid_title, true, 0,
				R.string.tv_back, 0);
	}
	/**
	 * Views, list and adapter are rebuilt on every resume, and the list loads again from page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView();
		initData();
	}

	/**
	 * The page most recently requested. onLoadMore raises it before sending, and errListen lowers
	 * it, never below 1.
	 */
	private int page = 1;

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_audit_bid);
		mListView.setOnItemClickListener(AuditBidActivity.this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(AuditBidActivity.this);
		mListView.setPullRefreshEnable(true);
	};

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new AuditBidAdapter(this, listAudit);
		mListView.setAdapter(mAdapter);
		// One queue serves every resume; onDestroy stops it.
		if (requen == null) {
			requen = Volley.newRequestQueue(this);
		}
		AuditMap = DataHandler.getNewParameters("90");
		AuditMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		page = 1;
		AuditMap.put("currPage", page + "");

		// When offline, no request is sent and the freshly created list stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(AuditMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("审核中的借款---90" + response.toString());
			try {
				if (response.getInt("error") == -1) { // 查到列表信息

					// page is read when the response arrives. A page-1 response replaces the rows,
					// and any later page is appended.
					if (page == 1) {
						listAudit.clear();
					}
					int totalNum = response.getInt("totalNum");
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson builds each item, and then the listed fields are
							// overwritten with string values from org.json. The image name goes
							// through Utils.getImageUrl, and the response's totalNum is copied
							// onto every item.
							AuditBid audit = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									AuditBid.class);

							String id = obj.getString("id");
							String title = obj.getString("title");
							String small_image_filename = obj
									.getString("small_image_filename");
							String product_item_count = obj
									.getString("product_item_count");
							String user_item_count_true = obj
									.getString("user_item_count_true");
							String period = obj.getString("period");
							String apr = obj.getString("apr");

							audit.setApr(apr);
							audit.setPeriod(period);
							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							audit.setSmall_image_filename(Utils
									.getImageUrl(small_image_filename));
							audit.setUser_item_count_true(user_item_count_true);
							audit.setTotalNum(totalNum);

							listAudit.add(audit);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// On an empty page errListen steps the counter back by one, so a later
						// load-more asks for the same page again. Load-more is then switched off.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(AuditBidActivity.this, "暂无内容");
						mAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
					}
				} else {
					// -2 opens the login-expired dialog without stepping page back. Any other
					// error code steps page back and toasts the server's "msg".
					if (response.getInt("error") == -2) {
						UIManager.getLoginDialog(AuditBidActivity.this,
								R.string.please_login_expired);
					} else {
						errListen.onErrorResponse(new VolleyError("请求出现错误"));
						ToastManager.show(AuditBidActivity.this,
								response.getString("msg"));
					}
				}
			} catch (Exception e) {
				// Any parsing failure, such as a missing "page" key, is only printed, and page
				// keeps its raised value.
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
			// A page that failed or came back empty is asked for again by the next load-more.
			if (page > 1) {
				page = page - 1;
			}
			return;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to the first record, so the list view's position 0 is never looked up in
		// listAudit.
		AuditBid obj = listAudit.get(position - 1);
		String borrowId = obj.getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", borrowId + "");
		UIManager.switcher(AuditBidActivity.this,
				InvestDetailsActivity_borrow.class, map);
	}


	@Override
	public void onRefresh() {
		// Resets to page 1 and re-enables load-more, which an empty page switches off. The
		// animations stop after 1 s through refreshXlistView, whether or not the response has
		// arrived by then.
		page = 1;
		AuditMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(AuditMap), null, successLisen,
				errListen);
		requen.add(request);
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// page rises at once, but the request is queued 1000 ms later. stopLoadMore then runs
		// straight after queueing, not on the response. For example, page 2 becomes 3, and if page
		// 3 comes back empty, errListen returns it to 2.
		page = page + 1;
		AuditMap.put("currPage", page + "");

		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(AuditMap), null, successLisen,
						errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	/**
	 * Ends both animations and stamps the refresh time 1000 ms after the call.
	 */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the single queue that initData created on the first resume.
		requen.stop();
	}
}
