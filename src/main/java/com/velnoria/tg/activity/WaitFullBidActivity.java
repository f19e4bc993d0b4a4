/*
 * Lists "满标待投" items fetched page by page from the server with Volley, in a pull-to-refresh
 * XListView. init builds the request parameters with code "41", and setRequest adds the page
 * number and user id for each call. Refresh and load-more share dataHandler but use separate
 * listeners, which decide whether to clear the list or advance currPage. Tapping a row opens the
 * borrow details for that item's bid id.
 */
package com.velnoria.tg.activity;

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
import com.velnoria.tg.adapter.WaitFullBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.WaitFullBidData;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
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

/**
 * 
 * 类：满标待投
 * 
 */
public class WaitFullBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private String TAG = "WaitFullBidActivity";
	
	private Map<String, String> paraMap;
	
	private RequestQueue requen;
	
	private List<WaitFullBidData> mData;
	
	private XListView mListView;
	
	/**
	 * Last page loaded; only a successful load-more advances it.
	 */
	private int currPage = 1;
	
	private WaitFullBidAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_waitfullbid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.waitFull_bid_title, true, 0, R.string.tv_back, 0);
		
	}


	@Override
	protected void init() {
		super.init();
		// This map is reused, so each setRequest overwrites currPage and id in place.
		paraMap = DataHandler.getNewParameters("41");//满标待投
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<WaitFullBidData>();
		mAdapter = new WaitFullBidAdapter(this, mData);
		mListView = (XListView) findViewById(R.id.lv_waitfullbid_list);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a response reports at least 18 items.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		setRequest(1, refreshListen);
		
		
	}
	
	private void setRequest(int currPage,Response.Listener<JSONObject> listener){
		paraMap.put("currPage", String.valueOf(currPage));
		paraMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),null, 
				listener, DataHandler.getEor(this, mListView));
		requen.add(request);
	}
	
	/**
	 * Error -2 shows the login-expired dialog, any other value except -1 shows the server message,
	 * and -1 appends each list item parsed with fastjson. Because items are only appended, a
	 * refresh must clear mData first.
	 */
	private void dataHandler(JSONObject jobj){
		if (JSONManager.getError(jobj) == -2) {// 失败不能获取用户信息
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		}else if(JSONManager.getError(jobj) != -1){
			
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			
		}else{//成功
			
			int totalNum = JSONManager.getInt(jobj, "totalNum");
			
			//error == -1成功，totalNum == 0 暂无数据
			if(JSONManager.getError(jobj) == -1 && totalNum > 0){
				
				try {
					jobj.getJSONArray("list").length();
					
					JSONArray jArr = jobj.getJSONArray("list");
					for (int j = 0; j < jArr.length(); j++) {
						mData.add(JSON.parseObject(jArr.get(j).toString(), WaitFullBidData.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			mAdapter.notifyDataSetChanged();
			
			// A successful response with totalNum 0 still refreshes the adapter before the empty
			// notice.
			if(totalNum == 0){
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
			if (totalNum >= 18) {// 总条目不少于18条时使能加载更多
				mListView.setPullLoadEnable(true);
			}
			
		}
	}
	
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// The list is cleared only on success, so a failed refresh keeps the old rows on
			// screen.
			if (JSONManager.getError(jobj) == -1) {// 如果是刷新，清空数据
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mListView.stopRefresh();
			
		}
	};
	
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// The page advances only on success with items, so a failed load-more asks for the
			// same page next time: with currPage 2 it requests 3, and only a success moves
			// currPage to 3.
			if(JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum")>0){//成功并且总条目大于0
				currPage ++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}


	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Map<String, Object> p = new HashMap<String, Object>();
		// Uses the row id as an index into mData to find the bid.
		p.put("borrowId", mData.get((int) id).getBid_id());
		UIManager.switcher(this, InvestDetailsActivity_borrow.class, p);
		
	}
}
