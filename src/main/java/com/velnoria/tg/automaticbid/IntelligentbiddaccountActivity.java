/*
 * Shows the repayment records of one automatic-bid investment, whose id comes in the starting
 * intent's "id" extra. init builds the Volley queue and the single pull-to-refresh list, then
 * starts a refresh. onPullDownToRefresh sends request code "205" with the user id and the
 * investment id. initListen clears the list and hands the answer to dataHandler, which appends
 * rows and fills the period and repayment-type header from the first record. onDestroy stops the
 * queue.
 */
package com.velnoria.tg.automaticbid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.velnoria.tg.manager.TitleManager;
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

public class IntelligentbiddaccountActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private Map<String, String> paraMap;
	private RequestQueue requen;
	public PullToRefreshListView mpull;// 智能道标下拉刷新
	private List<Map<String, Object>> mData; // 适配器 道标投资记录
	public Adapter_Intelligentbiddaccount mAdpater; //道标投资记录
	public ListView mListView;
	private int currPage = 1; // 第一个适配器的页数
	private BaseApplication application;
	private TextView data,type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that init can find its views by id.
		setContentView(R.layout.activity_intelligentbidaccount);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.xprojectagdetailsanum, true, 0,
				R.string.tv_back, 0);
		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
	}
	
	@Override
	protected void init() {
		super.init();
		data = (TextView) findViewById(R.id.time);
		type = (TextView) findViewById(R.id.status);
		String id = getIntent().getExtras().getString("id");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList();
		mpull = initPullRefresh(R.id.borrwer_pull,this);
		mListView = getListView(mpull);
		mAdpater = new Adapter_Intelligentbiddaccount(this,mData);
		mListView.setAdapter(mAdpater);
		// Triggers the first refresh, which is what loads the records when the screen opens.
		mpull.doPullRefreshing(true, 500);
	}
	
	/**
	 * The investment id is read from the intent on every call, so the intent must carry extras
	 * with an "id" string; the request carries no page number.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		String id = (String) this.getIntent().getExtras().get("id");
		paraMap = DataHandler.getNewParameters("205");
		paraMap.put("userId", application.getUser_2().getId());
		paraMap.put("investId",id);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}

	/**
	 * On success (-1) the list is cleared and refilled from the answer; -2 opens the login screen,
	 * and other codes show the server message.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
				dataHandler(jobj);
			} else if (JSONManager.getError(jobj) == -2) {
				startActivity(new Intent(IntelligentbiddaccountActivity.this,
						Login1Activity.class));
			} else {
				Toast.makeText(IntelligentbiddaccountActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
			// Every answer ends the refresh, so an error does not leave the list refreshing.
			mpull.onPullDownRefreshComplete();
		}
	};
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}
	
	private void dataHandler(JSONObject jobj) {
        try {
			// Here the records are a "list" array at the top level of the answer, not an object
			// holding a "page" array.
			JSONArray pageArr = jobj.getJSONArray("list");
			if(pageArr.length()>0){
				for (int i = 0;i<pageArr.length();i++){
					Map<String,Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
					mData.add(m);
					// Only the first record supplies the header: rep_periods 3 and period 12 show
					// "  3/12期", and its repayment_name is shown in brackets.
					if(i==0){
						data.setText("  "+m.get("rep_periods")+"/"+m.get("period")+"期");
						type.setText("("+m.get("repayment_name")+")");
					}
				}
				mAdpater.notifyDataSetChanged();
			}else{
				// An empty array shows the empty-data message and leaves the header as it was; the
				// rows were already cleared by initListen.
				Toast.makeText(IntelligentbiddaccountActivity.this, getString(R.string.tv_empty_info), Toast.LENGTH_SHORT).show();
			}

			// Fewer than 18 records switch pull-up loading off; 18 or more keep it on.
			if(pageArr.length() < 18){
				mpull.setHasMoreData(false);
			}else{
				mpull.setHasMoreData(true);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue once the activity is destroyed ends its dispatch of requests still
		// pending.
		requen.stop();
	}
}
