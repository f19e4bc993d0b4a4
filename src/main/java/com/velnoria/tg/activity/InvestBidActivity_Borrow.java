/*
 * Shows the bid page for one borrow request and submits a bid. At start it sends one request whose
 * result fills in the loan details through initData, and it triggers a pull-down refresh that
 * loads the user's red packets into mData, the list shared with InvestListAdapter. Typing an
 * amount recomputes the expected interest, rebuilds the adapter with that amount and reloads the
 * packets; ticking a packet adds its value to the interest base. The bid button first queries the
 * account, then processResponse builds the bid URL into path, a background thread posts it, and
 * bidResultHandler reports the outcome on the main thread.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velnoria.tg.adapter.InvestListAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.InvestBid;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.CertificationActivity;
import com.velnoria.tg.personal.Login1Activity;
import com.velnoria.tg.personal.RechargActivity;
import com.velnoria.tg.pulltorefresh.PullToRefreshBase;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.view.NumberProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestBidActivity_Borrow extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Last amount parsed by the text watcher. It is passed to new adapters and compared with each
	 * packet's redRuleAmount before that packet may be ticked.
	 */
	private int money;// 投标金额
	/**
	 * Annual rate as a percentage, so 12 means 12%. It is divided by 100 in every interest
	 * calculation.
	 */
	private Double annualRate;
	private Dialog warn_dialog;

	/**
	 * Loan details parsed in initData; onClick and the result handlers read it later.
	 */
	private InvestBid mdata;
	private AccountInforamtion mAccountInforamtion;
	private Button mButton;
	private EditText invest_tender_money;
	private EditText invest_pwd;
	/**
	 * Request code used when the certification screen is started for a result.
	 */
	private int REQUEST_CODE = 1001;
	/**
	 * money_all is the typed bid amount, and string_money_all is that amount plus the chosen
	 * packet value. Both are set in processResponse, and the success message shows
	 * string_money_all.
	 */
	private int money_all;
	private String string_money_all;
	/**
	 * Loan length parsed from the deadline string, used as the day count over a 360-day year.
	 */
	private int day_total ;
	private String time_total;

	private BaseApplication application;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	public InvestListAdapter mAdpater;
	public PullToRefreshListView mpull;
	public ListView mListView;
	/**
	 * Red packet rows, each a map built from one JSON object. The adapter holds this same list, so
	 * it is cleared and refilled in place and the adapter is then notified.
	 */
	private List<Map<String, Object>> mData;
	private int currPage =1;
	
	private TextView textview_all;
	/**
	 * Value and id of the currently chosen packet. Both are zero when none is chosen, and the id
	 * is sent as redPackageid with the bid.
	 */
	private int money_redpg;
	private Double tv_all;
	private String tv_all2;
	private int redpg_id;
	/**
	 * Parallel lists: list holds ticked positions as strings and listview holds the matching check
	 * views. They are kept to at most one entry each, and every edit to the amount empties them.
	 */
	private List list =new ArrayList();
	private List listview=new ArrayList();	
	
	private int tenderAmount;
	
	/**
	 * Receives the result of the detail request sent in init and passes its text to initData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initData(msg.obj.toString());
		}
	};
	private InvestListAdapter.MyClickListener mListener = new InvestListAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
		}

		// Called when a packet's check box changes, with b as the new checked state. Every branch
		// that keeps a change recomputes the interest text, so it always reflects the current
		// amount and packet.
		@Override
		public void myOncheckClick(int position, View v, boolean b) {
			String s=String.valueOf(position);
			String please = getString(R.string.please_input);
			// With no amount there is nothing to compare against the packet rule, so the box is
			// flipped back.
			if (TextUtils.isEmpty(invest_tender_money.getText())) {
				Toast.makeText(InvestBidActivity_Borrow.this,"请先输入投标金额", Toast.LENGTH_SHORT).show();
				((CompoundButton) v).toggle();
			}else {
				Map<String,Object> m=mData.get(position);  //红包适用金额
				
				// A packet applies only when the typed amount is at least redRuleAmount. For
				// example, a rule of 500 with an amount of 300 reverts the tick and shows the
				// out-of-range toast.
				int i=(Integer) m.get("redRuleAmount");
				if (money>=i) {
					if (b) {                              // 选中状态
						list.add(s);
						listview.add(v);
												
						// Only one packet may be active. When a second one is ticked, the earlier
						// view is unticked and both lists drop their first entry, leaving only the
						// new choice.
						if (list.size()>1) {						
						((CompoundButton) listview.get(0)).toggle();	
						listview.remove(listview.get(0));
						list.remove(list.get(0));
						Map<String,Object> m1=mData.get(position);
						money_redpg=(Integer) m1.get("redHaveAmount");
						redpg_id=(Integer) m1.get("id");
						String str=invest_tender_money.getText().toString();
						int ss=Integer.parseInt(str);
						// The packet value is added to the base before interest is computed. For
						// example, 1000 plus a packet of 50 at 12% for 30 days gives 0.12 × 1050 ×
						// 30 / 360 = 10.50.
						ss+=money_redpg;
						double tv_all=annualRate/100*ss*day_total/360;
						BigDecimal b2=new BigDecimal(tv_all);
						// The value is rounded half-up to two places, then formatted with "#0.00"
						// so that whole numbers still show two decimals, as in 10 becoming
						// "10.00".
						double c =b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						String pattern = "#0.00";
						DecimalFormat formatter = new DecimalFormat();
						formatter.applyPattern(pattern);	
						tv_all2=formatter.format(c);
						textview_all=(TextView)findViewById(R.id.interest_total);
						textview_all.setText(tv_all2+"元");
						}else {
							Map<String,Object> m1=mData.get(position);
							money_redpg=(Integer) m1.get("redHaveAmount");
							redpg_id=(Integer) m1.get("id");
							String str=invest_tender_money.getText().toString();
							int ss=Integer.parseInt(str);
							ss+=money_redpg;
							double tv_all=annualRate/100*ss*day_total/360;
							BigDecimal b2=new BigDecimal(tv_all);
							double c =b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							String pattern = "#0.00";
							DecimalFormat formatter = new DecimalFormat();
							formatter.applyPattern(pattern);	
							tv_all2=formatter.format(c);
							textview_all=(TextView)findViewById(R.id.interest_total);
							textview_all.setText(tv_all2+"元");
						}
					}else {
												
						Map map=mData.get(position);
						// Unticking clears the packet, so the interest falls back to the typed
						// amount alone.
						redpg_id=0;
						money_redpg=0;
						list.remove(s);
						listview.remove(v);
						String str=invest_tender_money.getText().toString();
						int ss=Integer.parseInt(str);
						double tv_all=annualRate/100*ss*day_total/360;
						BigDecimal b2=new BigDecimal(tv_all);
						double c =b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						String pattern = "#0.00";
						DecimalFormat formatter = new DecimalFormat();
						formatter.applyPattern(pattern);	
						tv_all2=formatter.format(c);
						textview_all=(TextView)findViewById(R.id.interest_total);
						textview_all.setText(tv_all2+"元");
					}
					
				}
				else {
					((CompoundButton) v).toggle();
					Toast.makeText(InvestBidActivity_Borrow.this, "该红包不在适用范围内", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private Handler investHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject jobj = (JSONObject) msg.obj;
					if (JSONManager.getError(jobj) == -1) {
						DataHandler.update = true;
						String unit =getString(R.string.YUAN);
						if (mdata.getMinTenderedSum() ==0) {
							unit =getString(R.string.FEN);
						}
						String name =((TextView)findViewById(R.id.invest_borrower)).getText().toString();
						String title =((TextView)findViewById(R.id.invest_desc_title)).getText().toString();
						String money =((TextView)findViewById(R.id.invest_tender_money)).getText().toString();
						String text = "<font color=\"#333333\">您已在借款人</font>" +
								"<font color=\"#666666\">"+name+"</font>" +
								"<font color=\"#333333\">发布的“</font>" +
								"<font color=\"#FF0000\">"+title+"</font>" +
								"<font color=\"#333333\">”借款中成功投入</font>"+
								"<font color=\"#FF0000\">"+string_money_all+unit+"</font>"+"<font color=\"#333333\">!</font>";

						warn_dialog = UIManager.getCommWarnDialog(
								InvestBidActivity_Borrow.this,
								R.layout.alertdialog_common,
								R.string.invest_success,
								Html.fromHtml(text),
								R.string.tv_ok,
								R.string.auction_record,
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										warn_dialog.dismiss();
										finish();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										warn_dialog.dismiss();
									}
								});
						warn_dialog.findViewById(R.id.alertdialog_cancle).setVisibility(View.GONE);
						warn_dialog.show();
					}else {
						Toast.makeText(
								InvestBidActivity_Borrow.this,
										JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}

			} else {
				DataHandler.getEor(InvestBidActivity_Borrow.this);
			}
		};
	};
	private Dialog loadingDialog;

	/**
	 * Sets the title bar with the back button and keeps the application object, which setRequest
	 * uses to read the user id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 继承BaseActivity要先setContentView，再调用父类的onCreate
		setContentView(R.layout.activity_invest_bid_borrow);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_newborrow, true,
				0, R.string.tv_back, 0);
		application = (BaseApplication)getApplicationContext();
	}

	/**
	 * Binds the amount field, the password field and the bid button that initData and onClick
	 * read.
	 */
	@Override
	protected void findViews() {
		super.findViews();
		invest_tender_money = (EditText) findViewById(R.id.invest_tender_money);
		invest_pwd = (EditText) findViewById(R.id.invest_pwd);
		mButton = (Button) findViewById(R.id.invest_bid_bt);
	}

	/**
	 * Creates the Volley queue, sends the detail request with borrowId and the user id, then
	 * builds the packet list, its adapter and the pull-to-refresh view.
	 */
	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		Map<String,String> p=DataHandler.getParameters("15");
		// borrowId comes from the intent extras, so this screen must be started with them.
		p.put("borrowId", getIntent().getExtras().getString("borrowId")+"");
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		DataHandler.sendTrueRequest(requen, p, InvestBidActivity_Borrow.this, handler, true);
		mData= new ArrayList<Map<String,Object>>();
		mpull =initPullRefresh(R.id.lv_3,InvestBidActivity_Borrow.this);
		mListView =getListView(mpull);
		mListView.setDivider(getResources().getDrawable(R.color.divider_redpg));
		// The adapter starts with money at its initial zero; the text watcher replaces it once an
		// amount is typed.
		mAdpater = new InvestListAdapter(this, mData,money, mListener);
		mListView.setAdapter(mAdpater);
		// Starts a pull-down refresh automatically, which reaches onPullDownToRefresh and loads
		// the packet list.
		mpull.doPullRefreshing(true, 500);

	}
    /**
     * Looks up the pull-to-refresh list, enables pull-up loading on it and registers the listener
     * that will receive its refresh callbacks.
     */
    public PullToRefreshListView initPullRefresh(int resId,PullToRefreshBase.OnRefreshListener<ListView> refreshListener){
        PullToRefreshListView pullRefresh =(PullToRefreshListView) findViewById(resId);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setOnRefreshListener(refreshListener);
       
        return pullRefresh;
    }	

	/**
	 * Parses the detail response into mdata and derives the day count and the rate. It attaches
	 * the amount watcher and, only when the error code is -1, fills the detail views and enables
	 * the bid button.
	 */
	private void initData(String data) {
		mdata = JSON.parseObject(data, InvestBid.class);
		String deadline = mdata.getDeadline();
		// The deadline's last character is dropped and the rest is parsed as a number. For
		// example, a deadline of "30" followed by one unit character gives day_total 30.
		String time = deadline.substring(deadline.length()-1);
		time_total = deadline.substring(0,deadline.length()-1);
		int a=Integer.parseInt(time_total);
		day_total = a*1;
		String annualRateText = mdata.getAnnualRate();
		annualRate = Double.valueOf(annualRateText);

		invest_tender_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//s是用户当前输入的文字
				
				if (s.length()>0&&s.length()<11) {
					String ests =s.toString();
					int ss =Integer.parseInt(ests);
					double tv_all=annualRate/100*ss*day_total/360;
					BigDecimal b=new BigDecimal(tv_all);
					double c =b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					
					money = ss;
					String pattern = "#0.00";
					DecimalFormat formatter = new DecimalFormat();
					formatter.applyPattern(pattern);	
					tv_all2=formatter.format(c);
					textview_all=(TextView)findViewById(R.id.interest_total);
					textview_all.setText(tv_all2+"元");
					// A new adapter carries the new amount, and the refresh reloads the packets so
					// they are checked against it.
					mAdpater = new InvestListAdapter(InvestBidActivity_Borrow.this, mData,money, mListener);
					mListView.setAdapter(mAdpater);
					mpull.doPullRefreshing(true, 500);
				}else {
					textview_all.setText("0.00元");
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// s是完整显示在输入栏的数据
				String text =s.toString();
				// A lone leading zero is rejected and the field is cleared.
				if (s.toString().length()==1&&text.equals("0")) {
					Toast.makeText(getApplication(), "首位数字不能为0", Toast.LENGTH_SHORT).show();
					s.clear();
				}	
					// Any change to the amount drops the chosen packet, so a packet accepted for
					// an old amount is never sent with a new one.
					list.clear();
					listview.clear();
					redpg_id = 0;
					money_redpg = 0;
				
			}
		});
		
		// Error -2 sends the user to login. Any code other than -1 shows the server message, and
		// the details stay empty.
		if (mdata.getError() == -2) {
			Toast.makeText(this, "用户登入已过期，请重新登入", Toast.LENGTH_LONG).show();
			UIManager.switcher(this, Login1Activity.class);
		} else if (mdata.getError() != -1) {
			Toast.makeText(this, mdata.getMsg(), Toast.LENGTH_LONG).show();
		} else {
			((TextView) findViewById(R.id.invest_balance)).setText(StringManager
					.parseDouble(mdata.getAvailableBalance()) + "元");
			((TextView) findViewById(R.id.invest_balance2)).setText(new DecimalFormat("#.00")
					.format(mdata.getNeedAmount())+"元");
			((NumberProgressBar) findViewById(R.id.invest_progress))
					.setProgress(StringManager.parseInt(mdata.getSchedules()));
			((TextView) findViewById(R.id.invest_bid_totalsum))
					.setText(StringManager.parseDouble(mdata.getAccountAmount())+"元");
			((TextView) findViewById(R.id.invest_desc_title)).setText(mdata
					.getTitle());
			Bundle bundle = getIntent().getExtras();
			Object no = null;
			// The number shown after the label comes from the "no" extra when extras exist;
			// otherwise the borrow id is used.
			if (bundle != null) {
				no = bundle.get("no");
			} else {
				no = mdata.getBorrowid();
			}

			((TextView) findViewById(R.id.invest_num)).setText(new StringBuilder(
					getResources().getString(R.string.invest_desc_bianhao)).append(
					no).toString());
			((TextView) findViewById(R.id.invest_borrower)).setText(mdata
					.getName());
			ImageManager.getInstance().displayImage(
					PersonUtils.getImgPath(mdata.getCreditRating()),
					(ImageView) findViewById(R.id.invest_rank),
					ImageManager.getNewsHeadOptions());
			
			TextView invest_unit=(TextView) findViewById(R.id.invest_unit);
			TextView invest_minTenderedSum=(TextView) findViewById(R.id.invest_minTenderedSum);
			// A positive minimum bid means the bid is in yuan and the minimum is shown as the
			// hint. Zero switches to the FEN unit, shows the average investment amount and reveals
			// the remaining needAccount row.
			if (mdata.getMinTenderedSum() >0) {
				invest_minTenderedSum
				.setText("￥"+StringManager
						.parseAmount(mdata
								.getMinTenderedSum()));
				invest_unit.setText(getString(R.string.YUAN));
				//设置输入栏提示语句
				invest_tender_money.setHint("最低投标金额"+StringManager.parseAmount(mdata.getMinTenderedSum()));
			}else {
				invest_unit.setText(getString(R.string.FEN));
				((TextView)findViewById(R.id.invest_minTenderedSum_type)).setText(R.string.invest_averageInvestAmount);
				invest_minTenderedSum.setText("￥"+StringManager.parseDouble(mdata.getAverageInvestAmount()));
				
				findViewById(R.id.invest_needAccount_mc).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.invest_needAccount)).setText(mdata.getNeedAccount()+getString(R.string.FEN));
			}
			
			// When a trade password is required, the input is shown if one is already set.
			// Otherwise a link to the security settings is shown, and onClick handles it.
			if (mdata.getIsDealPassword()) {
				if (mdata.isPayPassword()) {
					findViewById(R.id.invest_pwd_layout).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.invest_pwd_setting_mc).setVisibility(
							View.VISIBLE);
					findViewById(R.id.invest_pwd_setting).setOnClickListener(
							this);
				}
			}
			// A payment time of two characters or fewer counts as absent, and its row is hidden.
			if (mdata.getPaymentTime() != null
					&& mdata.getPaymentTime().length() > 2) {

				((TextView) findViewById(R.id.invest_paymentTime))
						.setText(mdata.getPaymentTime());
			} else {
				findViewById(R.id.invest_paymentTime_mc).setVisibility(
						View.GONE);
			}

			((TextView) findViewById(R.id.invest_borrow_money))
					.setText("￥"
							+ StringManager.parseDouble(mdata
									.getBorrowAmount()));
			
			((TextView) findViewById(R.id.invest_borrow_rank))
					.setText(mdata.getAnnualRate()+"%");
			((TextView) findViewById(R.id.invest_deadline)).setText(mdata
					.getDeadline());
			((TextView) findViewById(R.id.invest_paymentMode)).setText(mdata
					.getPaymentMode());
			((TextView) findViewById(R.id.inves_invested_money))
					.setText("￥"
							+ StringManager
									.parseAmount(mdata.getInvestmentAmount()));
			((TextView) findViewById(R.id.invest_diff))
					.setText("￥"
							+ StringManager
									.parseAmount(mdata.getNeedAmount()));

			((TextView) findViewById(R.id.inves_total_bid)).setText(mdata
					.getInvestNum());
			((TextView) findViewById(R.id.inves_browse)).setText(mdata
					.getViews());

			// The button is wired only after the details load, so onClick can rely on mdata.
			mButton.setOnClickListener(this);
		}
	}

	/**
	 * The bid path checks the password setting and the inputs, shows a loading dialog, then
	 * queries the account. The bid itself is sent only from processResponse.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invest_bid_bt:
			// A required but unset trade password stops the bid before any input is checked.
			if (mdata.getIsDealPassword() && !mdata.isPayPassword()) {
				Toast.makeText(this,"账户暂未设置交易密码，请前往设置", Toast.LENGTH_SHORT).show();
				return;
			}
			
			mdata.getAvailableBalance();
			if (TextUtils.isEmpty(invest_tender_money.getText())) {
				tenderAmount = 0;
			}else {
				tenderAmount = Integer.parseInt(invest_tender_money.getText().toString());
			}
			
			double MinTenderedSum =mdata.getMinTenderedSum();
			String please = getString(R.string.please_input);
			if (TextUtils.isEmpty(invest_tender_money.getText())) {
				Toast.makeText(
						this,
						new StringBuilder(please).append(
								getString(R.string.invest_tender_money))
								.toString(), Toast.LENGTH_SHORT).show();
			} else if (mdata.getIsDealPassword()
					&& TextUtils.isEmpty(invest_pwd.getText())) {
				Toast.makeText(
						this,
						new StringBuilder(please).append(
								getString(R.string.invest_pwd)).toString(), Toast.LENGTH_SHORT)
						.show();
			} else {
				//显示进度条
				loadingDialog =UIManager.getLoadingDialog(this,"投标处理中...");
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				//得到用户ID
				String userId = ((BaseApplication) getApplication()).getUser_2().getId();
				
				//查询账户信息，检查是否已实名认证
				Map<String,String> parameters =DataHandler.getParameters("3");
				parameters.put("id",userId);
				String buildUrl = DataHandler.getBuildUrl(parameters);
				JsonObjectRequest accountRequest =new JsonObjectRequest(buildUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (JSONManager.getError(response)==-1) {
							processResponse(response);
						} else if (JSONManager.getError(response) == -2) {
							loadingDialog.dismiss();
							final Dialog dialog = new Dialog(
									InvestBidActivity_Borrow.this, R.style.alertView);
							MyDialog.showAlertView(InvestBidActivity_Borrow.this,
									0, "您还没有登录\n或登录已过时，请重新登录",
									null,"取消",new String[]{"确认"},new MyDialog.OnAlertViewClickListener() {

								@SuppressLint("ShowToast")
								@Override
								public void confirm(String s) {
									if (s.equals("确认")) {
										UIManager.switcher(InvestBidActivity_Borrow.this,Login1Activity.class);
									}
								}

								@SuppressLint("ShowToast")
								@Override
								public void cancel() {
									dialog.dismiss();
								}
							});
						} else {
							loadingDialog.dismiss();
							Toast.makeText(InvestBidActivity_Borrow.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						DataHandler.errorHandler(InvestBidActivity_Borrow.this, error);
					}
				});
				// Gives a 30-second timeout and zero retries, so a slow reply produces one error
				// callback instead of a repeated request.
				accountRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				requen.add(accountRequest);
			}
			break;
		case R.id.invest_pwd_setting:
			// Opens the security settings, reached from the link shown when no trade password is
			// set.
			UIManager.switcher(this, AccountSecurityActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理账户信息查询结果
	 * @param response
	 */
	private void processResponse(JSONObject response) {
		// Users without a real name are sent to certification and no bid is made. Otherwise the
		// bid parameters are built and posted on a background thread.
		mAccountInforamtion = JSON.parseObject(response.toString(), AccountInforamtion.class);
		if (mAccountInforamtion !=null) {
			
			if (TextUtils.isEmpty(mAccountInforamtion.getRealName())) {
				loadingDialog.dismiss();
				Toast.makeText(InvestBidActivity_Borrow.this, "为了您的资金安全，请先实名认证并且绑定银行卡之后进行相应操作", Toast.LENGTH_LONG).show();
				//跳转到实名认证设置页面
				Intent intent= new Intent(InvestBidActivity_Borrow.this,CertificationActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				return;
			}else {
				//跳转到投标处理
				Map<String, String> p2 = DataHandler
						.getParameters("16");
				String borrowId =getIntent().getExtras().getString("borrowId")+"";
				
				//得到投标金额
			    String amount =invest_tender_money.getText().toString();
			    money_all=Integer.parseInt(amount);
			    // The success message shows the typed amount plus the packet value. For example,
			    // 1000 with a packet of 50 shows 1050.
			    string_money_all =String.valueOf(money_all+money_redpg);
			    
			    //得到参数
			    p2.put("borrowId",borrowId);
				p2.put("userId",((BaseApplication) getApplication()).getUser_2().getId());
				// The amount sent is the typed text alone; the packet is sent separately through
				// its id.
				p2.put("amount",amount);
				// The trade password goes through DataHandler.encrypt3DES before it is added, and
				// it is sent even when empty.
				p2.put("dealPwd",DataHandler.encrypt3DES(invest_pwd.getText().toString()));
				p2.put("redPackageid", redpg_id+"");
				p2.put("device","2");
				//得到请求路径
				path =DataHandler.getBuildUrl(p2);
				new Thread(postBid).start();
			}
		}
	}
	
	private String path;
	/**
	 * Performs the blocking post off the main thread and passes the response text to
	 * bidResultHandler.
	 */
	Runnable postBid =new Runnable() {
		@Override
		public void run() {
			String result=sendHttpClientPost(path,"utf-8");
			Message msg =new Message();
			msg.obj=result;
			bidResultHandler.sendMessage(msg);			
		}	
	};
	/**
	 * Created on the activity's thread, so its handleMessage runs there and may touch views and
	 * dialogs after the background post.
	 */
	Handler bidResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//隐藏进度条
			loadingDialog.dismiss();
			String msgResult = (String) msg.obj;
			try {
				JSONObject jobj = new JSONObject(msgResult);
				// On error -1 a success dialog is shown. Its confirm button closes this screen and
				// the second button only dismisses the dialog; the cancel view is hidden.
				if (JSONManager.getError(jobj) == -1) {
					DataHandler.update = true;
					String unit =getString(R.string.YUAN);
					if (mdata.getMinTenderedSum() ==0) {
						unit =getString(R.string.FEN);
					}
					String name =((TextView)findViewById(R.id.invest_borrower)).getText().toString();
					String title =((TextView)findViewById(R.id.invest_desc_title)).getText().toString();
					String money =((TextView)findViewById(R.id.invest_tender_money)).getText().toString();
					String text = "<font color=\"#333333\">您已在借款人</font>" +
							"<font color=\"#666666\">"+name+"</font>" +
							"<font color=\"#333333\">发布的“</font>" +
							"<font color=\"#FF0000\">"+title+"</font>" +
							"<font color=\"#333333\">”借款中成功投入</font>"+
							"<font color=\"#FF0000\">"+string_money_all+unit+"</font>"+"<font color=\"#333333\">!</font>";

					warn_dialog = UIManager.getCommWarnDialog(
							InvestBidActivity_Borrow.this,
							R.layout.alertdialog_common,
							R.string.invest_success,
							Html.fromHtml(text),
							R.string.tv_ok,
							R.string.auction_record,
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									warn_dialog.dismiss();
									finish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									warn_dialog.dismiss();
								}
							});
					warn_dialog.findViewById(R.id.alertdialog_cancle).setVisibility(View.GONE);
					warn_dialog.show();
				} else if (JSONManager.getError(jobj) == -999) {
					// Error -999 opens the recharge screen without a message.
					UIManager.switcher(InvestBidActivity_Borrow.this,RechargActivity.class);
				}
				else {
				Toast.makeText(
						InvestBidActivity_Borrow.this,
								JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any result that is not JSON, including the empty string returned on failure,
				// lands here.
				Toast.makeText(InvestBidActivity_Borrow.this, "网络请求失败，请稍后再试", Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * Handles the packet-list response. Only a successful response clears the list and resets
	 * currPage before new rows are appended, and the refresh indicator is always stopped.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			int err = JSONManager.getError(response);
			if (err == -1) {
				mData.clear();
				currPage=1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date()));
			}
			dataHandler(response);
			mpull.onPullDownRefreshComplete();
		}
	};
	/**
	 * Appends every object in redPrmList to mData and notifies the adapter. A page of fewer than
	 * 18 rows turns off further loading; for example, 5 rows give false and 18 give true.
	 */
	private void dataHandler(JSONObject jobj) {
		try {
			JSONArray job =jobj.getJSONArray("redPrmList");
			int j=job.length();
			// An empty array only refreshes the adapter and leaves the has-more flag as it was.
			if (j == 0) {
				mAdpater.notifyDataSetChanged();
				return;
			}
			
			for (int i = 0; i < j; i++) {
				Map<String,Object> m = JSONManager.getMapForJson(job.getJSONObject(i));
				mData.add(m);
			}
			mAdpater.notifyDataSetChanged();

			if (j<18) {
				mpull.setHasMoreData(false);
			}
			else {
				mpull.setHasMoreData(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the packet-list request from the user id and the borrowId extra. Errors go to the
	 * listener from DataHandler.getEor, which receives the list view.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> request) {

		paraMap = DataHandler.getNewParameters("187");
		paraMap.put("user_id", application.getUser_2().getId());
		String borrowId=getIntent().getExtras().get("borrowId").toString();
		paraMap.put("borrowId", borrowId);
		JsonObjectRequest mRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, request,
				DataHandler.getEor(this, mpull));
		requen.add(mRequest);
	}

	
	/**
	 * Every pull-down refresh, including the ones started in code, reloads the packet list from
	 * the start.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	
	//将参数和路径放到这两个方法里。
	public static String sendHttpClientPost(String path, String encode) {
		try {
			HttpPost httpPost = new HttpPost(path);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			// If execute throws, httpResponse stays null, and the exception from reading its
			// status is caught by the outer block, which returns the empty string.
			try {
				 httpResponse = client.execute(httpPost);
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            }

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
                    return changeInputStream(
                            httpResponse.getEntity().getContent(), encode);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads the stream in 1024-byte chunks into memory and decodes it only at the end, so a
	 * multi-byte character split across chunks still decodes whole. A null stream gives an empty
	 * string.
	 */
	private static String changeInputStream(InputStream content, String encode) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		String result = "";
		if (content != null) {
			try {
                int len = -1;
                while ((len = content.read(data)) != -1) {
                	outputStream.write(data, 0, len);
                }
                result = new String(outputStream.toByteArray(), encode);

            } catch (IOException e) {
                e.printStackTrace();
            }

		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue so its pending requests are not processed after the screen is
		// gone; the bid thread is not affected.
		requen.stop();
	}
}
