/*
 * Shows a logged-in user's account summary and links to record screens. onCreate builds a Volley
 * queue, sends request 165 for the current user and binds the amount views. The listener fills
 * them with two-decimal amounts and two derived totals when the error field is -1, offers a login
 * prompt on -2, and toasts any other code. Three record rows open their lists via onClick, and
 * onDestroy stops the queue.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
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
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.bean.AcountDetailBean;

import java.util.Map;

import org.json.JSONObject;

public class AcountDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Volley queue owned by this activity, created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requen;
	private TextView tv_money_available_balance,
			tv_money_frozen_assets, tv_money_captal_interest,
			tv_money_accumulated_interest, tv_money_popularize_reward,
			tv_money_personal_property,
			tv_money_accumulated_income;
	private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		TitleManager.showTitle(this, null, 0, true, 0, R.string.account_detail, 0);
		application = (BaseApplication) getApplicationContext()
				.getApplicationContext();
		requen = Volley.newRequestQueue(getApplicationContext());
		// The request is sent before the TextViews below are bound; this works because Volley
		// delivers the response on the main thread, which can only run it after onCreate returns.
		getAcountDetail();
		((LinearLayout) findViewById(R.id.ll_withDraw_record))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_transaction_record))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_invest_record))
				.setOnClickListener(this);

		tv_money_available_balance = (TextView) this
				.findViewById(R.id.tv_money_available_balance);
		tv_money_frozen_assets = (TextView) this
				.findViewById(R.id.tv_money_frozen_assets);
		tv_money_captal_interest = (TextView) this
				.findViewById(R.id.tv_money_captal_interest);
		tv_money_accumulated_interest = (TextView) this
				.findViewById(R.id.tv_money_accumulated_interest);
		tv_money_popularize_reward = (TextView) this
				.findViewById(R.id.tv_money_popularize_reward);
		tv_money_personal_property = (TextView) this
				.findViewById(R.id.tv_money_personal_property);
		tv_money_accumulated_income = (TextView) this
				.findViewById(R.id.tv_money_accumulated_income);

	}
    /* 
     * 账户详情(资金流水流水)
     * @param {
     *     userId     用户id
     * }
     * @return {
   			  -1:成功
     *        -2:未登录
     * } 
     */
	private void getAcountDetail() {
		// Query parameters for request code 165 plus the user id; if getUser_2 returns null, the
		// getId call throws NullPointerException.
		Map<String, String> params = DataHandler.getParameters("165");
		params.put("userId", application.getUser_2().getId());
		JsonObjectRequest jr = new JsonObjectRequest(
				DataHandler.getBuildUrl(params), null, reqLisen,
				DataHandler.getEor(getApplicationContext()));
		// 30-second timeout and zero retries, so a slow or failed request reaches the error
		// listener once and is not resent.
		jr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jr);
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// -1 is the success code; the bean is parsed from the whole response object.
			if (JSONManager.getError(response) == -1) {
				AcountDetailBean detail = JSON.parseObject(response.toString(),
						AcountDetailBean.class);
				// Each amount is rounded to two decimals in the default locale, e.g. 1234.5
				// becomes "1234.50".
				tv_money_available_balance.setText(""+String.format("%.2f", detail.getAvailableBalance()));// 可用余额
				tv_money_frozen_assets.setText(""+String.format("%.2f", detail.getFreeze()));// 冻结资产
				tv_money_captal_interest.setText(""+String.format("%.2f", detail.getReceiveAmount()));// 待回款金额
				
				// Personal assets are available plus frozen plus pending repayment, e.g. 100.00 +
				// 20.50 + 300.25 = 420.75, shown as "￥420.75".
				double personalProperty = detail.getAvailableBalance()+detail.getFreeze()+detail.getReceiveAmount();
				tv_money_personal_property.setText("￥"+String.format("%.2f",personalProperty));// 个人资产
				tv_money_accumulated_interest.setText(""+String.format("%.2f", detail.getReceiveInterst()));// 已收利息
				tv_money_popularize_reward.setText(""+String.format("%.2f", detail.getSumCpsReward()));// 推广奖励
				// Total income is received interest plus referral reward, e.g. 12.30 + 5.00 gives
				// "￥17.30".
				double accumulatedIncome = detail.getReceiveInterst()+detail.getSumCpsReward();
				tv_money_accumulated_income.setText("￥"+String.format("%.2f", accumulatedIncome));// 累计收益
			} else if (JSONManager.getError(response) == -2) {
				// 未登录或登录已过时
				Dialog unaliveDialog = new Dialog(AcountDetailActivity.this,
						R.style.alertView);
				// -2 means not logged in or session expired; the alert offers cancel and a single
				// confirm button.
				MyDialog.OnAlertViewClickListener onAlertViewClickListener = new MyDialog.OnAlertViewClickListener() {
					@SuppressLint("ShowToast")
					@Override
					public void confirm(String result) {
						// Only the confirm label leads to the login screen.
						if (result.equals("确认")) {
							UIManager.switcher(AcountDetailActivity.this,
									Login1Activity.class);
						}
					}

					@SuppressLint("ShowToast")
					@Override
					public void cancel() {
						// Cancelling closes this screen as well, since without a login there is
						// nothing to show.
						unaliveDialog.dismiss();
						AcountDetailActivity.this.finish();
					}
				};
				MyDialog.showAlertView(AcountDetailActivity.this, 0,
						"您没有登录\n或登录已过时，请重新登录", null, "取消",
						new String[] { "确认" }, onAlertViewClickListener);
			} else {
				// Any other code is shown to the user as the raw number.
				Toast.makeText(getApplicationContext(), JSONManager.getError(response) + "",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Each record row opens its own list screen; clicks from other views are ignored.
		switch (view.getId()) {
		case R.id.ll_transaction_record:
			startActivity(new Intent(this, FundsActivity.class));
			break;
		case R.id.ll_withDraw_record:
			startActivity(new Intent(this, WithdrawRecordActivity.class));
			break;
		case R.id.ll_invest_record:
			startActivity(new Intent(this, RechargeRecordActivity.class));
			break;
		default:
			break;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads so requests still queued are not sent after the
		// screen is gone.
		requen.stop();
	}
}
