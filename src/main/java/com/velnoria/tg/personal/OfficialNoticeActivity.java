/*
 * Shows a paged list of notices fetched with request "189" and typeId "7", twelve per page, in an
 * XListView with pull-to-refresh and load-more. init sends the first page. Every reply goes
 * through one of two listeners: refreshListen clears the list and resets currPage, and
 * loadMoreListen advances it. Both pass the JSON to dataHandler, which appends items and turns
 * load-more on or off against the server's totalCount. Tapping a row opens NewsDetailActivity with
 * the row's fields as string extras.
 */
package com.velnoria.tg.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.NewsDetailActivity;
import com.velnoria.tg.adapter.NewsUnderfinedAdaptew;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.NewsUndefined;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialNoticeActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;
	/**
	 * Holds the last page loaded successfully, starting at 1. Only the two reply listeners change
	 * it, so a failed request leaves it as it was.
	 */
	private int currPage = 1;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private List<NewsUndefined> mData;
	private String totalCount;
	private NewsUnderfinedAdaptew mAdapter;
	private SimpleDateFormat longFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. init looks up lv_activitys_list, so the content
		// view has to exist before init runs.
		setContentView(R.layout.activity_news);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activity_news, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		mListView = (XListView) findViewById(R.id.lv_activitys_list);
		// paraMap is created once and reused. setRequest overwrites its page keys on each call, so
		// the map holds the latest request's values.
		paraMap = DataHandler.getNewParameters("189");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<NewsUndefined>();
		mAdapter = new NewsUnderfinedAdaptew(this, mData);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until dataHandler has handled a successful reply.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The first load uses refreshListen, so on success it also clears the list and sets
		// currPage to 1.
		setRequest(currPage, refreshListen);

	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap.put("currPage", currPage + "");
		paraMap.put("pageSize", 12 + "");
		paraMap.put("typeId", "7");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),
				null, listener, DataHandler.getEor(this, mListView));
		requen.add(request);

	}

	private void dataHandler(JSONObject jobj) {
		// Error code -2 means the session expired, and a login dialog is shown. Any other code
		// except -1 shows the server's message, and -1 is success. On both failure branches the
		// list and the load-more state are left unchanged.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
					.show();
		} else {
			if (JSONManager.getError(jobj) == -1) {
				JSONObject job;
				try {
					job = jobj.getJSONObject("redPrmList");
					totalCount = job.getString("totalCount");
					// Each entry of redPrmList.page is parsed into NewsUndefined and appended, so
					// load-more pages build on the rows already shown.
					JSONArray jArr = job.getJSONArray("page");
					for (int i = 0; i < jArr.length(); i++) {

						mData.add(JSON.parseObject(
								jArr.get(i).toString(), NewsUndefined.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			mAdapter.notifyDataSetChanged();
			// Load-more is switched back on after each successful reply and off again below once
			// all rows are present. With totalCount 30 and pages of 12, the list holds 12, then
			// 24, then 30, and load-more stops there.
			mListView.setPullLoadEnable(true);
			if (mData.size() == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info),
						Toast.LENGTH_LONG).show();
			}
			// everything loaded: no more pages to pull
			if (mData.size() == Integer.parseInt(totalCount)) {
				mListView.setPullLoadEnable(false);
			}

		}
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			// The list is cleared only on success and before dataHandler appends, so a failed
			// refresh keeps the old rows.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// currPage moves on only on success and before dataHandler runs, so the next
			// onLoadMore asks for the page after this one.
			if (JSONManager.getError(jobj) == -1) {
				currPage++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();

		}
	};

	@Override
	public void onRefresh() {
		// Always asks for page 1; currPage is reset only when that reply succeeds.
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {

		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(OfficialNoticeActivity.this,
				NewsDetailActivity.class);
		// position 0 is the list header
		NewsUndefined n = mData.get(position - 1);
		// Formats the item's time as year, month and day only, so the time of day is dropped.
		longFormat = new SimpleDateFormat("yyyy-MM-dd");
		String t = longFormat.format(new Date(n.getTime().getTime()));
		n.getRead_count();
		n.getContent();
		n.getTime();
		n.getTitle();
		// Every extra is sent as a string built with +"", so a null field arrives as the text
		// "null".
		it.putExtra("time", t + "");
		it.putExtra("id", n.getId() + "");
		it.putExtra("content", n.getContent() + "");
		it.putExtra("title", n.getTitle() + "");
		it.putExtra("read_times", n.getRead_count() + "");
		startActivity(it);

	}

}
