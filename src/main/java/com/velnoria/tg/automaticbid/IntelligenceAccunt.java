/*
 * Shows a signed-in user's automatic-bid investments in two pull-to-refresh lists, with account
 * totals at the top. The first list holds bids in progress (request status "1") and the second
 * holds completed bids (status "2"). init wires both lists to this activity as their refresh
 * listener and starts the first load. onPullDownToRefresh and onPullUpToRefresh each send requests
 * for both lists through setRequest and setRequest2 on the shared Volley queue. Listener fields
 * handle the answers: they reset or advance the page counters currPage and currPage2, then pass
 * the "list" object to dataHandler or dataHandler2, which append rows and decide whether more
 * pages exist.
 */
package com.velnoria.tg.automaticbid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 智能散标
 */ 
public class IntelligenceAccunt extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private RadioGroup rg;
	private RadioButton rb_1,rb_2;
	public Adapter_InvestingFragment mAdpater; //智能投标中
	public Adapter_InvestedFragment mAdpater2; // 智能已完成
	private TextView tv_back,tv_allmount,tv_dtmount,tv_allsy,tv_explsn;
	private Button bt_back,bt_allrg;
	public ListView mListView;
	public ListView mListView2;
	public PullToRefreshListView mpull;// 智能投标下拉刷新
	public PullToRefreshListView mpull2;// 智能已完成下拉刷新
	/**
	 * Rows are maps built from each JSON record, and item clicks read a row's "id" entry by its
	 * list position.
	 */
	private List<Map<String, Object>> mData; // 适配器 第一个
	private List<Map<String, Object>> mData2;// 适配器 第二个
	private List dataList;
	private Map<String, String> paraMap;
	private Map<String, String> paraMap2;
	private Map<String, String> paraMap3;
	private Map<String, Object> mdata;
	private Map<String, Object> mdata2;
	private RequestQueue requen;
	/**
	 * Last page loaded into mData: a successful refresh resets it to 1 and each successful
	 * load-more raises it by one, so the next pull-up asks for currPage + 1.
	 */
	private int currPage = 1; // 第一个适配器的页数
	private int currPage2 = 1;// 第二个适配器的页数
	private View view;
	private String arrString,redpag,redid;
	private BaseApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be in place before init runs, because init finds every view by id.
		setContentView(R.layout.activity_intelligenceaccunt2);
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
		// Requests the account summary with code "203" and status "1" and no page number;
		// initlistener fills the three total fields from the answer, and no error listener is
		// given.
		paraMap3 = DataHandler.getNewParameters("203");
		paraMap3.put("status", "1");
		paraMap3.put("userId", application.getUser_2().getId());
		JsonObjectRequest request3 = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap3), null, initlistener, null);
		// requen is only created in init, so init must have run before this line.
		requen.add(request3);
	}
	    

	
	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList();
		mData2 = new ArrayList();
		dataList = new ArrayList();
		// Both lists use this activity as their refresh listener, so pulling either one reloads
		// both lists.
		mpull = initPullRefresh(R.id.lv_1,this);
		mpull2 = initPullRefresh(R.id.lv_2,this);
		mListView = getListView(mpull);
		mListView2 = getListView(mpull2);
		mListView.setDivider(getResources().getDrawable(R.color.divider_redpg));
		mListView2.setDivider(getResources().getDrawable(R.color.divider_redpg));
		mAdpater = new Adapter_InvestingFragment(this,mData);
		mAdpater2 = new Adapter_InvestedFragment(this,mData2);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's "id" is passed on as a string, with "sta" "1" marking an in-progress
				// bid; the second list sends "2" instead.
				int planInvestId = (Integer) mData.get(position).get("id");
				Intent intent = new Intent(IntelligenceAccunt.this,
						SelfAccuntActivity.class);
				intent.putExtra("id", planInvestId + "");
				intent.putExtra("sta", "1");
				startActivity(intent);
			}
		});
		// Triggers the first pull-down refresh, which is what loads both lists when the screen
		// opens.
		mpull.doPullRefreshing(true, 500);
		mListView2.setAdapter(mAdpater2);
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int planInvestId = (Integer) mData2.get(position).get("id");
				Intent intent = new Intent(IntelligenceAccunt.this,
						SelfAccuntActivity.class);
				intent.putExtra("id", planInvestId + "");
				intent.putExtra("sta", "2");
				startActivity(intent);
			}
		});
	rg = (RadioGroup)findViewById(R.id.rg_all);
	rg.setOnCheckedChangeListener(this);
	rb_1 = (RadioButton) findViewById(R.id.rb_1);
	rb_2 = (RadioButton) findViewById(R.id.rb_2);
	tv_back = (TextView) findViewById(R.id.invest_desc_titlee);
	tv_allmount = (TextView) findViewById(R.id.all_money);
	tv_dtmount = (TextView) findViewById(R.id.dt_money);
	tv_allsy = (TextView) findViewById(R.id.all_sy);
	tv_back.setOnClickListener(this);
	tv_explsn = (TextView) findViewById(R.id.explan);
	tv_explsn.setOnClickListener(this);
	bt_back = (Button) findViewById(R.id.invest_btt);
	bt_back.setOnClickListener(this);
	bt_allrg = (Button) findViewById(R.id.invest_bttt);
	bt_allrg.setOnClickListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab 1 shows the in-progress list and the invest button, and tab 2 shows the completed
		// list and the second button; the selected tab's text is drawn in the highlight colour and
		// the other tab's in grey.
		switch (checkedId) {
		case R.id.rb_1:
			findViewById(R.id.lv_1).setVisibility(View.VISIBLE);
			findViewById(R.id.lv_2).setVisibility(View.GONE);
			findViewById(R.id.invest_btt).setVisibility(View.VISIBLE);
			findViewById(R.id.invest_bttt).setVisibility(View.GONE);
			rb_2.setTextColor(Color.parseColor("#AFAFAF"));
			rb_1.setTextColor(Color.parseColor("#FEB001"));
			break;
		case R.id.rb_2:
			findViewById(R.id.lv_2).setVisibility(View.VISIBLE);
			findViewById(R.id.lv_1).setVisibility(View.GONE);
			findViewById(R.id.invest_btt).setVisibility(View.GONE);
			findViewById(R.id.invest_bttt).setVisibility(View.VISIBLE);
			rb_1.setTextColor(Color.parseColor("#AFAFAF"));
			rb_2.setTextColor(Color.parseColor("#FEB001"));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds a code "203" request for in-progress bids (status "1") at the given page; the
	 * parameter shadows the field, so the caller chooses the page. Failures go to the error
	 * listener from DataHandler.getEor, together with mpull.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("203");
		paraMap.put("userId", application.getUser_2().getId());
		paraMap.put("status", "1");
		paraMap.put("pageNum", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}
	
	/**
	 * Fills the summary: the invested total and the balance are read as ints and shown with 元, and
	 * the income is read as a double and shown with two decimals. A JSON error on one field skips
	 * the fields after it.
	 */
	private Response.Listener<JSONObject> initlistener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				try {
					tv_allmount.setText(jobj.getInt("all_cast_amount")+"元");
					tv_dtmount.setText(jobj.getInt("all_balance")+"元");
					// Pattern "######0.00" keeps at least one integer digit and exactly two
					// decimals: 1234.5 becomes "1234.50" and 0.456 becomes "0.46".
					DecimalFormat df = new DecimalFormat("######0.00");
					Double d = jobj.getDouble("sumIncome");
					df.format(d);
					tv_allsy.setText(df.format(d) +"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Same request as setRequest, but for completed bids (status "2"), with mpull2 given to the
	 * error listener.
	 */
	private void setRequest2(int currPage, Response.Listener<JSONObject> listener) {
		paraMap2 = DataHandler.getNewParameters("203");
		paraMap2.put("userId", application.getUser_2().getId());
		paraMap2.put("status", "2");
		paraMap2.put("pageNum", currPage + "");
		JsonObjectRequest request2 = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap2), null, listener,
				DataHandler.getEor(this, mpull2));
		requen.add(request2);
	}

	/**
	 * Handles a page-1 answer for the in-progress list. On success (-1) the old rows are cleared
	 * and currPage is reset before the new rows are appended, so a refresh replaces the list
	 * rather than extending it. Code -2 opens the login screen, and any other code shows the
	 * server message.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
				try {
					JSONObject job = jobj.getJSONObject("list");
					dataHandler(job);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (JSONManager.getError(jobj) == -2) {
				startActivity(new Intent(IntelligenceAccunt.this,
						Login1Activity.class));
			} else {
				Toast.makeText(IntelligenceAccunt.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
			// Every answer ends the refresh, so an error does not leave the list refreshing.
			mpull.onPullDownRefreshComplete();
		}
	};

	/**
	 * On success currPage is advanced before the rows are appended, so it matches the page just
	 * requested: after a refresh currPage is 1, the pull-up asks for 2, and this sets currPage to
	 * 2.
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				currPage++;
				try {
					JSONObject job = jobj.getJSONObject("list");
					dataHandler(job);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mpull.onPullUpRefreshComplete();
			} else if (JSONManager.getError(jobj) == -2) {
				startActivity(new Intent(IntelligenceAccunt.this,
						Login1Activity.class));
			} else {
				Toast.makeText(IntelligenceAccunt.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * Refresh answer for the completed list: on success it clears mData2 and resets currPage2;
	 * unlike initListen, it shows nothing for other codes.
	 */
	private Response.Listener<JSONObject> initListen2 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData2.clear();
				currPage2 = 1;
				mpull2.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
				try {
					JSONObject job = jobj.getJSONObject("list");
					dataHandler2(job);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Every answer ends the refresh, so an error does not leave the list refreshing.
			mpull2.onPullDownRefreshComplete();
		}
	};

	/**
	 * Raises currPage2 only on success, but parses and appends any "list" present in the answer
	 * either way, then ends the pull-up state.
	 */
	private Response.Listener<JSONObject> loadMoreListen2 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				currPage2++;
			}

			try {
				JSONObject job = jobj.getJSONObject("list");
				dataHandler2(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mpull2.onPullUpRefreshComplete();
		}
	};

	/**
	 * @description：获取列表数据方法
	 * @param jobj
	 */
	private void dataHandler(JSONObject jobj) {
		// Rows are appended only when totalCount is not "0"; a zero count leaves mData, the
		// adapter and the has-more flag unchanged.
		try {
				if (!jobj.getString("totalCount").equals("0")) {
					try {
						JSONArray pageArr = jobj.getJSONArray("page");
						for (int i = 0; i < pageArr.length(); i++) {
							Map<String, Object> m = JSONManager
									.getMapForJson(pageArr.getJSONObject(i));
								mData.add(m);
						}
						mAdpater.notifyDataSetChanged();
						// A page shorter than 18 rows is taken as the last one: 17 rows turn
						// further pull-up loading off, while exactly 18 keep it on.
						if (pageArr.length() < 18) {
							mpull.setHasMoreData(false);
						} else {
							mpull.setHasMoreData(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors dataHandler for the completed list, appending to mData2 and setting has-more on
	 * mpull2 by the same 18-row rule.
	 */
	private void dataHandler2(JSONObject jobj) {

		try {
			if (!jobj.getString("totalCount").equals("0")) {
				try {
					JSONArray pageArr = jobj.getJSONArray("page");
					for (int i = 0; i < pageArr.length(); i++) {
						Map<String, Object> m = JSONManager
								.getMapForJson(pageArr.getJSONObject(i));
						
							mData2.add(m);
					}
					mAdpater2.notifyDataSetChanged();
					if (pageArr.length() < 18) {
						mpull2.setHasMoreData(false);
					} else {
						mpull2.setHasMoreData(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the pull-to-refresh list by id, enables pull-up loading on it and registers the
	 * listener; the id must exist in the current layout.
	 */
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Whichever list was pulled, both lists are refreshed from page 1.
		setRequest(1, initListen);
		setRequest2(1, initListen2);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each list asks for the page after its own counter, so the two lists can be on different
		// pages.
		setRequest(currPage + 1, loadMoreListen);
		setRequest2(currPage2 + 1, loadMoreListen2);
	}

	/**
	 * The back title closes the screen, and the invest button opens MainActivity2 with the int
	 * extra "id" set to 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invest_desc_titlee: // 返回
			finish();
			break;
		case R.id.invest_btt:
			Intent intent = new Intent(IntelligenceAccunt.this, MainActivity2.class);
			intent.putExtra("id", 2);
			startActivity(intent);		
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
}
