/*
 * Shows the user's investment records, using parameter set "40" with the user's id, in an
 * XListView. The list is paged by currPage with the same split as the other record screens.
 * refreshListen clears the rows and resets currPage on success, and loadMoreListen raises currPage
 * when totalNum is positive. dataHandler parses each "list" element into a BidRecordsData via
 * fastjson, appends it to mData and enables load-more for large totals. Tapping a row opens a
 * detail screen chosen by the record's product id.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.RecordBidAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BidRecordsData;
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
 * 投资记录界面
 */
public class BidRecordsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private String TAG = "BidRecordsActivity";
	 private XListView mListView;
	 private List<BidRecordsData> mData;
	 private RecordBidAdapter mAdapter;
	
	private Map<String, String> paraMap;
	private RequestQueue requen;
	/**
	 * The last page merged into mData. onLoadMore requests currPage + 1 but only a positive
	 * totalNum advances it, so an empty or failed load-more repeats the same page number next
	 * time.
	 */
	private int currPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_bill);
		TitleManager.showTitle(this, null, R.string.records_bill_title, true,
				0, R.string.tv_back, 0);
		initView();
	}

	void initView(){
		mListView = (XListView)findViewById(R.id.lv_records_bill);
		paraMap = DataHandler.getNewParameters("40");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<BidRecordsData>();
		mAdapter = new RecordBidAdapter(this,mData);
		mListView.setAdapter(mAdapter);
		// Load-more starts off. dataHandler switches it on once totalNum reaches 18.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		setRequest(1,refreshListen);
	}
	
	private void setRequest(int currPage,
				Response.Listener<JSONObject> listener){
		paraMap.put("currPage", currPage + "");
		// The user id is read from the application on every request, not once at setup.
		paraMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null,
				listener, DataHandler.getEor(this));
		requen.add(request);
	}
	
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {		
			Log.i(TAG, jobj.toString());
			if(JSONManager.getError(jobj)==-1){
				mData.clear();
				currPage = 1;
				mListView.setRefreshTime("最近更新于："
						+ new SimpleDateFormat("MM-dd HH:mm")
								.format(new Date()));				
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if(JSONManager.getError(jobj)==-1){
				int total  = JSONManager.getInt(jobj, "totalNum");
				if(total>0){
				++currPage; 
				}
			}			
			dataHandler(jobj);		
			mListView.stopLoadMore();
		}
	};
	private void dataHandler(JSONObject jobj) {
		int error = JSONManager.getError(jobj);
		// -2 opens the login-expired dialog, any other code besides -1 is toasted, and -1 is
		// treated as data.
		if(error==-2){
			UIManager.getLoginDialog(BidRecordsActivity.this, R.string.please_login_expired);
		}else if(error!=-1 ){
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		} else {
			int totalCount = JSONManager.getInt(jobj, "totalNum");
			if (JSONManager.getError(jobj) == -1 && totalCount > 0) {
				try {
					JSONArray jArr = jobj.getJSONArray("list");
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), BidRecordsData.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			if (totalCount == 0) {
				// re_l is made visible for a zero total. Nothing here hides it again after a later
				// non-empty refresh.
				findViewById(R.id.re_l).setVisibility(View.VISIBLE);
				Toast.makeText(this, getString(R.string.tv_empty_info),
						Toast.LENGTH_SHORT).show();
			}
			// Compares the server's total, not the rows loaded. For example, totalNum 20 enables
			// load-more and 10 does not, and nothing here disables it again.
			if (totalCount >= 18) {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage+1, loadMoreListen);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> p = new HashMap<String, Object>();
		Adapter adapter = parent.getAdapter();
		// The record is taken from the parent's adapter rather than by indexing mData.
		BidRecordsData data = (BidRecordsData)adapter.getItem(position);
		p.put("borrowId", data.getBid_id());
		int productId = data.getProduct_id();
		Log.i(TAG, ">>>>>>>>position:"+position+">>>>>>>id:"+id+">>>borrowId:"+data.getBid_id());
		// Product ids 5, 2 and 3 open the invest, borrow and car detail screens. Any other id does
		// nothing.
		if (productId == 5) {
			UIManager.switcher(this, InvestDetailsActivity_invest.class, p);
		} else if (productId == 2) {
			UIManager.switcher(this, InvestDetailsActivity_borrow.class, p);
		} else if (productId == 3) {
			UIManager.switcher(this, InvestDetailsActivity_Car.class, p);
		}
	}
}
