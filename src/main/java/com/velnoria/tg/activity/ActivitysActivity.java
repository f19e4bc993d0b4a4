/*
 * Pages through activity news from request "189" (typeId 1, 12 items per page) into an XListView.
 * setRequest(page) reuses one parameter map and changes only currPage, so pull-to-refresh asks for
 * page 1 and load-more asks for currPage + 1. A page-1 response replaces the list and any other
 * page appends to it. Load-more stays enabled only while fewer rows are shown than the server's
 * totalCount. Tapping a row opens NewsDetailActivity with the item's id and read count.
 */
package com.velnoria.tg.activity;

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
import com.velnoria.tg.adapter.NewsAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.NewsDetail;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动资讯：分页列表(op189, typeId 1)，点击进入详情
 */
public class ActivitysActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mListView;
	private NewsAdapter mAdapter;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	/**
	 * Last page that parsed successfully; it is only updated after a good response, so a failed
	 * load-more retries the same next page.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_activitys_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		mListView = (XListView) findViewById(R.id.lv_activitys_list);
		mAdapter = new NewsAdapter(this, new ArrayList<NewsDetail>());
		mListView.setAdapter(mAdapter);
		// Off until the first response shows there is more than one page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("189");
		paraMap.put("typeId", "1");
		paraMap.put("pageSize", "12");
		setRequest(1);
	}

	private void setRequest(final int page) {
		// paraMap is shared, so typeId and pageSize set in init stay while only currPage changes.
		paraMap.put("currPage", page + "");
		requen.add(new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jobj) {
				// Both indicators are stopped first so they also stop on error responses.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// Any error code other than -1 leaves the list and currPage unchanged.
				if (JSONManager.getError(jobj) != -1) {
					Toast.makeText(ActivitysActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject job = jobj.getJSONObject("redPrmList");
					JSONArray arr = job.getJSONArray("page");
					if (page == 1) {
						// Cleared only when the response arrives, so old rows stay visible during
						// a refresh.
						mAdapter.clear();
					}
					currPage = page;
					for (int i = 0; i < arr.length(); i++) {
						NewsDetail n = JSON.parseObject(arr.getJSONObject(i).toString(), NewsDetail.class);
						// The "time" field is an object; its nested "time" long is stored
						// separately as milliseconds.
						n.setMillTime(arr.getJSONObject(i).getJSONObject("time").getLong("time"));
						mAdapter.getData().add(n);
					}
					mAdapter.notifyDataSetChanged();
					// Example: totalCount 30 with pageSize 12. After pages 1 and 2 the adapter
					// holds 12 and then 24 rows, so load-more stays on; page 3 brings it to 30 and
					// turns it off.
					mListView.setPullLoadEnable(mAdapter.getCount() < job.getInt("totalCount"));
					// Checked after the update, so a refresh that returns nothing clears the list
					// and tells the user.
					if (mAdapter.getCount() == 0) {
						Toast.makeText(ActivitysActivity.this, R.string.tv_empty_info, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, DataHandler.getEor(this, mListView)));
	}

	@Override
	public void onRefresh() {
		setRequest(1);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0行是列表头
		NewsDetail n = mAdapter.getItem(position - 1);
		Intent it = new Intent(this, NewsDetailActivity.class);
		it.putExtra("id", n.getId() + "");
		it.putExtra("name", getString(R.string.info_activitys_detail));
		it.putExtra("read_times", n.getRead_count());
		startActivity(it);
	}
}
