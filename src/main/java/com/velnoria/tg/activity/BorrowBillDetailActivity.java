/*
 * Shows one borrowing bill's details and lets the user pay it. onCreate sets the layout and title,
 * then initView binds the views and wires the pay button to a password dialog. initData reads the
 * billId and status extras, decides whether the pay button is visible, and queues a detail request
 * on a Volley queue. The detail request and the payment request share successLisen, which fills
 * the views and stores loan figures in fields. onClick later passes those fields to other screens,
 * and current_pay_amount also feeds the pay dialog and the payment request.
 */
package com.velnoria.tg.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ActivityUtils;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款页面
 * 
 */
public class BorrowBillDetailActivity extends BaseActivity implements
		View.OnClickListener {

	
	private TextView tv_borrow_des, tv_pay_des, tv_info, billTitle, user_name,
			info, repayment_time, user_amount, user_balance, tv_bid_des;
	/**
	 * Request parameters: initData fills this map for the detail request, and the pay dialog
	 * replaces it with a new map for the payment request.
	 */
	private Map<String, String> BorrowDesMap;
	private Dialog mDialog;
	private Button mButton;
	/**
	 * Volley queue created in initData and stopped in onDestroy; both requests go through it.
	 */
	private RequestQueue requen;
	ExpandableTextView expTv1;
	/**
	 * Loan figures copied from the last successful detail response; they stay null until it
	 * arrives, and onClick passes them on.
	 */
	private String billId = "", status = "", bid_title, loan_amount,
			loan_principal_interest, current_period, apr, current_pay_amount,
			has_payed_periods, loan_periods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill_detail);
		TitleManager.showTitle(this, null,
				R.string.borrow_bill_detail_title, true, 0, R.string.tv_back, 0);
		// initView must run first, because initData sets the visibility of mButton, which initView
		// looks up.
		initView();
		initData();
	}

 
	void initView() {
		tv_pay_des = (TextView) findViewById(R.id.tv_pay_des);
		tv_pay_des.setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_info);
		billTitle = (TextView) findViewById(R.id.billTitle);
		user_name = (TextView) findViewById(R.id.user_name);
		info = (TextView) findViewById(R.id.info);
		repayment_time = (TextView) findViewById(R.id.repayment_time);
		user_amount = (TextView) findViewById(R.id.user_amount);
		user_balance = (TextView) findViewById(R.id.user_balance);
		tv_bid_des = (TextView) findViewById(R.id.tv_bid_des);
		tv_bid_des.setOnClickListener(this);
		mButton = (Button) findViewById(R.id.btn_paybill);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog = UIManager.gethuankuanDialog(
						BorrowBillDetailActivity.this,
						R.layout.layout_paybill_dialog, "本期账单应还金额："
								+ "￥" + current_pay_amount, R.string.tv_ok,
						R.string.tv_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Reads the password typed in the dialog and sends it only after
								// encrypt3DES, together with the user id, the billId extra and the
								// amount shown in the dialog.
								EditText login_pwd_et = (EditText) mDialog
										.findViewById(R.id.login_pwd_et);
								String pwdstr = login_pwd_et.getText()
										.toString();
								BorrowDesMap = DataHandler
										.getNewParameters("89");
								BorrowDesMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());
								BorrowDesMap.put("billId", getIntent().getExtras().getString("billId"));
								BorrowDesMap.put("payAmount", current_pay_amount);
								BorrowDesMap.put("payPassword", DataHandler.encrypt3DES(pwdstr));
								JsonObjectRequest request = new JsonObjectRequest(
										DataHandler.getBuildUrl(BorrowDesMap),
										null, successLisen, errListen);
								// 30-second timeout and zero retries, so Volley does not send a
								// timed-out payment request a second time.
								request.setRetryPolicy(new DefaultRetryPolicy(
										30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
								// The payment response goes to successLisen, the same listener the
								// detail request uses.
								requen.add(request);
								mDialog.dismiss();
							}
						});
				mDialog.show();
			}
		});

	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		BorrowDesMap = DataHandler.getNewParameters("88");
		BorrowDesMap.put("id", ((BaseApplication)getApplication()).getUser_2().getId());

		billId = getIntent().getExtras().getString("billId");
		status = getIntent().getExtras().getString("status");
		// The pay button shows only when status is "-2" or "-1" and the chechPeriod extra is "0";
		// calling equals on the literal "0" means a missing chechPeriod extra just hides the
		// button instead of throwing.
		if ((status.equals("-2") || status.equals("-1")) && "0".equals(getIntent().getExtras().getString("chechPeriod"))) {
			mButton.setVisibility(View.VISIBLE);
		} else {
			mButton.setVisibility(View.GONE);
		}

		BorrowDesMap.put("billId", billId + "");
		// Without a network connection only a toast is shown and nothing is queued, so the views
		// keep their layout defaults.
		if (!DataHandler.isNetworkConnected(BorrowBillDetailActivity.this)) {
			ToastManager.show(BorrowBillDetailActivity.this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowDesMap), null, successLisen,
					errListen);
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);
		}
	}

	/**
	 * 监听返回
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("账单详情---88" + response.toString());
			// The pattern uses only optional digits and has a trailing space as its suffix, so
			// 1234.50 formats as "1234.5 " and 100.0 as "100 ". Amounts therefore drop trailing
			// zeros and keep a space before "元".
			DecimalFormat df = new DecimalFormat("############.########### ");
			try {
				// Every response's msg is toasted first, whatever its error code.
				ToastManager.show(BorrowBillDetailActivity.this,
						response.getString("msg"));
				if (response.getInt("error") == -1) {
					// A successful payment hides the button and finishes the activity. finish()
					// does not return, so the lines below still run and end at the catch if the
					// payment response has no billDetail.
					if (response.getString("msg").equals("还款成功")) {
						mButton.setVisibility(View.GONE);
						finish();
					}
					JSONObject billDetail = response.getJSONObject("billDetail");
					billTitle.setText(billDetail.getString("bid_title"));
					user_name.setText("尊敬的 用户  " + billDetail.getString("user_name") + "您好！");
					info.setText("  感谢您使用"+response.getString("platformName")+"借款服务,我平台客服专线："+response.getString("hotline")+"竭诚为您服务");
					String huankuan_time = "";
					// repayment_time holds an object whose time field is read as a long; when it
					// is null, the date stays empty in both the label and the bill detail text.
					if (!billDetail.isNull("repayment_time")) {
						long re_time = billDetail
								.getJSONObject("repayment_time").getLong("time");
						huankuan_time = ActivityUtils.getSimpleDate(re_time);
						repayment_time.setText(huankuan_time);
					}
					((TextView)findViewById(R.id.sample1).findViewById(R.id.expandable_title)).setText("账单明细");
					ExpandableTextView expTv1 = (ExpandableTextView) findViewById(
							R.id.sample1).findViewById(R.id.expand_text_view);
					expTv1.setHtmlText(Html.fromHtml("本期应还金额:"
							+ df.format(billDetail.getDouble("current_pay_amount"))+
							"元<br>" + "还款到期时间：" + huankuan_time + "<br>"+
							"还款方式：" + billDetail.getString("repayment_type")));

					user_amount.setText(df.format(billDetail
							.getDouble("user_amount")) + "元");
					user_balance.setText(df.format(billDetail
							.getDouble("user_balance")) + "元");
					// Both branches build the same text, except that the production date line is
					// left blank when produce_bill_time is null.
					if (!billDetail.isNull("produce_bill_time")) {
						long produce_time = billDetail.getJSONObject(
								"produce_bill_time").getLong("time");
						tv_info.setText(Html.fromHtml("账单编号:"
								+ billDetail.getString("bill_number")
								+ "<br>借款账单生产日期: "
								+ ActivityUtils.getSimpleDate(produce_time)
								+ "<br>" + response.getString("platformName")
								+ "<br>客服专线："
								+ response.getString("hotline")));
					} else {
						tv_info.setText(Html.fromHtml("账单编号:"
								+ billDetail.getString("bill_number")
								+ "<br>借款账单生产日期: <br>"
								+ response.getString("platformName")
								+ "<br>客服专线："
								+ response.getString("hotline")));
					}
					bid_title = billDetail.getString("bid_title");
					loan_amount = df.format(billDetail.getDouble("loan_amount"));
					loan_principal_interest = df.format(billDetail
							.getDouble("loan_principal_interest"));
					// current_period takes the total period count, while loan_periods below holds
					// the remaining count: 12 total and 3 paid give "9".
					current_period = billDetail.getString("loan_periods");
					apr = billDetail.getString("apr");
					current_pay_amount = df.format(billDetail
							.getDouble("current_pay_amount"));
					has_payed_periods = billDetail
							.getString("has_payed_periods");
					loan_periods = (billDetail.getInt("loan_periods") - billDetail
							.getInt("has_payed_periods")) + "";
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(BorrowBillDetailActivity.this, R.string.please_login_expired);
				} else {
					errListen
							.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(BorrowBillDetailActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 出现错误
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs the message; the user sees nothing beyond the msg toast already shown.
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		// Extras for the next screen; the tv_bid_des values are null until a detail response has
		// been handled.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.tv_pay_des:
			map.put("billId", billId);
			UIManager.switcher(BorrowBillDetailActivity.this,
					BorrowdeslistActivity.class, map);
			break;
		case R.id.tv_bid_des:
			map.put("bid_title", bid_title);
			map.put("loan_amount", loan_amount);
			map.put("loan_principal_interest", loan_principal_interest);
			map.put("current_period", current_period);
			map.put("apr", apr);
			map.put("current_pay_amount", current_pay_amount);
			map.put("has_payed_periods", has_payed_periods);
			map.put("loan_periods", loan_periods);
			UIManager.switcher(BorrowBillDetailActivity.this,
					BorrowdesActivity.class, map);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initData so its dispatcher threads end with the activity.
		requen.stop();
	}
}
