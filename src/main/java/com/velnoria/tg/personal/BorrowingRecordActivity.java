/*
 * Shows a paged list, 10 rows per page, of borrowing records for the user held by the application,
 * optionally filtered by the name typed in the search field, and opens a record's progress screen
 * on tap. setRequest fills the shared paraMap for parameter set "183" and queues a Volley request.
 * The listener passed to it adjusts mData and currPage first, then hands the reply to dataHandler.
 * A refresh or search clears the list and resets to page 1, load-more advances currPage, and
 * dataHandler appends parsed rows to mData, which BorrowAdapter2 shares.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.BorrowAdapter2;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.Borrow_list;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.view.SearchEditText;
import com.velnoria.tg.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowingRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private String TAG = "BidRecordsActivity";
	private BorrowAdapter2 mAdapter;
	private XListView mListView;
	private List<Borrow_list> mData;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private Dialog loadingDialog;
	private SearchEditText searchEdit;
	/**
	 * Page most recently appended to mData: set to 1 on a successful refresh or search, raised
	 * only by loadMoreListen; setRequest's parameter of the same name shadows it.
	 */
	private int currPage = 1;
	/**
	 * Total from the latest reply of any listener; dataHandler compares it with currPage to detect
	 * the end of the list.
	 */
	int totalCount;
	int counter = 0;

	@Override
	public void onResume() {
		super.onResume();
		setRequest(1, refreshListen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bid);
		TitleManager.showTitle(this, null, R.string.records_bill_title, true, 0, R.string.tv_back, 0);
		initView();
	}

	int searchClickCount;

	void initView() {
		findViewById(R.id.top_left_ll2).setOnClickListener(this);
		findViewById(R.id.search_iv).setOnClickListener(this);
		searchEdit = (SearchEditText) findViewById(R.id.lv_financial_edit);
		mListView = (XListView) findViewById(R.id.lv_records_bill);

		// Created once; setRequest overwrites the same keys on every call, so no value from an
		// earlier search is carried over.
		paraMap = DataHandler.getNewParameters("183");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Borrow_list>();
		mAdapter = new BorrowAdapter2(this, mData);
		mListView.setAdapter(mAdapter);

		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this); // 设置监听器
		mListView.setOnItemClickListener(this); 

		loadingDialog = UIManager.getLoadingDialog(this, "数据加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		setRequest(1, refreshListen);

	}

	private void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * On success (error code -1) the old rows are dropped and currPage reset before dataHandler
	 * appends page 1, so a refresh replaces the list instead of extending it; stopRefresh runs
	 * whatever the outcome.
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			totalCount = JSONManager.getInt(jobj, "totalCount");
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};
	/**
	 * Handles a search reply the same way refreshListen handles a refresh, so results replace the
	 * list.
	 */
	private Response.Listener<JSONObject> refreshListen2 = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			totalCount = JSONManager.getInt(jobj, "totalCount");
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};
	/**
	 * currPage is advanced before dataHandler runs because dataHandler's end-of-list check reads
	 * the new page number; nothing is cleared, so rows append.
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			totalCount = JSONManager.getInt(jobj, "totalCount");
			if (JSONManager.getError(jobj) == -1) {
				if (JSONManager.getInt(jobj, "totalCount") > 0) {
					currPage++;
				}
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		BaseApplication bba = (BaseApplication) getApplication();
		paraMap.put("applyUserId", bba.getUser_2().getId() + "");
		paraMap.put("pageNum", currPage + "");
		// Must stay equal to the 10 in dataHandler's end-of-list arithmetic and its load-more
		// threshold.
		paraMap.put("pageSize", 10 + "");
		String ed_name =searchEdit.getText().toString();
		if (ed_name.equals("")) {
			paraMap.put("pawnerName", "");
		} else {
			paraMap.put("pawnerName",ed_name);
		}
		paraMap.put("resourceFrom", "");

		String url = DataHandler.getBuildUrl(paraMap);
		// Volley delivers the reply on the main thread to the given listener; failures go to
		// DataHandler's shared error listener instead.
		JsonObjectRequest request = new JsonObjectRequest(url, null, listener, DataHandler.getEor(this));
		requen.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		// -2 asks for a new login: confirming opens the login screen, cancelling closes the
		// spinner and this screen.
		if (JSONManager.getError(jobj) == -2) {
			MyDialog.showAlertView(BorrowingRecordActivity.this, 0, "您没有登录\n或登录已过时，请重新登录", null, "取消", new String[] {
					"确认"}, new MyDialog.OnAlertViewClickListener() {
				@SuppressLint("ShowToast")
				public void confirm(String result) {
					if (result.equals("确认"))
						UIManager.switcher(BorrowingRecordActivity.this, Login1Activity.class);
				}
				@SuppressLint("ShowToast")
				public void cancel() {
					dismiss();
					finish();
				}
			});
		} else if (JSONManager.getError(jobj) == -1) {
			JSONArray jArr;
			int totalNum = JSONManager.getInt(jobj, "totalCount");
			if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
				try {
					// Example with totalCount 25: page 2 gives (2-1)*10 = 10 < 25 and appends,
					// page 3 gives 20 < 25 and appends, page 4 gives 30 ≥ 25, so a toast reports
					// that everything is loaded and the reply's rows are skipped. After a refresh
					// currPage is 1, so 0 is below any positive total and rows are appended.
					if ((currPage - 1) * 10 > totalCount || (currPage - 1) * 10 == totalCount) {
						Toast.makeText(this, "已经为您加载所有借款信息", Toast.LENGTH_SHORT).show();
					} else {
						jArr = jobj.getJSONArray("list");
						for (int i = 0; i < jArr.length(); i++) {
							// Each element is turned back into text and mapped by fastjson onto a
							// Borrow_list; the adapter picks the rows up at the notify below.
							mData.add(JSON.parseObject(jArr.get(i).toString(), Borrow_list.class));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismiss();
			}
			mAdapter.notifyDataSetChanged();
			// A zero total reveals the empty-state view; after a refresh or search mData is
			// already cleared, so the list shows nothing.
			if (totalNum == 0) {
				findViewById(R.id.re_l).setVisibility(View.VISIBLE);
				Toast.makeText(BorrowingRecordActivity.this, getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
				dismiss();
			}
			// Only initView turns load-more off, so once a total above one page of 10 is seen, it
			// stays on for the life of the screen.
			if (totalNum > 10) {
				mListView.setPullLoadEnable(true);
			}
		} else {
			// Any other code only shows the server's message; rows and paging stay as they were.
			Toast.makeText(BorrowingRecordActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Map<String, Object> p = new HashMap<String, Object>();
		Borrow_list data = (Borrow_list) parent.getAdapter().getItem(position);
		p.put("entityId", data.getEntityId().toString());
		Log.i(TAG, ">>>>>>>>position:" + position + ">>>>>>>id:" + id + ">>>borrowId:" + data.getEntityId());

		// The tapped row's entityId travels as the "entityId" extra that BorrowstaseActivity sends
		// with its request.
		Intent intent = new Intent(BorrowingRecordActivity.this, BorrowstaseActivity.class);
		intent.putExtra("entityId", data.getEntityId().toString());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_ll2: // 返回
			finish();
			break;
		case R.id.search_iv: // 搜索
			searchClickCount++;
			// Swaps the title text for the search field and reloads page 1 with the field's
			// current text.
			findViewById(R.id.tv_borrowlist).setVisibility(View.GONE);
			findViewById(R.id.lv_financial_edit).setVisibility(View.VISIBLE);
			setRequest(1, refreshListen2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue this screen created, so its dispatchers end with the screen.
		requen.stop();
	}
}
