/*
 * Shows the logged-in user's failed borrow bids as a paged, pull-to-refresh list, and opens a
 * bid's details when a row is tapped. onCreate calls initView to wire the XListView, then initData
 * to bind the adapter to listSuccessBid and send the first request for page 1. successLisen turns
 * each response's "page" array into SuccessBid rows, and errListen steps the page counter back
 * when a request yields no page. onRefresh and onLoadMore rewrite currPage in the one shared
 * SuccessBiddMap before each request. The page counter, that map and the list backing the adapter
 * are shared by all of these callbacks.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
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
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.adapter.FailBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.SuccessBid;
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

/**
 * 
 * 流标借款列表
 * 
 */
@SuppressLint("HandlerLeak")
public class FailBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final int SERVICE_ERR = 1;
	private XListView mListView;
	List<Map<String, Object>> data;
	private FailBidAdapter mAdapter;
	private String DOMAIN;
	private RequestQueue requen;
	/**
	 * Built once in initData and reused by every request; each caller overwrites currPage before
	 * the URL is built.
	 */
	private Map<String, String> SuccessBiddMap;
	/**
	 * The same instance is handed to FailBidAdapter, so clears and adds here reach the screen
	 * after notifyDataSetChanged.
	 */
	private LinkedList<SuccessBid> listSuccessBid;
	/**
	 * The 1-based page number sent as currPage. onLoadMore raises it before requesting, and
	 * errListen lowers it again when no page came of it.
	 */
	private int page = 1;
	protected static final int REFRESH_LIST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		
		// 设置公共标题
		TitleManager.showTitle(this, null, R.string.fail_borrow_title, true, 0, R.string.tv_back, 0);
		
		// initView must run first, because initData sets the adapter on the mListView that
		// initView finds.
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
		listSuccessBid = new LinkedList<SuccessBid>();
		mAdapter = new FailBidAdapter(this, listSuccessBid);
		mListView.setAdapter(mAdapter);
		requen = Volley.newRequestQueue(this);

		// 请求参数
		SuccessBiddMap = DataHandler.getNewParameters("194");

		BaseApplication app = (BaseApplication) getApplication();
		// Scopes the list to the id of the user held by the application object.
		SuccessBiddMap.put("id", app.getUser_2().getId());
		SuccessBiddMap.put("currPage", String.valueOf(page));
		// When offline, no request is sent, the list stays empty and page stays at 1 until a pull
		// starts a request.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			// 获得页面的执行结果
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null,
					successLisen, errListen);
			requen.add(request);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

		// 获取当前项的id
		String id = listSuccessBid.get(position - 1).getId();

		Map<String, Object> map = new HashMap<String, Object>();
		// String.valueOf turns a null id into the text "null" rather than failing here.
		map.put("borrowId", String.valueOf(id));

		UIManager.switcher(this, InvestDetailsActivity_borrow.class, map);
	}

	/**
	 * 成功时进行数据的处理
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("已成功的借款---93" + response.toString());
			try {
				// An error code of -1 means success, -2 means the login has expired, and any other
				// code shows the server's msg.
				if (response.getInt("error") == -1) {// 判断请求是否成功
					
					// Only a first page replaces the rows; later pages append, so a refresh ends
					// up replacing what load-more added.
					if (page == 1) {
						// 清空集合
						listSuccessBid.clear();
					}
					
					JSONArray jary = response.getJSONArray("page");

					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the bean from the whole object, and the setters below
							// then overwrite the shown fields with formatted values: an image name
							// becomes a full URL via Utils.getImageUrl, and period "30" becomes
							// "30天" whatever period_unit holds.
							SuccessBid successBid = JSON.parseObject(jary.getJSONObject(i)
									.toString(), SuccessBid.class);

							// getString and getDouble throw when a key is missing. The catch below
							// then drops the rest of the page and skips the list update.
							String title = obj.getString("title");
							String small_image_filename = obj.getString("small_image_filename");
							Double amount = obj.getDouble("amount");
							String period = obj.getString("period");
							String period_unit = obj.getString("period_unit");
							String id = obj.getString("id");
							String apr = obj.getString("apr");// 年化利率

							successBid.setTitle(title);
							successBid.setId(id);

							successBid.setSmall_image_filename(Utils
									.getImageUrl(small_image_filename));
							successBid.setPeriod(period + "天");
							successBid.setAmount(amount);
							successBid.setPeriod_unit(period_unit);
							successBid.setApr(apr);

							listSuccessBid.add(successBid);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// 手动执行错误的监听器
						// It undoes onLoadMore's increment, so the next pull asks for the same page
						// again. An empty first page leaves page at 0 until onRefresh resets it.
						errListen.onErrorResponse(new VolleyError("0数据"));

						ToastManager.show(FailBidActivity.this, "暂无内容");
						// A first page may have cleared rows that the list still shows.
						mAdapter.notifyDataSetChanged();

						// 禁掉上拉加载控件
						mListView.setPullLoadEnable(false);
					}

				} else if (response.getInt("error") == -2) {

					// The login dialog is shown without changing page or the list.
					UIManager.getLoginDialog(FailBidActivity.this, R.string.please_login_expired);

				} else {
					// 手动执行错误的监听器
					errListen.onErrorResponse(new VolleyError("请求出现错误"));

					// If msg is missing, getString throws into the catch below, after errListen
					// has already stepped page back.
					ToastManager.show(FailBidActivity.this, response.getString("msg"));
				}

			} catch (Exception e) {
				// A parse failure is only printed, so page keeps the value the request was sent
				// with.
				e.printStackTrace();
			}

		}
	};

	/**
	 * 出错时进行数据的处理
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
			// No page came of the request, so the next pull asks for the same page again.
			page--;
		}
	};

	@Override
	public void onRefresh() {
		// Resetting page here means the response will clear the list before adding rows; until it
		// arrives the old rows stay visible.
		page = 1;

		SuccessBiddMap.put("currPage", String.valueOf(page));
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap), null,
				successLisen, errListen);
		requen.add(request);

		// The refresh spinner stops after one second whether or not the response has come back.
		refreshXlistView();

		mAdapter.notifyDataSetChanged();

		// Load-more is turned back on because an empty page turns it off.
		mListView.setPullLoadEnable(true);// 加载完更多时，则需要刷新后，设置可以加载更多

	}

	@Override
	public void onLoadMore() {
		// The page is raised at once, but the URL is built from SuccessBiddMap only when the
		// delayed runnable runs, so a refresh within that second makes it send currPage 1.
		page++;
		SuccessBiddMap.put("currPage", String.valueOf(page));

		hd.postDelayed(new Runnable() {

			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(SuccessBiddMap),
						null, successLisen, errListen);
				requen.add(request);

				mAdapter.notifyDataSetChanged();
				// The footer stops as soon as the request is queued, not when its response
				// arrives.
				mListView.stopLoadMore();
			}
		}, 1000);

	}

	/**
	 * Serves as the main-thread timer for postDelayed; handleMessage acts on no message value.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:

				break;
			default:
				break;
			}

		}
	};

	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// Labels the header with the local time at which the spinner stopped.
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue created in initData.
		requen.stop();
	}
}
