/*
 * Lists repayment records for one borrow in pages, using a pull-to-refresh list backed by mData
 * and BorrowerRecordBidAdpter. Pulling down asks for page 1 through initListen, which on success
 * clears the list and resets currPage. Pulling up asks for currPage + 1 through loadMoreListen,
 * which advances currPage only when the page had rows. Both listeners pass the response to
 * dataHandler, which appends rows, refreshes the adapter and decides from the page size whether
 * more pages may exist.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.BorrowerRecordBidAdpter;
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

/**
 * 起借人还款记录
 * 
 * */
public class BorrowerRecordBidActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private RequestQueue requen;
	private Map<String, String> paraMap; // 请求参数
	public BorrowerRecordBidAdpter mAdpater;
	private List<Map<String, Object>> mData;
	public PullToRefreshListView mpull;
	public ListView mListView;
	/**
	 * The last page loaded into mData; it starts at 1 and only moves forward on a successful,
	 * non-empty load-more.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrower_records_bill);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrower_records_bill_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(BorrowerRecordBidActivity.this);
		mData = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);

		mAdpater = new BorrowerRecordBidAdpter(this, mData);
		mListView.setAdapter(mAdpater);

		// The first page is not requested directly; starting a pull-down refresh routes it through
		// onPullDownToRefresh, the same path as a user's pull.
		mpull.doPullRefreshing(true, 500);
	}

	private void setRequest(int page, Response.Listener<JSONObject> listen) {
		// A fresh parameter map is built for each request, carrying command "40", the user id, the
		// borrowId extra and the page number.
		paraMap = DataHandler.getNewParameters("40"); // 获取请求参数
		BaseApplication application = (BaseApplication) getApplication();
		paraMap.put("id", application.getUser_2().getId());
		paraMap.put("borrowId", getIntent().getStringExtra("borrowId"));
		paraMap.put("currPage", String.valueOf(page));
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, DataHandler.getEor(this, mpull));
		requen.add(request);
	}

	// 刷新
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// Old rows are cleared only when the refresh succeeded, so a failed refresh keeps the
			// previous list on screen.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			// The pull-down indicator is closed on every response, whether it succeeded or not.
			mpull.onPullDownRefreshComplete();
		}
	};

	// 加载更多
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {

			if (JSONManager.getError(jobj) == -1) {
				// 递增当前页
				if (JSONManager.getInt(jobj, "totalNum") > 0) {
					currPage++;
				}
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	// 数据处理
	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
			Map<String, Object> m;
			JSONArray pageArr;
			try {
				pageArr = jobj.getJSONArray("list");
				for (int i = 0; i < pageArr.length(); i++) {
					m = JSONManager.getMapForJson(pageArr.getJSONObject(i));

					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();
				// A page of fewer than 18 rows is taken as the last one: 18 rows keep pull-up
				// loading on, while 7 rows turn it off.
				if (pageArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Any error code, or a totalNum of zero or less, ends here with the empty-data toast;
			// this includes a failed refresh and a load-more past the end.
			Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
		}
	}

	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> lisener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// Pull-up loading must be enabled for onPullUpToRefresh to be called at all.
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(lisener);
		return pullRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in init once the screen is destroyed.
		requen.stop();
	}
}
