/*
 * Shows a paged list of records requested with DataHandler parameters "198", keeping each one as a
 * map built by JSONManager. init creates the request queue, the list and its adapter, then
 * triggers the first refresh through doPullRefreshing. Pull-down asks for page 1 through
 * initListen, which clears mData and resets currPage, and pull-up asks for currPage + 1 through
 * loadMoreListen, which raises currPage. Both replies go through dataHandler, which appends the
 * page to mData and decides from its size whether more pages exist.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.automaticbid.Adapter_InvestaptitudeFragment;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.view.LoadStatusBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestaptitudeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	
    public PullToRefreshListView mpull;
	public ListView mListView;
	private RequestQueue requen;
	private  Map<String, String> paraMap;
	public Adapter_InvestaptitudeFragment mAdpater;
	/**
	 * Rows for the adapter, one map per JSON item; changed only in place because the adapter holds
	 * this list.
	 */
	private List<Map<String, Object>> mData;
	private LoadStatusBox loadbox;
    private View transfer_mc;
    /**
     * Last page loaded: 1 after a successful refresh, raised by load-more.
     */
    private int currPage = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.layout_investaptitude, container, false);
		transfer_mc = view.findViewById(R.id.invest_mc2);
		transfer_mc.setVisibility(View.INVISIBLE);
        loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		return view;
	}
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
	}
	
	@Override
	public void init() {
		super.init();
		
		requen = Volley.newRequestQueue(getActivity());
		mData = new ArrayList<Map<String,Object>>();
		// The overridden initPullRefresh below turns on pull-up loading for the list found in the
		// activity layout.
		mpull = initPullRefresh(R.id.my_investaptitude_prlv2,this);
		mListView = ((MainActivity2)fa).getListView(mpull);
		mAdpater = new Adapter_InvestaptitudeFragment(getActivity(), mData);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		
		mpull.doPullRefreshing(true, 500);
	}
	private void setRequest(int currpage,Response.Listener<JSONObject> listener){
		// A new parameter map is built for each request, so nothing from the previous page carries
		// over.
		paraMap = DataHandler.getNewParameters("198");
		paraMap.put("currPage", String.valueOf(currpage));
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap) ,
				null, listener,
				DataHandler.getEor(fa, mpull));
		requen.add(request);
	}
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject jobj) {
			if(JSONManager.getError(jobj) == -1){
				// Clearing before dataHandler appends makes a refresh replace the list; on a
				// server error the old rows stay.
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
			
		}
		
	};
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject jobj) {
			if(JSONManager.getError(jobj) == -1){
				// currPage advances whenever the server reports totalNum above zero, even if this
				// page's list is empty.
				if(JSONManager.getInt(jobj, "totalNum") > 0){
					currPage++;
				}
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};
	private void dataHandler(JSONObject jobj){
		if(JSONManager.getError(jobj) == -1){
			try {		
				JSONArray pageArr = jobj.getJSONArray("list");
				if(pageArr.length() > 0){
					for (int i = 0; i < pageArr.length(); i++) {
						Map<String, Object> m=JSONManager.getMapForJson(pageArr.getJSONObject(i));
						mData.add(m);
					}
					mAdpater.notifyDataSetChanged();
				// Fewer than 18 items marks the last page: a 12-item page turns pull-up off, and
				// an 18-item page keeps it on.
				if(pageArr.length() < 18){
					
					mpull.setHasMoreData(false);
				}else{
					mpull.setHasMoreData(true);
				}
				}else {
					// An empty page shows the empty-info toast and leaves mData and the pull-up
					// state unchanged.
					Toast.makeText(fa, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
	
	}
	
	@Override
	public PullToRefreshListView initPullRefresh(int resId,PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		// Finds the list in the activity layout through fa rather than in this fragment's view,
		// and turns on pull-up loading before attaching the listener.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) fa.findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1,initListen);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage+1,loadMoreListen);
	}
}
