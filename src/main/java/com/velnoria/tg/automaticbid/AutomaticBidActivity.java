/*
 * Runs the automatic-bid screen: the user types an amount for a plan, sees the estimated interest,
 * may pick one red packet from a pull-to-refresh list, and submits the bid. onCreate reads the
 * plan's rate, period and minimum from the intent. The first refresh sends request "201", and
 * initListen passes the reply to initData and dataHandler, which fill mlistdata. The text watcher
 * and checkbox listener share money, redpg_id and money_redpg to recompute the interest. A bid
 * click first sends request "3"; on success, processResponse builds the "202" URL into path, run
 * posts it on a worker thread, and handler shows the outcome on the main thread.
 */
package com.velnoria.tg.automaticbid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.InvestListAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.HttpPostClient;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.CertificationActivity;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.RechargActivity;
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

/**
 * The activity is its own listener in three roles: clicks on tv_3 and the bid button, text changes
 * in ed_money, and pull-down refreshes of mpull.
 */
public class AutomaticBidActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Replaced by a new adapter each time a valid amount is typed, so the adapter always holds the
	 * current money.
	 */
	public InvestListAdapter mAdpater;

	private Map<String, Object> mData;

	/**
	 * Handles every "201" reply. Error -2 means the login has expired, -1 means success and goes
	 * to initData, and any other code shows the server message as a toast.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(AutomaticBidActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				try {
					initData(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AutomaticBidActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Button mButton;

	private TextView invest_money;

	private TextView self_money;
	private String lilv;
	/**
	 * Set once in initdate. The interest formula treats qx as a count of 30-day months in a
	 * 360-day year and ll as an annual percentage.
	 */
	private Double ll, qx;
	private String time;
	private String min;

	private EditText ed_money;

	private int bidAmount;

	/**
	 * Passed to startActivityForResult when the user still lacks a real name.
	 */
	private int REQUEST_CODE = 1001;
	private TextView tv_agree;
	private int day_total;

	/**
	 * Written by processResponse before the worker thread starts, then read by run on that thread.
	 */
	private String path;
	/**
	 * Loading dialog shown on a bid click. It is dismissed by handler or by the reply branches of
	 * the "3" request that do not go on to processResponse.
	 */
	private Dialog dg;
	private List<Map<String, Object>> mlistdata;

	/**
	 * The last accepted amount. It starts at 0, is handed to each new adapter, and is compared
	 * against a packet's redRuleAmount.
	 */
	private int money;
	public PullToRefreshListView mpull;

	public ListView mListView;

	private TextView interest_totalsy;

	private BaseApplication application;

	private AccountInforamtion mAccountInforamtion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_automaticbid);
		super.onCreate(savedInstanceState);

		// Throws if the intent has no extras or no "title" string.
		String tittle = getIntent().getExtras().getString("title")
				.toString();
		TitleManager.showTitle(AutomaticBidActivity.this, null, tittle,
				true, 0, R.string.tv_back, 0);
		application = (BaseApplication) getApplicationContext();
		initView();
		// initView must run before initdate, because initdate writes the hint into ed_money, which
		// initView looks up.
		initdate();

	}

	private void initdate() {
		requen = Volley.newRequestQueue(this);
		// apr2 and min2 must be Strings, or the casts fail. period may be of any type because it
		// is concatenated into text. Double.valueOf throws if either value is not numeric.
		lilv = (String) getIntent().getExtras().get("apr2");
		time = getIntent().getExtras().get("period") + "";
		min = (String) getIntent().getExtras().get("min2");
		ll = Double.valueOf(lilv);
		qx = Double.valueOf(time);
		ed_money.setHint("请输入" + min + "的整数倍投标金额");
	}

	private RequestQueue requen;

	/**
	 * 0 means no packet is chosen. The value is sent as redPackageid with the bid.
	 */
	private int redpg_id;
	private int money_redpg;

	private void initView() {
		tv_agree = (TextView) findViewById(R.id.tv_3);
		tv_agree.setOnClickListener(this);
		invest_money = (TextView) findViewById(R.id.invest_allowusem);
		self_money = (TextView) findViewById(R.id.self_allowusem);
		ed_money = (EditText) findViewById(R.id.invest_tender_money);
		mButton = (Button) findViewById(R.id.invest_bid_bt);
		mButton.setOnClickListener(this);
		ed_money.addTextChangedListener(this);
		mlistdata = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.lv_2, this);
		mListView = getListView(mpull);
		// 设置分割线
		mListView.setDivider(getResources().getDrawable(R.color.divider_redpg));
		// money is still 0 here, so the first adapter sees no amount.
		mAdpater = new InvestListAdapter(this, mlistdata, money, mListener);
		mListView.setAdapter(mAdpater);
		// Starts the first load through this activity's refresh listener, which calls setRequest.
		mpull.doPullRefreshing(true, 500);
		interest_totalsy = (TextView) findViewById(R.id.interest_total);

	}

	/**
	 * Parallel lists: list holds the positions (as strings) of checked rows and listview holds
	 * their checkbox views. After each check, at most one entry remains.
	 */
	private List list = new ArrayList();

	private List listview = new ArrayList();

	/**
	 * The reply must contain a "user" object. invest_money shows the "symoney" extra, and
	 * self_money shows the balance from that object.
	 */
	protected void initData(JSONObject jobj) throws JSONException {
		JSONObject job = jobj.getJSONObject("user");
		mData = JSONManager.getMapForJson(job);
		invest_money.setText(getIntent().getExtras().get("symoney") + "元");
		self_money.setText(mData.get("balance") + "元");
		// Each refresh replaces the rows rather than adding to them.
		mlistdata.clear();

		mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date()));
		dataHandler(jobj);
		mpull.onPullDownRefreshComplete();
	}

	private void dataHandler(JSONObject jobj) {
		try {
			JSONArray job = jobj.getJSONArray("redPrmList");
			int count = job.length();
			// With an empty array the has-more flag is left as it was; the adapter is still told,
			// since the rows shown before were cleared.
			if (count == 0) {
				mAdpater.notifyDataSetChanged();
			} else {
				for (int i = 0; i < count; i++) {
					Map<String, Object> m = JSONManager
							.getMapForJson(job.getJSONObject(i));
					mlistdata.add(m);
				}
				mAdpater.notifyDataSetChanged();
				// 18 is treated as a full page. For example, 17 rows turn off loading more, while
				// 18 or more keep it on.
				if (count < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	/**
	 * 请求方法
	 * 
	 * @param currPage
	 * @param listener
	 */

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// Builds request "201" from the plan id in the "idtrue" extra and the logged-in user's id.
		// The reply always goes to initListen.
		Map<String, String> p = DataHandler.getParameters("201");
		p.put("planId", getIntent().getExtras().get("idtrue") + "");
		p.put("userId", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		JsonObjectRequest rRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen, null);
		requen.add(rRequest);

	}

	/**
	 * 初始化下拉刷新控件
	 * 
	 * @param resId
	 * @param refreshListener
	 * @return
	 */
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		// Enables pull-up loading as well as pull-down, and routes both to refreshListener.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {

		// Opens AgreementActivity with the "pact" extra passed through unchanged.
		case R.id.tv_3:
			String pact = getIntent().getExtras().getString("pact");
			Bundle b = new Bundle();
			b.putString("pact", pact);
			i = new Intent(this, AgreementActivity.class);
			i.putExtras(b);
			startActivity(i);
			break;
		case R.id.invest_bid_bt:
			String please = getString(R.string.please_input);
			if (TextUtils.isEmpty(ed_money.getText())) {
				Toast.makeText(this,
						please + getString(R.string.invest_tender_money),
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(ed_money.getText())) {
					bidAmount = 0;
				} else {
					// Parsed as a double, so a sum too long for an int does not throw; the server
					// refuses it.
					bidAmount = (int) Double.parseDouble(ed_money.getText().toString());
				}

				// The back key can cancel the dialog, but a touch outside it cannot.
				dg = UIManager.getLoadingDialog(this, "投标处理中...");
				dg.setCancelable(true);
				dg.setCanceledOnTouchOutside(false);
				dg.show();
				String userId = ((BaseApplication) getApplication())
						.getUser_2().getId();
				// 实名认证接口
				Map<String, String> parameters = DataHandler
						.getParameters("3");
				parameters.put("id", userId);
				JsonObjectRequest stringRequest = new JsonObjectRequest(
						DataHandler.getBuildUrl(parameters),
						null,
						new Response.Listener<JSONObject>() {
							public void onResponse(JSONObject response) {
								// On success the loading dialog stays open; processResponse and
								// handler take it from there.
								if (JSONManager.getError(response) == -1) {
									processResponse(response);
								} else if (JSONManager.getError(response) == -2) {
									dg.dismiss();
									final Dialog dialog = new Dialog(
											AutomaticBidActivity.this,
											R.style.alertView);
									MyDialog.showAlertView(
											AutomaticBidActivity.this,
											0,
											"您还没有登录\n或登录已过时，请重新登录",
											null,
											"取消",
											new String[] { "确认" },
											new MyDialog.OnAlertViewClickListener() {

												@SuppressLint("ShowToast")
												@Override
												public void confirm(String result) {
													// Only the confirm button leads to the login screen.
													if (result.equals("确认")) {
														UIManager
																.switcher(
																		AutomaticBidActivity.this,
																		Login1Activity.class);
													}
												}

												@SuppressLint("ShowToast")
												@Override
												public void cancel() {
													dialog.dismiss();
												}
											});

								} else {
									dg.dismiss();
									Toast.makeText(AutomaticBidActivity.this,
											JSONManager.getMsg(response),
											Toast.LENGTH_SHORT).show();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
				requen.add(stringRequest);
				break;
			}
		// When the amount is empty, the bid case falls through to this point, which only breaks.
		default:
			break;
		}

	}

	// 监听文字的改变
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			// Input of 11 or more characters, or a sum above the int range, is not taken and shows
			// zero interest.
			if (s.length() < 11 && Long.parseLong(s.toString()) <= Integer.MAX_VALUE) {
				String text = s.toString();

				int amount = Integer.parseInt(text);

				// For example, amount 10000, qx 3 and ll 12 give 10000*3*30/360 = 2500, then
				// 2500*12/100 = 300, shown as "300.00元".
				double tv_all = (amount * qx * 30 / 360) * ll / 100;
				DecimalFormat df = new DecimalFormat("######0.00");
				df.format(tv_all);

				interest_totalsy
						.setText(new StringBuilder(String.valueOf(df
								.format(tv_all))).append("元").toString());
				money = amount;
				// A fresh adapter carries the new money, and the refresh reloads the rows. This
				// drops any checked packet, as afterTextChanged also resets the selection.
				mAdpater = new InvestListAdapter(this, mlistdata, money,
						mListener);
				mListView.setAdapter(mAdpater);
				mpull.doPullRefreshing(true, 500);
			} else {
				interest_totalsy.setText("0.00元");
			}
		} else {
			interest_totalsy.setText("0.00元");

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// A lone leading "0" is rejected. Clearing the text runs the watcher again, which shows
		// "0.00元".
		if (s.toString().length() == 1 && text.equals("0")) {
			Toast.makeText(getApplication(), "首位数字不能为0", Toast.LENGTH_SHORT)
					.show();
			s.clear();
		}
		// Any edit forgets the tracked selection and its packet, to match the adapter rebuilt in
		// onTextChanged.
		list.clear();
		listview.clear();
		redpg_id = 0;
		money_redpg = 0;
	}

	/**
	 * 下拉刷新数据请求
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every pull-down reloads the whole packet list.
		setRequest(1, initListen);
	}

	/**
	 * 上拉加载数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 点击checkBox 请求不同时加载数据
	 */

	private InvestListAdapter.MyClickListener mListener = new InvestListAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {

		}

		// 动态添加和删 除itemcontion
		@Override
		public void myOncheckClick(int position, View v, boolean b) {
			String s = String.valueOf(position);

			if (TextUtils.isEmpty(ed_money.getText())) {
				Toast.makeText(AutomaticBidActivity.this, "请先输入投标金额",
						Toast.LENGTH_SHORT).show();
				((CompoundButton) v).toggle();
			} else {
				// redRuleAmount must be an Integer in the row map, or the cast throws.
				int ruleAmount = (Integer) mlistdata.get(position).get("redRuleAmount");
				// The packet applies only from its rule amount upward. For example, money 500 with
				// redRuleAmount 1000 unchecks the box again.
				if (money < ruleAmount) {
					((CompoundButton) v).toggle();
					Toast.makeText(AutomaticBidActivity.this, "该红包不在适用范围内",
							Toast.LENGTH_SHORT).show();
				} else {
					if (b) {
						list.add(s);
						listview.add(v);
						// Keeps only one packet chosen: the oldest entry is unchecked and dropped,
						// and the new row's packet takes its place.
						if (list.size() > 1) {
							((CompoundButton) listview.get(0)).toggle();
							listview.remove(listview.get(0));
							list.remove(list.get(0));
							Map<String, Object> m = mlistdata.get(position);
							money_redpg = (Integer) m.get("redHaveAmount");
							redpg_id = (Integer) m.get("id");

							// The packet is added to the principal. For example, money 10000,
							// packet 100, qx 3 and ll 12 give 10100*3*30/360 = 2525, then
							// 2525*12/100 = 303.00.
							double tv_all = (money + money_redpg) * qx * 30
									/ 360 * ll / 100;
							DecimalFormat df = new DecimalFormat("######0.00");
							df.format(tv_all);
							interest_totalsy
									.setText(new StringBuilder(String
											.valueOf(df.format(tv_all)))
											.append("元").toString());

						} else {
							Map<String, Object> m = mlistdata.get(position);
							money_redpg = (Integer) m.get("redHaveAmount");
							redpg_id = (Integer) m.get("id");
							double tv_all = (money + money_redpg) * qx * 30
									/ 360 * ll / 100;
							DecimalFormat df = new DecimalFormat("######0.00");
							df.format(tv_all);
							interest_totalsy
									.setText(new StringBuilder(String
											.valueOf(df.format(tv_all)))
											.append("元").toString());

						}

					} else {

						// Unchecking returns to the plain amount and clears the packet sent with
						// the bid.
						redpg_id = 0;
						money_redpg = 0;
						// Removes by value, so the position string and its view are found by
						// equality.
						list.remove(s);
						listview.remove(v);
						double tv_all = money * qx * 30 / 360 * ll / 100;
						DecimalFormat df = new DecimalFormat("######0.00");
						df.format(tv_all);
						interest_totalsy.setText(new StringBuilder(String
								.valueOf(df.format(tv_all))).append("元")
								.toString());
					}
				}
			}
		}
	};

	// 投资处理
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// The blocking POST runs on a worker thread. Its result goes to handler, which was
			// created on the main thread and so updates the UI there.
			String result = HttpPostClient.sendHttpClientPost(
					AutomaticBidActivity.this, path, "utf-8");
			Message msg = new Message();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	// 投资结果处理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog closes before the reply is read, whatever the outcome.
			dg.dismiss();
			String msgResult = (String) msg.obj;
			try {
				final JSONObject jobj = new JSONObject(msgResult);
				if (JSONManager.getError(jobj) == -1) {
					Toast.makeText(AutomaticBidActivity.this,
							JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
					// Waits 3 s on a background thread before finishing the activity, so the long
					// toast can still be seen.
					new Thread() {
						public void run() {
							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								AutomaticBidActivity.this.finish();
							}
						}
					}.start();
				} else if (JSONManager.getError(jobj) == -999) {
					UIManager.switcher(AutomaticBidActivity.this,
							RechargActivity.class);
				} else {
					Toast.makeText(AutomaticBidActivity.this,
							JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// No answer (null) or one that is no JSON: the bid's outcome is unknown.
				DataHandler.errorHandler(AutomaticBidActivity.this, null);
			}
		}
	};

	// 投资定单
	private void processResponse(JSONObject response) {
		// Maps the whole "3" reply onto AccountInforamtion with fastjson.
		mAccountInforamtion = JSON.parseObject(response.toString(),
				AccountInforamtion.class);
		if (mAccountInforamtion != null) {
			// An empty real name blocks the bid until certification is done.
			if (TextUtils.isEmpty(mAccountInforamtion.getRealName())) {
				dg.dismiss();
				Toast.makeText(this, "请先进行实名认证", Toast.LENGTH_LONG).show();
				startActivityForResult(new Intent(this,
						CertificationActivity.class), REQUEST_CODE);

			} else {
				// 红包
				Map<String, String> p2 = DataHandler
						.getParameters("202");
				String borrowId = getIntent().getExtras().get("idtrue") + "";
				// The bid amount is the raw text of the field, not the parsed bidAmount.
				String amount = ed_money.getText().toString();
				p2.put("planId", borrowId);
				p2.put("userId", ((BaseApplication) getApplication())
						.getUser_2().getId());
				p2.put("investAmount", amount);
				p2.put("redPackageid", redpg_id + "");
				p2.put("device", "2");

				path = DataHandler.getBuildUrl(p2);
				// path is set on the line above, so the worker thread always reads the current
				// URL.
				new Thread(run).start();

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no more queued requests are processed after the screen
		// closes.
		requen.stop();
	}
}
