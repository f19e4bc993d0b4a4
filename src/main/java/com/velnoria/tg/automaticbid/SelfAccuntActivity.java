/*
 * Shows one automatic-bid investment: a header with the plan's title, start time, rate, amount,
 * balance and rate-return figures, plus a list of the investments it made. A pull-down refresh
 * calls setRequest, which sends request "204" for the current user and the "id" extra. initListen
 * fills the header, then passes the reply to dataHandler, which appends the "list" rows to mData
 * for the adapter. Tapping a row opens its detail screen when its status is above 3, and the
 * top-right button opens plan details with the plan id saved from the last reply.
 */
package com.velnoria.tg.automaticbid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.personal.Login1Activity;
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

public class SelfAccuntActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	public Adapter_Selfaccunt mAdpater;
	public PullToRefreshListView mpull;
	public ListView mListView;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	// 存储接收层定义数据格式
	private List<Map<String, Object>> mData;
	/**
	 * Holds the logged-in user, whose id is sent with every request.
	 */
	private BaseApplication application;
	// 当前页
	private int currPage = 1;
	private TextView tittle;// 当前标
	private TextView time;
	private LinearLayout ll;// 返回
	private TextView pro;
	private TextView amount;// 金额
	private TextView sy_amount;// 剩余返息
	private TextView fx_data;// 返息天数
	private TextView fx_amount;// 可返息金额
	private LinearLayout ll_fx;// 可返息布局
	private String sta;
	/**
	 * Plan id from the last successful reply; it stays 0 until one arrives and is what the
	 * top-right button passes on.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selfaccunt);
		super.onCreate(savedInstanceState);
		application = (BaseApplication) this.getApplicationContext().getApplicationContext();
	}

	@Override
	protected void init() {
		super.init();

		getIntent().getExtras().getString("id");

		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.borrwer_pull, this);
		mListView = getListView(mpull);

		mAdpater = new Adapter_Selfaccunt(this, mData);
		mListView.setAdapter(mAdpater);
		mpull.doPullRefreshing(true, 500);
		mListView.setOnItemClickListener(this);
		tittle = (TextView) findViewById(R.id.top_title_tv);
		time = (TextView) findViewById(R.id.top_time_tv);
		pro = (TextView) findViewById(R.id.pro);
		amount = (TextView) findViewById(R.id.amount);
		sy_amount = (TextView) findViewById(R.id.sy_amount);
		fx_data = (TextView) findViewById(R.id.data);
		fx_amount = (TextView) findViewById(R.id.fx_amount);

		LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(this);
		ll_fx = (LinearLayout) findViewById(R.id.ll_fx_amount);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		Bundle bundle = getIntent().getExtras();
		String id = (String) bundle.get("id");
		sta = (String) bundle.get("sta");
		paraMap = DataHandler.getNewParameters("204");
		// getUser_2() must return a user here, since the request is tied to that user's id.
		paraMap.put("userId", application.getUser_2().getId());
		paraMap.put("planInvestId", id);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		requen.add(request);

	}

	// 获取数据
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// -1 means success, -2 sends the user to the login screen, and any other code shows
			// the server's message.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				try {
					JSONObject plan = jobj.getJSONObject("plan");
					// startTime is an object whose "time" field holds epoch milliseconds, shown
					// here as local date and time.
					long t = plan.getJSONObject("startTime").getLong("time");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time.setText(sdf.format(new Date(t)));
					tittle.setText(plan.get("title") + "");
					JSONObject planInvest = jobj.getJSONObject("planInvest");
					pro.setText(plan.get("apr") + "%");
					amount.setText(planInvest.get("amount") + "元");
					sy_amount.setText(planInvest.get("balance") + "元");
					fx_data.setText(jobj.get("returnRatesDay") + "天");
					// These planInvest values are cast straight to Integer, so the server must
					// send them as whole numbers or the cast throws and ends the callback.
					id = (Integer) planInvest.get("ai_plan_id");
					int rd = (Integer) jobj.get("returnRatesDay");
					Double apr = Double.parseDouble(plan.get("apr") + "");
					int ra = (Integer) planInvest.get("amount");
					fx_amount.setText(planInvest.get("return_rates_amount") + "元");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Rows are still loaded when a header field was missing, because that
				// JSONException is caught above first.
				dataHandler(jobj);
			} else if (JSONManager.getError(jobj) == -2) {
				startActivity(new Intent(SelfAccuntActivity.this, Login1Activity.class));
			} else {
				Toast.makeText(SelfAccuntActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
			// Every answer ends the refresh, so an error does not leave the list refreshing.
			mpull.onPullDownRefreshComplete();
		}
	};

	// 数据处理
	private void dataHandler(JSONObject jobj) {
		try {
			JSONArray pageArr = jobj.getJSONArray("list");
			// An empty list only shows the empty message; the old rows were already cleared, so
			// the screen is left with no rows.
			if (pageArr.length() > 0) {
				for (int i = 0; i < pageArr.length(); i++) {
					Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();
			} else {
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
			}
			mAdpater.notifyDataSetChanged();
			// Fewer than 18 rows marks the list as complete and turns pull-up off.
			if (pageArr.length() < 18) {
				mpull.setHasMoreData(false);
			} else {
				mpull.setHasMoreData(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// Same setup as the other list screens: pull-up is enabled and this activity receives both
		// gestures.
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_ll:
			Intent it = new Intent(SelfAccuntActivity.this, DetailsActivity.class);
			it.putExtra("id", id);
			startActivity(it);
			break;
		case R.id.top_left_ll:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row map must hold integer "invest_id" and "status" values, as cast here; the id is
		// passed on as a string.
		int investId = (Integer) mData.get(position).get("invest_id");
		int status = (Integer) mData.get(position).get("status");
		Intent intent = new Intent(this, IntelligentbiddaccountActivity.class);
		intent.putExtra("id", investId + "");
		// Only rows with status 4 or higher open the detail screen; lower ones ignore the tap.
		if (status > 3) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue when the activity is torn down means no further queued requests are
		// sent for it.
		requen.stop();
	}
}
