/*
 * Base class for paged lists. A subclass calls initList once from onCreate; it wires the
 * XListView, adapter and shared data list, builds the parameter map for the given set with the
 * user id, and loads page 1. Each load sets currPage. Replies pass through ReplyActivity's error
 * handling into onSuccess, which clears the data only for page 1, lets the subclass append items,
 * and enables pull-to-load while fewer items are held than totalNum. Pulling down reloads page 1,
 * and pulling up asks for the next page.
 */
package com.velnoria.tg.activity;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分页列表(XListView)：按currPage请求，下拉重新加载，上拉加载下一页
 */
public abstract class PageListActivity extends ReplyActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	protected XListView mListView;
	private List<?> mData;
	private BaseAdapter mAdapter;
	private RequestQueue requen;
	/**
	 * Reused for every load; only currPage changes between requests.
	 */
	private Map<String, String> paraMap;
	/**
	 * Set when a load is sent, not when it succeeds. onSuccess reads it to decide whether to clear
	 * the list.
	 */
	private int page = 1;

	protected void initList(int layout, int title, int listId, List<?> data, BaseAdapter adapter, String opt) {
		setContentView(layout);
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
		mListView = (XListView) findViewById(listId);
		mData = data;
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters(opt);
		paraMap.put("id", loginUserId());
		load(1);
	}

	private void load(int p) {
		page = p;
		paraMap.put("currPage", page + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, this,
				DataHandler.getEor(this, mListView)));
	}

	@Override
	public void onResponse(JSONObject jobj) {
		// Stops both indicators before the error check, so they also end when the reply body
		// reports an error.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		super.onResponse(jobj);
	}

	@Override
	protected void onSuccess(JSONObject jobj) {
		if (page == 1) {
			mData.clear();
		}
		addItems(jobj);
		mAdapter.notifyDataSetChanged();
		int total = JSONManager.getInt(jobj, "totalNum");
		// For example, totalNum 25 with 20 items held leaves load-more on; once all 25 are held it
		// turns off.
		mListView.setPullLoadEnable(mData.size() < total);
		onLoaded(total);
	}

	protected abstract void addItems(JSONObject jobj);

	/** 加载完成：默认列表为空时提示 */
	protected void onLoaded(int total) {
		if (mData.isEmpty()) {
			ToastManager.show(this, "暂无内容");
		}
	}

	/** 借款标详情 */
	protected void showBorrow(String borrowId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", borrowId);
		UIManager.switcher(this, InvestDetailsActivity_borrow.class, map);
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}
}
