/*
 * Builds the home screen: a pull-to-refresh scroll view holding totals, an investment list, a
 * full-bids list, an image carousel and a rotating text marquee of recent bids. One Volley JSON
 * request made in requestData feeds all of it. successLisen parses every section and reveals the
 * layout, while errListen marks the load box failed and resets the pull-down state. The isManually
 * flag is shared by the pull handler and both listeners, so a pull starts only one request at a
 * time and the "updated" toast appears only after a pull. The marquee runs on mhandler, which
 * reposts itself every five seconds until onDestroy removes it.
 */
package com.velnoria.tg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.HomeWebActivity;
import com.velnoria.tg.activity.InvestDetailsActivity_borrow;
import com.velnoria.tg.activity.InvestDetailsActivity_invest;
import com.velnoria.tg.adapter.FullInvestAdapter;
import com.velnoria.tg.adapter.HomeInvestAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.engine.DataService;
import com.velnoria.tg.entity.FullInvest;
import com.velnoria.tg.entity.NewsAds;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.ActivityUtils;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.Utils;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.pagerindicator.AutoLoopViewPager;
import com.velnoria.tg.pagerindicator.CirclePageIndicator;
import com.velnoria.tg.personal.BorrowJumpActivity;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshScrollView;
import com.velnoria.tg.slidingmenu.lib.ui.SlidingActivity;
import com.velnoria.tg.view.ListViewForScrollView;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.RefreshableView;
import com.velnoria.tg.view.ViewFlow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Created once in initData; every requestData call adds its request to this queue.
	 */
	private RequestQueue requen;
	private HomeInvestAdapter mAdapter;
	private FullInvestAdapter mAdapter2;
	/**
	 * Formats the pull-down "last updated" label as month-day and 24-hour time, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * The only message what value the handler treats as a marquee tick; any other value goes to
	 * its else branch.
	 */
	private static final int MSG_LOOP_SHOW = 1;

	private AutoLoopViewPager loopView;

	private String DOMAIN;

	private ArrayList<NewsAds> newsAds;
	/**
	 * Shared with mAdapter2, so it is cleared and refilled in place on each response rather than
	 * replaced.
	 */
	private LinkedList<FullInvest> listFull;

	/**
	 * Rows built from the response; onItemClick reads "id" from the row at the clicked position,
	 * so this list must stay the one mAdapter shows.
	 */
	List<Map<String, Object>> mData;
	List<Map<String, Object>> mData2;

	private ViewFlow viewFlow;

	private ListViewForScrollView mListView;
	private ListViewForScrollView mListView2;
	private RefreshableView mRefreshableView;
	private PullToRefreshScrollView mainLayout;
	private LoadStatusBox loadbox;

	private MyListener myListener;

	private LinearLayout firstButton;
	private LinearLayout secondButton;
	private TextView tv_cumulative;
	private TextView tv_total;
	private TextView ddfull;
	private TextView login;
	private TextView mTextView01;
	private TextView mTextView02;
	/**
	 * Borrow ids of the entries the two marquee lines currently show; the click listeners read
	 * them at click time.
	 */
	private String zxyz_id;
	private String zxmb_id;
	/**
	 * ad_list holds marquee texts and ad_list3 the borrow ids at the same indexes; ad_list2 and
	 * ad_list4 pair up the same way for the second line.
	 */
	private List<String> ad_list;
	private List<String> ad_list2;
	private List<String> ad_list3;
	private List<String> ad_list4;

	/**
	 * Marquee index shared by both lines; it wraps to 0 once it reaches ad_list's size.
	 */
	private int count = 0;
	private TextView tv_ad_invest1;
	private TextView tv_ad_invest2;
	private String cumulative;
	private String total;
	/**
	 * True while a pull-triggered request is in flight; every end path (offline, success, error)
	 * sets it back to false.
	 */
	public boolean isManually;
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOOP_SHOW) {
				// 展示ad列表
				if (ad_list.size() > count) {
					tv_ad_invest1.setText(Html.fromHtml(ad_list.get(count)));
					zxyz_id = ad_list3.get(count);
				}
				if (ad_list2.size() > count) {
					tv_ad_invest2.setText(Html.fromHtml(ad_list2.get(count)));
					zxmb_id = ad_list4.get(count);
				}
				// Listeners are set again on every tick, but they read zxyz_id and zxmb_id only
				// when clicked, so a tap opens the entry shown at that moment.
				tv_ad_invest1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("borrowId", zxyz_id);
						UIManager.switcher(fa,
								InvestDetailsActivity_borrow.class, map);
					}
				});
				tv_ad_invest2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("borrowId", zxmb_id);
						UIManager.switcher(fa,
								InvestDetailsActivity_borrow.class, map);
					}
				});
				count++;
				if (count >= ad_list.size()) {
					count = 0;
				}
				// Reposts itself every 5000 ms, so one sendEmptyMessage keeps the marquee cycling.
				sendEmptyMessageDelayed(MSG_LOOP_SHOW, 5000);
			} else {
				mRefreshableView.finishRefresh();
				Toast.makeText(fa, R.string.toast_text, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	private Map<String, String> paraMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_home_container, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first: initData calls loadbox.loading(), and initView is what assigns
		// loadbox.
		initView();
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 重置下拉刷新视图
	 * 
	 * @param updateTime
	 *            true时更新刷新时间，否则不更新
	 */
	private void resetPullDownView(boolean updateTime) {
		if (updateTime) {
			// Stamped only after a successful load, so a failed pull keeps the previous time.
			mainLayout.setLastUpdatedLabel(mDateFormat.format(new Date()));
		}
		mainLayout.onPullDownRefreshComplete();
	}

	void initView() {

		mainLayout = (PullToRefreshScrollView) fa
				.findViewById(R.id.home_container);
		// Stays hidden until a successful response makes it visible; until then the load box shows
		// the status.
		mainLayout.setVisibility(View.INVISIBLE);
		mainLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull while a request is already in flight is ignored, so overlapping
						// pulls send at most one request.
						if (!isManually) {
							isManually = true;
							requestData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		// 视图加入滚动视图
		View.inflate(fa, R.layout.layout_home_content,
				mainLayout.getRefreshableView());

		loadbox = (LoadStatusBox) fa.findViewById(R.id.loadStatusBox);
		// Tapping the load box calls this fragment's onClick, which retries requestData.
		loadbox.setOnClickListener(this);

		// Created here, before any response or handler tick can read them.
		ad_list = new ArrayList<String>();
		ad_list2 = new ArrayList<String>();
		ad_list3 = new ArrayList<String>();
		ad_list4 = new ArrayList<String>();

		tv_ad_invest1 = (TextView) fa.findViewById(R.id.ad_invest1);
		tv_ad_invest2 = (TextView) fa.findViewById(R.id.ad_invest2);

	}

	@Override
	protected void findViews() {
		super.findViews();
		// This button opens the login screen directly, with no login-state check.
		login = (TextView) fa.findViewById(R.id.button_detailed2);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(fa, Login1Activity.class);
				startActivity(it);
			}
		});
		mListView = (ListViewForScrollView) fa
				.findViewById(R.id.home_invest_lv);
		mListView.setOnItemClickListener(this);

		ddfull = (TextView) fa.findViewById(R.id.tv_1);
		mListView2 = (ListViewForScrollView) fa.findViewById(R.id.home_full_lv);

	}

	private void initData() {

		tv_cumulative = (TextView) fa.findViewById(R.id.accumulate);
		tv_total = (TextView) fa.findViewById(R.id.transaction);

		newsAds = new ArrayList<NewsAds>();
		listFull = new LinkedList<FullInvest>();
		mAdapter2 = new FullInvestAdapter(fa, listFull);
		DOMAIN = DataHandler.DOMAIN;
		// Built once with "122"; every request reuses these same URL parameters.
		paraMap = DataHandler.getNewParameters("122");

		requen = Volley.newRequestQueue(fa);
		// Shows the loading state; the layout stays hidden until the first success.
		loadbox.loading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		// The position indexes into mData, and the row's "id" value is passed on as the borrowId.
		String id = mData.get(position).get("id").toString();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id);
		UIManager.switcher(fa, InvestDetailsActivity_invest.class, map);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// When offline, it resets the same state as errListen but sends no request at all.
		if (!DataHandler.isNetworkConnected(fa)) {
			isManually = false;
			resetPullDownView(false);
			loadbox.failed();
			ToastManager.show(fa, "请检查网络连接");
			return;
		}
		String path = DataHandler.getBuildUrl(paraMap);
		JsonObjectRequest request = new JsonObjectRequest(path, null,
				successLisen, errListen);
		// Timeout is 30 s and max retries is 0, so each call makes exactly one attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("首页------" + response.toString());
			// With only '#' digits, trailing zeros are dropped, and the pattern ends with a
			// literal space. For example, 5000.0 becomes "5000 " and 1234.5 becomes "1234.5 ".
			DecimalFormat df = new DecimalFormat("############.########### ");
			try {
				int error = response.getInt("error");
				// Only error == -1 counts as success; any other value goes down the error path.
				if (error == -1) {
					String cumulativeInvestmentAccount = response
							.getString("cumulativeInvestmentAccount");
					String totalInvestDealAmount = response
							.getString("totalInvestDealAmount");
					
					// Amounts are scaled to units of 10,000 for the 万元 label. For example, 1234567
					// becomes 123.4567, shown as "123.46万元".
					Double cumulativeInvest=Double.parseDouble(cumulativeInvestmentAccount)/10000;
					Double totalInvest=Double.parseDouble(totalInvestDealAmount)/10000;
					
					cumulative = String.format("%.2f", cumulativeInvest); 
					total = String.format("%.2f", totalInvest); 

					tv_cumulative.setText(cumulative+"万元");
					tv_total.setText(total+"万元");
					listFull.clear();
					newsAds.clear();

					mData = DataService.getinvestmainData(response.toString());
					// A new adapter is built for each response instead of updating the old one.
					mAdapter = new HomeInvestAdapter(fa, mData, 1);
					mListView.setAdapter(mAdapter);

					// optJSONArray returns null when "fullBids" is absent, leaving listFull empty.
					// Each parsed FullInvest then has these fields set again from the raw object,
					// and its image filename is turned into a full URL.
					JSONArray jary = response.optJSONArray("fullBids");
					if (jary != null) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							FullInvest fullInvest = JSON.parseObject(
									jary.getJSONObject(i).toString(),
									FullInvest.class);

							String num = obj.getString("num");
							String apr = obj.getString("apr");
							String bid_image_filename = obj
									.getString("bid_image_filename");
							Double has_invested_amount = obj
									.getDouble("has_invested_amount");
							int product_id = obj.getInt("id");

							fullInvest.setApr(apr);
							fullInvest
									.setHas_invested_amount(has_invested_amount);
							fullInvest.setNum(num);
							fullInvest.setProduct_id(product_id);
							fullInvest.setBid_image_filename(Utils
									.getImageUrl(bid_image_filename));
							listFull.add(fullInvest);
						}
					}
					// Set only after listFull is refilled, so the list view draws the new rows.
					mListView2.setAdapter(mAdapter2);

					// getJSONArray throws if "homeAds" is missing. The catch then takes the error
					// path, although totals and lists above are already updated.
					JSONArray jary3 = response.getJSONArray("homeAds");
					newsAds = (ArrayList<NewsAds>) JSON.parseArray(
							jary3.toString(), NewsAds.class);
					loopView = (AutoLoopViewPager) fa.findViewById(R.id.autoLoop);
					loopView.setAdapter(new LocalAdp(fa, newsAds));
					loopView.setBoundaryCaching(true);
					loopView.setAutoScrollDurationFactor(10.0);
					// The carousel advances every 3000 ms.
					loopView.setInterval(3 * 1000);
					loopView.startAutoScroll();
					CirclePageIndicator indy = (CirclePageIndicator) fa
							.findViewById(R.id.indy);
					indy.setViewPager(loopView);
					indy.requestLayout();

					((SlidingActivity) fa).getSlidingMenu().addIgnoredView(
							loopView);

					// /////收益跑马灯
					JSONArray jarybids = response.optJSONArray("bids");
					// Both lists are cleared together so texts and ids keep matching indexes.
					ad_list.clear();
					ad_list3.clear();
					if (jarybids != null) {
						if (jarybids.length() > 0) {
							for (int k = 0; k < jarybids.length(); k++) {
								JSONObject objabids = jarybids.getJSONObject(k);
								String bids_name = objabids
										.getString("userName");
								Double bids_amount = objabids
										.getDouble("amount");
								String bids_apr = objabids.getString("apr");
								String bids_strStatus = objabids
										.getString("strStatus");
								JSONObject time = objabids
										.getJSONObject("time");
								long bids_time = time.getLong("time");

								// Overwritten for each bid; after the loop it holds the last id
								// until the handler's next tick sets it from ad_list3.
								zxyz_id = objabids.getString("id");

								ad_list3.add(zxyz_id);
								String release_time = ActivityUtils
										.getSimpleDate(bids_time);
								ad_list.add("Ta在借款<br>会员" + bids_name + " "
										+ release_time + "发布了借款金额￥"
										+ df.format(bids_amount) + "预期收益"
										+ bids_apr + "%" + bids_strStatus
										+ "...");
							}
							// Shows the first entry straight away, then starts the marquee cycle
							// unless an earlier response already started it.
							tv_ad_invest1.setText(Html.fromHtml(ad_list.get(0)));
							if (!mhandler.hasMessages(MSG_LOOP_SHOW)) {
								mhandler.sendEmptyMessage(MSG_LOOP_SHOW);
							}
						}
					}

					// /////我要借款跑马灯
					ad_list2.clear();
					// Nothing in the response handling refills these, so the second marquee line
					// keeps its current text.
					ad_list4.clear();

					// //隐藏缺省view
					loadbox.success();
					// Revealed only here, on the first successful response.
					mainLayout.setVisibility(View.VISIBLE);
					
					resetPullDownView(true);
					// The toast appears only when a pull started this request; loads from the load
					// box or a retry stay silent.
					if (isManually) {
						isManually = false;
						Toast.makeText(fa, "已更新至最新数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A non-success code goes through the same handler as a network failure, so
					// the load box, flag and pull-down reset are handled in one place.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An answer that cannot be read fails like any other error.
				errListen.onErrorResponse(new VolleyError("请求出现错误"));
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shows the VolleyError message, which is "请求出现错误" for both the bad-code and
			// parse-failure paths.
			ToastManager.show(fa, error.getMessage());
			loadbox.failed();
			isManually = false;
			resetPullDownView(false);
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	/**
	 * Pager adapter that recycles page views. destroyItem queues each removed view, and
	 * instantiateItem reuses a queued view before inflating a new one. count starts at 100 and
	 * gives each newly inflated view its own id.
	 */
	static class LocalAdp extends PagerAdapter {

		List<NewsAds> data;
		Context context;
		private LayoutInflater lay;
		private int count = 100;

		LocalAdp(Context ct, List<NewsAds> listNews) {
			data = listNews;
			lay = LayoutInflater.from(ct);
			context = ct;
		}

		@Override
		public int getCount() {
			// One page per ad; no extra pages are added for looping.
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		private Queue<View> views = new LinkedList<View>();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View mage = views.poll();
			if (mage == null) {
				mage = lay.inflate(R.layout.news_gallery_page, null);
				mage.setId(count++);
			}
			ImageView iv = (ImageView) mage.findViewById(R.id.mage);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Replaced on every instantiation, so a recycled view opens the URL of the position it
			// now shows. Ads with an empty URL do nothing on tap.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(data.get(position).getUrl())) {
						Intent it = new Intent(context, HomeWebActivity.class);
						it.putExtra("url", data.get(position).getUrl());
						context.startActivity(it);
					}
				}
			});

			ImageManager.getInstance().displayImage(
					Utils.getImageUrl(data.get(position).getImage_filename()),
					iv, ImageManager.getViewsHeadOptions());
			container.addView(mage);
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View mage = (View) object;
			// The view is queued for reuse before it is removed from the container.
			views.add(mage);
			Log.d("** des", mage.getId() + "  id" + " size " + views.size());
			container.removeView(mage);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the load box registers this fragment as its click listener. This retry skips the
		// isManually check used by pulls.
		requestData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the marquee cycle, which would otherwise repost itself forever.
		mhandler.removeMessages(MSG_LOOP_SHOW);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("LeftFragment--->onAttach");
		// The host activity must implement MyListener; otherwise this cast throws at attach time.
		myListener = (MyListener) activity;
	}

	/**
	 * 定义一个回调接口
	 *
	 */
	public interface MyListener {
		/**
		 * The invest button calls it with 2.
		 */
		public void showMessage(int i);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("LeftFragment--->onResume");

		// The buttons are looked up in the host activity and their listeners set again on every
		// resume.
		firstButton = (LinearLayout) getActivity().findViewById(
				R.id.ll_borrow);
		secondButton = (LinearLayout) getActivity().findViewById(
				R.id.ll_invest);

		MyButtonClickListener clickListener = new MyButtonClickListener();

		secondButton.setOnClickListener(clickListener);

		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Network is checked first, then login; only a logged-in user with a connection
				// reaches BorrowJumpActivity.
				User user = BaseApplication.getInstance().getUser_2();
				boolean isLogged = user.isLogged();

				if (!DataHandler.isNetworkConnected(fa)) {
					Toast.makeText(fa, "请检查网络连接", Toast.LENGTH_SHORT).show();
				} else if (!isLogged) {
					final Dialog dialog = new Dialog(fa, R.style.alertView);
					MyDialog.showAlertView(fa, 0,
							"您没有登录\n或登录已过时，请重新登录", null, "取消",
							new String[] { "确认" },
							new MyDialog.OnAlertViewClickListener() {
								@Override
								@SuppressLint("ShowToast")
								public void confirm(String result) {
									// Only the "确认" button leads to the login screen.
									if (result.equals("确认")) {
										UIManager.switcher(fa, Login1Activity.class);
									} 
								}

								@Override
								@SuppressLint("ShowToast")
								public void cancel() {
									dialog.dismiss();
								}
							});
				} else {
					Intent it = new Intent(fa, BorrowJumpActivity.class);
					startActivity(it);
				} 
			}
		});
	}

	class MyButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LinearLayout button = (LinearLayout) v;
			// Only secondButton has this listener, so a click here always asks the host to show
			// message 2.
			if (button == secondButton) {
				myListener.showMessage(2);
			} 
		}

	}

}
