/*
 * Shows a pull-to-refresh list of transfer items loaded as JSON through Volley, opens a detail
 * screen on tap, and keeps a per-item countdown ticking once a second. init wires the list and
 * five header tabs, then triggers a pull refresh whose handler calls setRequest. refreshListen
 * replaces listTransfer with the parsed items, stamps each one with its formatted start time and
 * the device clock, and starts ShopThread once. ShopThread posts a message every second to
 * mHandler, which recomputes each remaining time from currentDateTime, advances that clock by one
 * second and redraws. Tab clicks change the arrows and the selected tab only; they do not request
 * data again.
 */
package com.velnoria.tg.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.adapter.TransferAdapter;
import com.velnoria.tg.automaticbid.DetailsActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DateTimeUtil;
import com.velnoria.tg.entity.Aptitude;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.slidingmenu.lib.SlidingMenu;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.SearchEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private LoadStatusBox loadbox;// 加载动画
	private PullToRefreshListView mTransferPullRefresh;
	private TransferAdapter transferAdapter;
	private ListView mTransferListView;
	SearchEditText top_transfer_search_edit;// 搜索关键字内容

	private ArrayList<TextView> tvList; // 导航汉字
	private ArrayList<RadioButton> rbList; // 选择索引条
	/**
	 * Built once in init and reused for every request, so each refresh asks for the same URL.
	 */
	private Map<String, String> paraMap; // http请求参数
	private RequestQueue requen;

	private LinkedList<Aptitude> talentDebt; // 从债权集合
	private LinkedList<Aptitude> listTransfer; // 原始债权集合
	private List<Aptitude> listTemp;

	private View transfer_mc; // 主布局

	/**
	 * Reset to 1 after each successful refresh.
	 */
	private int currPage = 1; // 当前页

	private boolean expire; // 倒序判断

	private SlidingMenu sm;

	/**
	 * Maps an ascending flag to an icon: true gives the up arrow and false gives the down arrow.
	 */
	private Map<Boolean, Drawable> orderIcon; // 排序图标
	/**
	 * One flag per sortable tab, read as orderState[index - 1] for tab indices 1 to 4; tab 0 has
	 * no flag.
	 */
	private boolean[] orderState; // 排序状态

	/**
	 * Index of the last clicked tab; onClick uses it to clear the previous arrow and to detect a
	 * repeated click.
	 */
	private int lastPos; // 上一次位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_transfer, container, false);
		transfer_mc = view.findViewById(R.id.transfer_mc);
		// Stays hidden until the first response with error == -1 makes it visible.
		transfer_mc.setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		// Clicking the status box retries the request through onClick.
		loadbox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		requen = Volley.newRequestQueue(fa);
		orderIcon = new HashMap<Boolean, Drawable>();
		orderIcon.put(true, getResources().getDrawable(R.drawable.area_up));
		orderIcon.put(false, getResources().getDrawable(R.drawable.area_down));
		// All four tabs start ascending, so the first click on any sortable tab shows the up
		// arrow.
		orderState = new boolean[] { true, true, true, true };
		expire = true;
		lastPos = 0;

		loadbox.loading(); // 加载动画
	}

	@Override
	protected void findViews() {
		super.findViews();
		top_transfer_search_edit = (SearchEditText) fa.findViewById(R.id.top_transfer_search_edit);
	}

	@Override
	public void init() {
		// 下拉刷新
		mTransferPullRefresh = initPullRefresh(R.id.transfer_prlv, this);
		talentDebt = new LinkedList<Aptitude>();
		listTransfer = new LinkedList<Aptitude>();
		listTemp = new LinkedList<Aptitude>();
		paraMap = DataHandler.getNewParameters("198");
		transferAdapter = new TransferAdapter(fa, listTransfer);
		mTransferListView = ((BaseActivity)fa).getListView(mTransferPullRefresh);
		mTransferListView.setDivider(null);// 去掉分割线
		mTransferListView.setAdapter(transferAdapter);
		mTransferPullRefresh.setOnRefreshListener(this);
		mTransferListView.setOnItemClickListener(this);
		// Starts a refresh without a user drag, which reaches onPullDownToRefresh and sends the
		// first request.
		mTransferPullRefresh.doPullRefreshing(true, 500);

		tvList = new ArrayList<TextView>();
		rbList = new ArrayList<RadioButton>();
		TextView top_nav1_tv = (TextView) fa.findViewById(R.id.top_transfer1_tv);
		TextView top_nav2_tv = (TextView) fa.findViewById(R.id.top_transfer2_tv);
		TextView top_nav3_tv = (TextView) fa.findViewById(R.id.top_transfer3_tv);
		TextView top_nav4_tv = (TextView) fa.findViewById(R.id.top_transfer4_tv);
		TextView top_nav5_tv = (TextView) fa.findViewById(R.id.top_transfer5_tv);
		RadioButton top_nav1_line = (RadioButton) fa.findViewById(R.id.top_transfer1_line);
		RadioButton top_nav2_line = (RadioButton) fa.findViewById(R.id.top_transfer2_line);
		RadioButton top_nav3_line = (RadioButton) fa.findViewById(R.id.top_transfer3_line);
		RadioButton top_nav4_line = (RadioButton) fa.findViewById(R.id.top_transfer4_line);
		RadioButton top_nav5_line = (RadioButton) fa.findViewById(R.id.top_transfer5_line);

		// The order here fixes the mapping: tvList and rbList positions 0 to 4 match the indices
		// onClick assigns to the tab ids.
		tvList.add(top_nav1_tv);
		tvList.add(top_nav2_tv);
		tvList.add(top_nav3_tv);
		tvList.add(top_nav4_tv);
		tvList.add(top_nav5_tv);

		rbList.add(top_nav1_line);
		rbList.add(top_nav2_line);
		rbList.add(top_nav3_line);
		rbList.add(top_nav4_line);
		rbList.add(top_nav5_line);

		top_nav1_tv.setOnClickListener(this);
		top_nav2_tv.setOnClickListener(this);
		top_nav3_tv.setOnClickListener(this);
		top_nav4_tv.setOnClickListener(this);
		top_nav5_tv.setOnClickListener(this);

		top_nav1_tv.setText(R.string.top_transfer_default);
		top_nav2_tv.setText(R.string.top_transfer_money);
		top_nav3_tv.setText(R.string.top_transfer_rate);
		top_nav4_tv.setText(R.string.top_transfer_time);
		top_nav5_tv.setText(R.string.top_transfer_repayment);
		((MainActivity2) fa).changeNavText(tvList, 0);
		
		super.init();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread, which would otherwise post to this fragment forever.
		isExit = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every pull-down fetches the list again through refreshListen, which replaces the current
		// items.
		setRequest(1, refreshListen);
	}

	/**
	 * @Title: setRequest
	 * @Description: 请求列表数据
	 */
	private void setRequest(int tag, Response.Listener<JSONObject> listen) {
		// With a null body, Volley's JsonObjectRequest sends a GET to the URL built from paraMap.
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);

		// 设置超时时间
		jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The policy gives a 30 s timeout and zero retries, so one timeout goes straight to
		// errListen.
		requen.add(jor);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(getActivity(), DetailsActivity.class);
		// The position indexes listTransfer, the adapter's backing list, and the item's id goes to
		// the detail screen as the "id" extra.
		it.putExtra("id", listTransfer.get(position).getId());
		startActivity(it);
	}

	/**
	 * 请求监听器
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			// Runs before parsing so the refresh indicator stops even if parsing throws.
			mTransferPullRefresh.onPullDownRefreshComplete();
			try {
				
				// Only error == -1 counts as success; any other value is sent through errListen so
				// the UI fails the same way as on a network error.
				if (response.getInt("error") == -1) {
					loadbox.success();
					// 允许继续加载
					mTransferPullRefresh.setHasMoreData(true);
					transfer_mc.setVisibility(View.VISIBLE);
					// 获取数据
					JSONArray array = response.getJSONArray("list");
					// An empty "list" clears the shown items instead of keeping the old ones.
					if (array.length() > 0) {
						listTransfer.clear();
						listTemp.clear();
						for (int i = 0; i < array.length(); i++) {
							Aptitude dr = JSON.parseObject(array.getJSONObject(i).toString(), Aptitude.class);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// start_time is read as a map whose "time" entry is cast to Long; a
							// missing entry or another type throws and ends up in the catch below.
							long time = (Long) dr.getStart_time().get("time");
							String s = sdf.format(time);
							// The formatted start time is stored as the end time that the
							// countdown in mHandler counts towards.
							dr.setEndTime(s);
							Date currentTime = new Date();
							String dateString = sdf.format(currentTime);
							dr.setServiceDate(dateString);
							// Every item gets the device's current time, and currentDateTime ends
							// as the last item's stamp, which seeds the countdown clock.
							currentDateTime = dr.getServiceDate();
							// Keeps the item's position in the response.
							dr.setOrder(i);
							listTransfer.add(dr);
						}
						// isExit must be false before the thread starts, or its loop ends at once.
						// Only the first refresh with items starts the thread.
						isExit = false;
						// shopState starts at 0, so only the first non-empty refresh starts a
						// thread; later refreshes reuse the running loop.
						if (shopState == 0) {
							shopState = 1;
							ShopThread st = new ShopThread();
							st.start();
						}
						orderData();
						currPage = 1;
						mTransferPullRefresh.onPullDownRefreshComplete();
						transferAdapter.notifyDataSetChanged();
						mTransferPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
					} else {
						listTransfer.clear();
						listTemp.clear();
						transferAdapter.notifyDataSetChanged();
					}

				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 上拉加载监听器
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			mTransferPullRefresh.onPullUpRefreshComplete();
			L.v(response.toString());
			try {
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {

					JSONArray jary = response.getJSONArray("list");
					if (jary.length() != 0) {
						currPage++;
						int size = listTransfer.size();
						for (int i = 0; i < jary.length(); i++) {
							Aptitude dr = JSON.parseObject(jary.getJSONObject(i).toString(), Aptitude.class);
							dr.setOrder(size + i);
							listTransfer.add(dr);
							orderData();
							transferAdapter.notifyDataSetChanged();
						}
						transferAdapter.notifyDataSetChanged();

					} else {
						mTransferPullRefresh.setHasMoreData(false);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Stops both refresh indicators so the list leaves its loading state whichever
			// direction was active.
			DataHandler.errorHandler(fa, error);
			loadbox.failed();
			mTransferPullRefresh.onPullDownRefreshComplete();
			mTransferPullRefresh.onPullUpRefreshComplete();
			if (mTransferListView.getEmptyView() == null) {
				L.e("getMessage: " + error.getMessage() + "\r\n" + "getCause " + error.getCause());
			}

		}
	};

	@Override
	public void onClick(View v) {
		// A click on the status box retries with a full refresh.
		if (v.getId() == R.id.loadStatusBox) {
			setRequest(1, refreshListen);
		} else {

			int index = -1;

			// Only tabs 1 to 4 ever get an arrow, so index 0 needs no reset.
			if (lastPos > 0)
				// 先重置，防止叠加
				tvList.get(lastPos).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_non, 0);

			switch (v.getId()) {
			case R.id.top_transfer1_tv:
				index = 0;
				break;
			case R.id.top_transfer2_tv:
				index = 1;
				break;
			case R.id.top_transfer3_tv:
				index = 2;
				break;
			case R.id.top_transfer4_tv:
				index = 3;
				break;
			case R.id.top_transfer5_tv:
				index = 4;
				break;
			}

			// Tab 0 has no sort arrow. For example, the first click on the rate tab (index 2)
			// shows orderState[1], which is true, so the up arrow appears; a second click flips it
			// to false and shows the down arrow.
			if (index > 0) {
				// 说明点击了倒序 正序
				if (lastPos == index) {
					orderState[index - 1] = !orderState[index - 1];
				}

				// 设置图标
				tvList.get(index).setCompoundDrawablesWithIntrinsicBounds(null, null, orderIcon.get(orderState[index - 1]), null);
			}

			// Updated even to -1 for an unmatched view, so the next click will not see a repeat.
			lastPos = index;

			// 切换导航
			if (index != -1) {
				// Records the chosen tab and checks the matching indicator radio button.
				tabIndex = index;
				((MainActivity2) fa).changeNavText(tvList, index);
				rbList.get(index).setChecked(true);
			}

		}
	}

	/**
	 * Formats the "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * @Title: orderData
	 * @Description: 重置倒序判断
	 */
	private void orderData() {
		expire = true;
	}

	private void pickTalent() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("TransferFragment", " == " + hidden);
	}
	
	/**
	 * 0 until the countdown thread has been started, then 1 for the rest of this fragment's life.
	 */
	int shopState;
	 private boolean isExit = false; // 决定是否销毁倒计时线程
	/**
	 * The countdown clock string: refreshListen sets it and each tick adds one second.
	 */
	private String currentDateTime;
	private int tabIndex = 0;
	
	 // 更新界面的handler 负责更新
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The only message handled is what == 1, which ShopThread sends once per second.
			switch (msg.what) {
			case 1:
				int shopEndCount = 0;
				for(int i = 0;i < listTransfer.size() ;i++){
					// Remaining time runs from the shared clock to the item's end time; a result
					// of "0" marks the item as ended.
					String remainDateTime = DateTimeUtil.getRemainTime(currentDateTime, listTransfer.get(i).getEndTime());
					if(remainDateTime.equals("0")){
						shopEndCount++;
					}
					// Stored on the item so the adapter can display it on the next redraw.
					listTransfer.get(i).setRaminTime(remainDateTime);
				}
				// 把当前应该显示的时间(秒数)更新
				currentDateTime = DateTimeUtil
						.getDateAddOneSecond(currentDateTime);
				// Redraws the whole list on every tick.
				transferAdapter.notifyDataSetChanged();
			}
		}
	};
	 
	 
	 // 每秒通知界面刷新倒计时
		private class ShopThread extends Thread {
			/**
			 * Loops until onDestroy sets isExit, posting one message per second. mHandler was made
			 * with the no-argument Handler constructor, so handleMessage runs on the looper of the
			 * thread that constructed the fragment, not on this thread.
			 */
			@Override
			public void run() {
				// 是循环的
				while (!isExit) {
					Message msg = Message.obtain();
					msg.what = 1;
					mHandler.sendMessage(msg);

					try {
						// An interruption is only printed, and the loop goes on.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reached only after isExit becomes true.
				System.out.println("结束");
			}
		}

}
