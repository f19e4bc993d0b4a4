/*
 * Shows a paged list of bid records for one plan, loaded over Volley with pull-down refresh and
 * pull-up load-more. Both gestures go through setRequest, which builds request "200" for the plan
 * id from the launching intent and the wanted page. The first page is handled by initListen and
 * later pages by loadMoreListen. Both listeners pass the reply to dataHandler, which appends rows
 * to mData, the list shared with the adapter, while currPage tracks the last page loaded.
 */
package com.velnoria.tg.automaticbid;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View transfer_mc;
	public Adapter_RecordBid mAdpater;
	public PullToRefreshListView mpull;
	public ListView mListView;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	// 存储接收层定义数据格式
	private List<Map<String, Object>> mData;
	// 当前页
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recordbid2);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.join_record, true, 0,R.string.tv_back, 0);
		initView();
		initdate();
	}

	private void initdate() {
	}

	// 初始化变量
	private void initView() {
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Map<String, Object>>();
		// Pull-up loading is enabled here, and this activity receives both refresh callbacks.
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);
		mListView.setDivider(null);
		mAdpater = new Adapter_RecordBid(this, mData);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		mpull.doPullRefreshing(true, 500);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("200");// 加载新参数
		// The plan id comes from the "idtrue" extra, so the activity must be started with extras
		// that contain it.
		String borrowId = getIntent().getExtras().get("idtrue").toString();
		paraMap.put("planId", borrowId);
		paraMap.put("currPage", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}

	// 获取数据
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Error code -1 means success: the old rows are cleared and paging restarts at 1
			// before new rows are appended, so a refresh replaces the list instead of growing it.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			// The pull-down indicator is ended on every reply, failures included.
			mpull.onPullDownRefreshComplete();
		}
	};

	// 数据处理
	private void dataHandler(JSONObject jobj) {
		// Rows are appended only when the reply succeeded and totalNum is positive; otherwise the
		// empty message is shown and the list is left as it was.
		if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
			try {
				JSONArray pageArr = jobj.getJSONArray("list");
				for (int i = 0; i < pageArr.length(); i++) {
					Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();
				// A page with fewer than 18 rows is taken as the last one; for example, 12 rows
				// turns pull-up off, while 18 keeps it on.
				if (pageArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
		}
	}

	// 加载更多监听
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// The counter moves only when a page with data arrived, so a failed load-more asks for
			// the same page again next time.
			if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage++;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {		
		setRequest(currPage+1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

}
