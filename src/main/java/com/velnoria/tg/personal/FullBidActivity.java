/*
 * Shows a paged list of audit bids for the signed-in user. onResume builds a fresh list and
 * adapter, then requests page 1 from service "193". successLisen parses each returned entry into
 * an AuditBid and appends it. A pull-down resets page to 1 and requests again, while a pull-up
 * raises page and requests one second later. errListen lowers page, and successLisen also calls it
 * directly for empty or error replies. Tapping a row opens the borrow details screen with that
 * bid's id, and the one request queue is stopped in onDestroy.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.adapter.FullBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AuditBid;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**复审投标
 */
public class FullBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	/**
	 * initData() rebuilds the list and adapter on each onResume and starts again from page 1, so a
	 * resume shows the first page afresh.
	 */
	private XListView mListView;
	private FullBidAdapter mAdapter;
	protected static final int REFRESH_LIST = 0;
	private LinkedList<AuditBid> listAudit;
	/**
	 * Page number sent as currPage: set to 1 by initData and onRefresh, raised by onLoadMore and
	 * lowered by errListen.
	 */
	private int page = 1;
	private static final int SERVICE_ERR = 1;
	/**
	 * Kept between requests so refresh and load-more reuse the service code and user id and change
	 * only currPage; onRefresh and onLoadMore therefore rely on initData having run first.
	 */
	private Map<String, String> AuditMap;
	private RequestQueue requen;
	private String DOMAIN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bid);
		TitleManager.showTitle(this, null, R.string.audit_bid_full, true, 0, R.string.tv_back, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
		initView();
		initData();
	}
	void initView(){
		mListView = (XListView) findViewById(R.id.lv_audit_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}
	void initData(){
		DOMAIN = DataHandler.DOMAIN;
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new FullBidAdapter(this, listAudit);
		mListView.setAdapter(mAdapter);
		// One queue serves every resume; onDestroy stops it.
		if (requen == null) {
			requen = Volley.newRequestQueue(this);
		}
		AuditMap = DataHandler.getNewParameters("193");
		AuditMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
		page = 1;
		AuditMap.put("currPage", page+"");
		boolean flag = DataHandler.isNetworkConnected(this);
		// Offline, only a toast is shown and no request is queued, so the freshly built list stays
		// empty.
		if(!flag){
			ToastManager.show(this, "无法连接到网络");
		}else {
			JsonObjectRequest arequest = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null, successLisen, errListen);
			// 30-second timeout with zero retries, so a slow reply fails once instead of being
			// sent twice; the refresh and load-more requests keep Volley's default policy.
			arequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(arequest);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Subtracts one, treating position 0 as the list's header row, so data item n is at
		// position n+1.
		String borrowId = listAudit.get(position - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId",borrowId+"");
		UIManager.switcher(this, InvestDetailsActivity_borrow.class,map);
	}
	
	/**
	 * Used only to post the delayed runnables below; handleMessage does nothing for either case.
	 */
	Handler hd = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:

				break;
			default:

				break;
			}
		};
	};
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			AuditBid audit;
			JSONObject obj = null;
			String id,title,small_image_filename,product_item_count,user_item_count_true,period,apr;
			try {
				// An error code of -1 marks success, -2 an expired login, and any other value a
				// failure whose msg is shown.
				if (jobj.getInt("error")==-1) {
					if (page == 1) {//第一页时清空旧数据
						listAudit.clear();
					}
					int totalNum = jobj.getInt("totalNum");
					JSONArray jary = jobj.getJSONArray("page");
					if (jary.length()>0) {
						for(int i = 0 ; i <jary.length(); i++){
							obj = jary.getJSONObject(i);
							// Fields parsed by fastjson are then overwritten with values read
							// through org.json, and the image name becomes a full URL through
							// Utils.getImageUrl. A missing key makes getString throw into the
							// catch below, leaving earlier entries in listAudit without a notify.
							audit = JSON.parseObject(jary.getJSONObject(i).toString(), AuditBid.class);
							id = obj.getString("id");
							title = obj.getString("title");
							small_image_filename = obj.getString("small_image_filename");
							product_item_count = obj.getString("product_item_count");
							user_item_count_true = obj.getString("user_item_count_true");
							period = obj.getString("period");
							apr = obj.getString("apr");
							audit.setApr(apr);
							audit.setPeriod(period);
							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							audit.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
							audit.setUser_item_count_true(user_item_count_true);
							// The overall total is copied into every item.
							audit.setTotalNum(totalNum);
							listAudit.add(audit);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page turns off load-more; errListen undoes the page++ from
						// onLoadMore.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(FullBidActivity.this, "暂无内容");
						mAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
					}
				} else if(jobj.getInt("error")==-2){
					UIManager.getLoginDialog(FullBidActivity.this,R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(FullBidActivity.this, jobj.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		
		/**
		 * Also called for an empty page or an error reply. Each undoes the page++ from onLoadMore,
		 * so the next pull-up asks for the same page again.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: "+error.getMessage());
			page--;
		}
	};
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
			// The request goes out at once, while refreshXlistView closes the indicators a second
			// later whether or not the reply has come.
			page = 1;
			AuditMap.put("currPage", page+"");
			JsonObjectRequest arequest = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null, successLisen, errListen);
			requen.add(arequest);
			refreshXlistView();
			mAdapter.notifyDataSetChanged();
			// Turns load-more back on after an empty page has turned it off.
			mListView.setPullLoadEnable(true);//重新设置上拉加载
	}


	/**
	 * 拉动加载
	 */
	@Override
	public void onLoadMore() {
		// Raised before the request so currPage carries the next page; if that page is empty or
		// fails, errListen brings page back down.
		page++;
		
		AuditMap.put("currPage", page+"");
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {

				JsonObjectRequest arequest = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null, successLisen, errListen);
				requen.add(arequest);
				// stopLoadMore runs right after queuing, not when the reply arrives.
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
		
	}
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {

				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于："+new Date().toLocaleString());
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so no replies reach this activity after it is destroyed.
		requen.stop();
	}
}
