/*
 * Shows a paged list of loans fetched over Volley and keeps a live remaining-time label on each
 * one. Pull-down, a tap on the load box and onResume with DataHandler.update set all request page
 * 1 through refreshListen, which rebuilds newlistInvest and copies it into listInvest, the list
 * the adapter holds. Pull-up requests currPage + 1 through loadMoreListen, which appends to that
 * staging list. After the first non-empty refresh a background ShopThread sends mHandler a message
 * every second, and mHandler recomputes each item's remaining time and advances currentDateTime.
 * findViews must run before any request, because setRequest reads the search box and paraMap that
 * only findViews sets.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.InvestDetailsActivity_Car;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.activity.InvestDetailsActivity_invest;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.adapter.InvestAdapter2;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.entity.Invest;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.slidingmenu.lib.SlidingMenu;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.SearchEditText;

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
 * Loans being repaid (status 4), with a per-second countdown. Pull-down reloads page 1 and pull-up
 * appends the next page, both keeping every loan.
 */
public class InvestFragment2 extends  BaseFragment 
	implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,AdapterView.OnItemClickListener{
	
	
	private String TAG = "InvestFragment";
	private ArrayList<RadioButton> rbList;
	private ArrayList<TextView> tvList;
	/**
	 * Content area, kept invisible from onCreateView until the first successful refresh.
	 */
	private View invest_mc;
	// 排序列表项的图标
	private Map<Boolean, Drawable> orderIcon;

	// 排序状态列表
	private boolean[] orderState;
	private SlidingMenu sm;
	private Map<String, Object> mData;
	public PullToRefreshListView mInvestPullRefresh;
	public InvestAdapter2 investAdapter;
	public ListView mInvestListView;
	/**
	 * Rows shown by the adapter, filled only through orderData and read by the countdown tick and
	 * onItemClick.
	 */
	public List<Invest> listInvest;
	/**
	 * Staging list that the listeners fill before orderData copies it into listInvest; load-more
	 * appends here.
	 */
	public List<Invest> newlistInvest;
	private List<Invest> listTemp;
	private SearchEditText top_search_edit;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private RequestQueue requen;
	private Map<String, String> paraMap;
	/**
	 * Never changed within this class, so the orderState branch in setRequest is not taken.
	 */
	private int tabIndex = 0;
	/**
	 * Last page loaded: reset to 1 by a non-empty refresh and raised by one for each non-empty
	 * load-more page.
	 */
	private int currPage = 1;
	private RelativeLayout rl;
	/**
	 * Stop flag polled by ShopThread once per second; the listeners set it back to false after a
	 * successful load.
	 */
	private boolean isExit = false;
	/**
	 * Reference clock for the countdown, held as "yyyy-MM-dd HH:mm:ss" text; set from the device
	 * time when items are parsed and moved forward one second by each tick.
	 */
	private String currentDateTime;
	private LoadStatusBox loadbox;
	/**
	 * Countdown threads started so far; the first refresh with items starts the only one.
	 */
	int refreshCount;
	/**
	 * The no-argument Handler binds to the Looper of the thread that created the fragment, so the
	 * list and adapter updates here run on that thread; ShopThread sends it what = 1 once per
	 * second.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int shopEndCount = 0;
				for (int i = 0; i < listInvest.size(); i++) {
					// getRemainTime compares the reference clock with each item's end time, and a
					// result of "0" counts the item as finished.
					String remainDateTime = DateTimeUtil.getRemainTime(
							currentDateTime, listInvest.get(i).getEndTime());
					if (remainDateTime.equals("0")) {
						shopEndCount++;
					}
					listInvest.get(i).setRaminTime(remainDateTime);
				}
				// The clock advances by exactly one second per tick instead of rereading the
				// device time, so every label counts down from the time captured at parse.
				currentDateTime = DateTimeUtil
						.getDateAddOneSecond(currentDateTime);
				investAdapter.notifyDataSetChanged();
			}
		};
	};
    
	// 初始化listener
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// The pull-down header is closed before the error check, so it closes even when the
			// server reports an error.
			mInvestPullRefresh.onPullDownRefreshComplete();
			// JSONManager.getError returning -1 is the success case; any other value leaves the
			// list and load box as they were.
			if (JSONManager.getError(jobj) == -1) {
				
				loadbox.success();
				invest_mc.setVisibility(View.VISIBLE);
				// Turns pull-up back on after an earlier load-more found no more pages.
				mInvestPullRefresh.setHasMoreData(true);
				try {
					int len = jobj.getJSONArray("list").length();
					if (len > 0) {

						// Both lists are cleared only when the page has items; an empty reply goes
						// to the else branch, which clears them as well.
						listInvest.clear();
						newlistInvest.clear();
						for (int index = 0; index < len; index++) {
							
							 Invest invest = JSON.parseObject(jobj.getJSONArray("list").get(index).toString(), Invest.class);
							 
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							 // bidding_time arrives as a map whose "time" entry is epoch
							 // milliseconds; the cast needs a Long, and a missing entry throws
							 // when unboxed to long.
							 long time = (Long) invest.getBidding_time().get("time");
							 String s = sdf.format(time);
							 invest.setEndTime(s);
							 // The reference clock comes from the device, not the server, and is
							 // reset for each item, so after the loop it holds the time taken for
							 // the last item.
							 Date currentTime = new Date();
							 
							 String dateString = sdf.format(currentTime);
							 invest.setServiceDate(dateString);
							 currentDateTime = invest.getServiceDate();
							 
							 // Order is the index in the server page.
							 invest.setOrder(index);
							 String remainDateTime = DateTimeUtil.getRemainTime(currentDateTime, s);
							 // Every item is kept, as load-more keeps them; a loan being repaid has
							 // long passed its bidding time.
							 invest.setRaminTime(remainDateTime);
							 newlistInvest.add(invest);
						}
						// rl is the empty notice, hidden once a page brings items.
						if (newlistInvest.size()==0) {
							rl.setVisibility(View.VISIBLE);
						}else {
							rl.setVisibility(View.GONE);
						}
						
						// Clears the stop flag before the thread check below.
						isExit = false;
						// refreshCount prevents a second ShopThread; later refreshes reuse the
						// running one, which reads listInvest again on each tick.
						if (refreshCount==0) {
							refreshCount+=1;
							new ShopThread().start();
						}
							// After a refresh, page 1 is the last loaded page, so the next pull-up
							// asks for page 2.
							currPage = 1;
							// The adapter sees the new page only after orderData has copied the
							// staging list into listInvest.
							orderData();
							investAdapter.notifyDataSetChanged();
							mInvestPullRefresh.setLastUpdatedLabel(mDateFormat
									.format(new Date()));
					} else {
						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.i(TAG, "handleMessage:" + newlistInvest.size());
			}
		}
	};
    
	// 初始化listener
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			// The pull-up footer is closed first, whatever the reply contains.
			mInvestPullRefresh.onPullUpRefreshComplete();
			JSONArray jary = null;
			try {
				// Only a success with totalNum above zero is handled; any other reply changes
				// nothing, including the hasMoreData state.
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {
					jary = response.getJSONArray("list");
					if (jary.length() != 0) { // 内容加载成功,先加载数据，再翻页
						// size is the count already loaded, so new items get order values after
						// it: with 10 loaded, this page's items get 10, 11 and so on.
						int size = newlistInvest.size();
						// currPage advances only when the page has items, so an empty or failed
						// page is asked for again with the same number on the next pull-up.
						currPage =currPage+1;

						for (int i = 0; i < jary.length(); i++) {
							Invest invest = JSON.parseObject(jary.getJSONObject(i).toString(), Invest.class);
							 

							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							 long time = (Long) invest.getBidding_time().get("time");
							 String s = sdf.format(time);
							 invest.setEndTime(s);
							 Date currentTime = new Date();
							 
							 String dateString = sdf.format(currentTime);
							 invest.setServiceDate(dateString);
							 currentDateTime = invest.getServiceDate();
							 
							 invest.setOrder(size+i);
							 // No remaining time is set here; once ShopThread is running, the next
							 // tick fills it in.
							 newlistInvest.add(invest);
						}
						isExit = false;
						orderData();
						investAdapter.notifyDataSetChanged();
					} else {  // 没有更多数据
						// An empty page turns off pull-up loading until the next successful
						// refresh turns it back on.
						mInvestPullRefresh.setHasMoreData(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	// 错误监听
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			// The failed load box stays clickable, and onClick then asks for page 1 again.
			loadbox.failed();
			// Both directions are closed because this one error listener serves refresh and
			// load-more requests alike.
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
			L.e("getMessage: " + error.getMessage() + "\r\ngetCause "
					+ error.getCause());
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_invest2, container, false);
		invest_mc = view.findViewById(R.id.invest_mc);
		invest_mc.setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading state stays until refreshListen calls success or errListen calls failed.
		loadbox.loading();
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The search box, the empty notice and the list are found in the activity's layout through
		// fa, not in this fragment's view.
		top_search_edit = (SearchEditText) fa
				.findViewById(R.id.top_search_edit);
		top_search_edit.setOnClearListener(new SearchEditText.ClearAction() {
			public void onClear() {
				// Clearing the search text reloads only when the list is currently empty.
				if (listInvest.isEmpty() && listInvest.isEmpty()) {
					mInvestPullRefresh.doPullRefreshing(true, 0);
				}
			}
		});
		rl = (RelativeLayout) fa.findViewById(R.id.re_l);
		// A single parameter map is reused by every request, and setRequest overwrites or removes
		// its keys on each call.
		paraMap = DataHandler.getNewParameters("10");

		mInvestPullRefresh = initPullRefresh(R.id.my_invest_prlv2, this);
		// The cast requires the host activity to be a MainActivity2; any other host throws
		// ClassCastException here.
		mInvestListView = ((MainActivity2) fa).getListView(mInvestPullRefresh);
		mInvestListView.setDivider(new ColorDrawable(R.drawable.background_white3x));

		listInvest = new ArrayList<Invest>();
		newlistInvest = new ArrayList<Invest>();
		listTemp = new ArrayList<Invest>();
		// The adapter keeps the listInvest reference, which is why that list is only changed in
		// place and never reassigned.
		investAdapter = new InvestAdapter2(fa, listInvest);
		mInvestListView.setAdapter(investAdapter);
		mInvestListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		// Each instance of this fragment gets its own Volley queue.
		requen = Volley.newRequestQueue(getActivity());
		super.init();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// 滑动到列表头部
		setRequest(1,refreshListen);
		// The empty notice is hidden while the refresh runs.
		rl.setVisibility(View.GONE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 滑动到列表底部
		setRequest(currPage + 1,loadMoreListen);
	}

	/**
	 * Builds one GET request from the shared paraMap and queues it; the currPage parameter shadows
	 * the field and is only sent, while the field is changed by the listeners.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		
		// A non-empty search box adds the keywords filter; otherwise the key is removed so an old
		// keyword does not stay in the shared map.
		if (!TextUtils.isEmpty(top_search_edit.getText())) {
			paraMap.put("keywords", top_search_edit.getText().toString());
		} else {
			paraMap.remove("keywords");
		}
		int order = tabIndex * 2;
		if (order != 0) {
			if (orderState[tabIndex - 1])
				order -= 1;
		}
		paraMap.put("status", "4");

		paraMap.put("currPage",String.valueOf(currPage));
		
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		
		// 30秒超时，不重试
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();

		// DataHandler.update is a static flag, and clearing it before the request makes one resume
		// trigger one refresh.
		if (DataHandler.update) {
			DataHandler.update = false;
			setRequest(1,refreshListen);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread, which would otherwise post to this fragment forever.
		isExit = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loadStatusBox) { // 网络错误，点击重新加载
			setRequest(1,refreshListen);
		}

	}

	/**
	 * Replaces the contents of listInvest with newlistInvest in place; both lists hold the same
	 * Invest objects, so countdown updates made through listInvest show in both.
	 */
	private void orderData() {
		listInvest.clear();
		listInvest.addAll(newlistInvest);
	}

	

	/**
	 * Opens a detail screen chosen by product_id: "5", "2" and "3" each go to their own activity,
	 * and any other value opens nothing. id is used as the index into listInvest, and the loan id
	 * and end time are passed in the map.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, ">>>>"+view.getId()+">>" + parent.getId()+"<<"+R.id.rl_footer_opt);
		Map<String, Object> map = new HashMap<String, Object>();
		String product_id = listInvest.get((int)id).getProduct_id();
		map.put("borrowId", listInvest.get((int)id).getId());
		map.put("endtime", listInvest.get((int)id).getEndTime());
		
		if (listInvest.get((int)id).getProduct_id().equals("5")) {
			UIManager.switcher(fa, InvestDetailsActivity_invest.class, map);
		}else if (listInvest.get((int)id).getProduct_id().equals("2")) {
			UIManager.switcher(fa, InvestDetailsActivity_borrow.class, map);
		}else if (listInvest.get((int)id).getProduct_id().equals("3")) {
			UIManager.switcher(fa, InvestDetailsActivity_Car.class, map);
		}
	}
	/**
	 * Timer loop on a background thread: it sends what = 1 to mHandler and then sleeps one second,
	 * until isExit is true. All UI work stays in mHandler.
	 */
	private class ShopThread extends Thread {
		@Override
		public void run() {
			while (!isExit) { // 如果没有标记为true如果没有结束,则一直等待
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					// An interrupt only prints the stack trace and the loop continues, so isExit
					// is the only way the loop ends.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("结束");
		}
	}
	

}
