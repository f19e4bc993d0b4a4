/*
 * Shows a paged list of auction records fetched with Volley. init builds the query from the "opt",
 * "key" and "value" intent extras and requests page 1. Pull-down resends page 1 through
 * refreshListen, which clears the old rows on success. Pull-up asks for currPage + 1 through
 * loadMoreListen, which advances currPage only when the server reports a positive totalNum. Both
 * listeners pass the response to dataHandler, which appends rows to the mData list shared with the
 * adapter, and then they end the pull animation.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.AuctionRecordAdpter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖记录
 * 
 */
public class AuctionRecordActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "AuctionRecordActivity";
	public PullToRefreshListView mpull;
	public ListView mListView;
	private List<Map<String, Object>> mData;
	public AuctionRecordAdpter mAdpater;
	/**
	 * The last page merged into mData. A successful refresh resets it to 1, and each load-more
	 * whose totalNum is positive raises it by one.
	 */
	private int currPage = 1;
	private RequestQueue requen;
	/**
	 * Query parameters shared by every request. setRequest overwrites only "currPage", so the
	 * opt-derived set and the key/value pair from init persist across requests.
	 */
	private Map<String, String> paraMap;

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// On success the old rows are dropped before dataHandler appends the new page 1. On an
			// error the rows already shown are kept.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
			} else {
				Toast.makeText(AuctionRecordActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				// An error or a zero totalNum leaves currPage unchanged, so the next pull-up asks
				// for the same page again. For example, with currPage 2 a pull-up requests 3, and
				// if totalNum comes back 0, currPage stays 2.
				int total = JSONManager.getInt(jobj, "totalNum");
				if (total > 0) {
					++currPage;
				}
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_record);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				Integer.valueOf(R.string.auction_record), true, 0,
				R.string.tv_back, 0);
	}

	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mpull = initPullRefresh(R.id.auction_records_list, this);
		mListView = getListView(mpull);
		mData = new ArrayList<Map<String, Object>>();
		mAdpater = new AuctionRecordAdpter(this, mData);
		mListView.setAdapter(mAdpater);
		// Turns off the pull-up loading that initPullRefresh has just enabled. onPullUpToRefresh
		// is still registered as the listener.
		mpull.setPullLoadEnabled(false);

		mListView.setOnItemClickListener(this);

		// Needs the intent to carry extras. A missing "opt", "key" or "value" becomes the string
		// "null" through the + "" concatenation.
		Object opt = getIntent().getExtras().get("opt");
		paraMap = DataHandler.getNewParameters(opt + "");
		final Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		paraMap.put(key + "", value + "");
		setRequest(1, refreshListen);
	}

	/**
	 * Writes the page number into the shared paraMap and queues a GET for it. Success goes to the
	 * given listener and failure to DataHandler.getEor.
	 */
	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		paraMap.put("currPage", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		int err = JSONManager.getError(jobj);
		if (err == -1) {
			Log.i("AuctionRecordActivity", jobj.toString());
			int totalCount = JSONManager.getInt(jobj, "totalNum");
			// Rows from "list" are appended only when totalNum is positive. hasMoreData is then
			// set from whether mData holds any rows at all, not from the size of this page.
			if (totalCount > 0) {
				try {
					mData.addAll(JSONManager.getlistForJson(jobj
							.getJSONArray("list")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mData.size() > 0) {
					mpull.setHasMoreData(true);
				} else {
					mpull.setHasMoreData(false);
				}
			}
			mAdpater.notifyDataSetChanged();
			// A zero total still refreshes the adapter first, so a successful empty refresh shows
			// an empty list together with the notice.
			if (totalCount == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		}
	}

	public PullToRefreshListView initPullRefresh(int id,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListen) {
		PullToRefreshListView mPullUpView = (PullToRefreshListView) findViewById(id);
		mPullUpView.setPullLoadEnabled(true);
		mPullUpView.setOnRefreshListener(refreshListen);
		return mPullUpView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		setRequest(1, refreshListen);
	}

	/**
	 * Requests the page after the last one merged. For example, after a refresh currPage is 1, so
	 * this asks for page 2.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新更多
		setRequest(currPage + 1, loadMoreListen);
	}
}
