/*
 * Shows the approval progress of one borrowing record chosen in BorrowingRecordActivity. onCreate
 * binds the views and shows a loading dialog in initView, then setRequest sends parameter set
 * "184" with the user id and the entityId extra through DataHandler.sendTrueRequest, which hands
 * the reply to handler. handleMessage copies seven step times into paired text views, hides or
 * shows row layouts according to the returned status, then closes the dialog. The status, opinion
 * and step-time fields are written only by handleMessage.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowstaseActivity extends BaseActivity {
	/**
	 * Reason text from result.req, shown in tv_case only for status "12".
	 */
	private String opinion;
	private String status;
	/**
	 * Top-level time1 to time7 strings of the reply, one per step; stepTime5 also decides whether
	 * ll55 appears for statuses "22" and "23".
	 */
	private String stepTime1;
	private String stepTime2;
	private String stepTime3;
	private String stepTime4;
	private String stepTime5;
	private String stepTime6;
	private String stepTime7;
	private Dialog loadingDialog;
	private RequestQueue requen;
	private RelativeLayout ll1;
	private RelativeLayout ll2;
	private RelativeLayout ll3;
	private RelativeLayout ll7;
	private RelativeLayout ll4;
	private RelativeLayout ll5;
	private RelativeLayout ll6;
	private RelativeLayout ll11;
	private RelativeLayout ll22;
	private RelativeLayout ll33;
	private RelativeLayout ll44;
	private RelativeLayout ll55;
	private RelativeLayout ll66;
	private RelativeLayout ll77;
	/**
	 * Each step N has two time views, timeN and timeNN, and handleMessage gives both the same
	 * text.
	 */
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private TextView time4;
	private TextView time5;
	private TextView time6;
	private TextView time7;
	private TextView time11;
	private TextView time22;
	private TextView time33;
	private TextView time44;
	private TextView time55;
	private TextView time66;
	private TextView time77;
	private TextView tv_case;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_statse);
		TitleManager.showTitle(this, null, R.string.records_bill_stase, true, 0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		// initView has to run first: handleMessage writes to the bound view fields and dismiss
		// needs the dialog.
		initView();
		setRequest();
	}

	private void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			JSONObject req = null;
			try {
				// getJSONObject and getString throw when a key is missing; the catch only prints
				// the trace, so one absent field leaves every later view and the loading dialog
				// unchanged.
				req = job.getJSONObject("result").getJSONObject("req");
				status = req.getString("status");
				opinion = req.getString("opinion");
				stepTime1 = job.getString("time1");
				stepTime2 = job.getString("time2");
				stepTime3 = job.getString("time3");
				stepTime4 = job.getString("time4");
				stepTime5 = job.getString("time5");
				stepTime6 = job.getString("time6");
				stepTime7 = job.getString("time7");

				// Empty or not, each time goes to both views of its step, so an empty string just
				// blanks the pair.
				if (stepTime1.equals("")) {
					stepTime1 = "";
					time1.setText(stepTime1);
					time11.setText(stepTime1);
				} else {
					time11.setText(stepTime1);
					time1.setText(stepTime1);
				}
				if (stepTime2.equals("")) {
					stepTime2 = "";
					time22.setText(stepTime2);
					time2.setText(stepTime2);
				} else {
					time22.setText(stepTime2);
					time2.setText(stepTime2);

				}
				if (stepTime3.equals("")) {
					stepTime3 = "";
					time3.setText(stepTime3);
					time33.setText(stepTime3);
				} else {
					time33.setText(stepTime3);
					time3.setText(stepTime3);
				}
				if (stepTime4.equals("")) {
					stepTime4 = "";
					time4.setText(stepTime4);
					time44.setText(stepTime4);
				} else {
					time44.setText(stepTime4);
					time4.setText(stepTime4);
				}
				if (stepTime5.equals("")) {
					stepTime5 = "";
					time5.setText(stepTime5);
					time55.setText(stepTime5);
				} else {
					time55.setText(stepTime5);
					time5.setText(stepTime5);
				}
				if (stepTime6.equals("")) {
					stepTime6 = "";
					time6.setText(stepTime6);
					time66.setText(stepTime6);
				} else {
					time6.setText(stepTime6);
					time66.setText(stepTime6);
				}
				if (stepTime7.equals("")) {
					stepTime7 = "";
					time77.setText(stepTime7);
					time7.setText(stepTime7);
				} else {
					time77.setText(stepTime7);
					time7.setText(stepTime7);
				}
				// show the progress steps that match the returned status
				if (status.equals("10")) {
					// The status checks are separate ifs on one string, so at most one branch
					// runs, and a status matching none leaves the layout as inflated. "10" swaps
					// step 1's row ll1 for ll11.
					ll1.setVisibility(View.GONE);
					ll11.setVisibility(View.VISIBLE);

				}
				if (status.equals("11")) {
					// "11" swaps the rows of steps 1 and 2.
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ll22.setVisibility(View.VISIBLE);

				}
				if (status.equals("12")) {
					// "12" also hides ll4 and ll6, shows ll33, and puts the server's opinion after
					// the fixed prefix in tv_case.
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ll22.setVisibility(View.GONE);
					ll4.setVisibility(View.GONE);
					ll6.setVisibility(View.GONE);
					ll33.setVisibility(View.VISIBLE);
					tv_case.setText("未通过原因："+opinion);

				}
				if (status.equals("20")) {
					// "20" is "11" plus step 4's swap of ll4 for ll44.
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll22.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll4.setVisibility(View.GONE);
					ll44.setVisibility(View.VISIBLE);

				}
				if (status.equals("21")) {
					// "21" example: ll1, ll2 and ll4 hidden; ll11, ll22, ll44 and ll55 shown; ll3,
					// ll5, ll6 and ll7 untouched.
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll22.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll44.setVisibility(View.VISIBLE);
					ll4.setVisibility(View.GONE);
					ll55.setVisibility(View.VISIBLE);

				}
				if (status.equals("22")) {
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll22.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll44.setVisibility(View.VISIBLE);
					ll4.setVisibility(View.GONE);
					// ll55 is made visible only when time5 is non-empty; otherwise its visibility
					// is left alone.
					if (!stepTime5.equals("")) {
						ll55.setVisibility(View.VISIBLE);
					}
					ll6.setVisibility(View.GONE);
					ll66.setVisibility(View.VISIBLE);

				}
				if (status.equals("23")) {
					// "23" matches "22" except that ll77 is shown in place of ll66.
					ll11.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					ll22.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll44.setVisibility(View.VISIBLE);
					ll4.setVisibility(View.GONE);
					if (!stepTime5.equals("")) {
						ll55.setVisibility(View.VISIBLE);
					}
					ll6.setVisibility(View.GONE);
					ll77.setVisibility(View.VISIBLE);

				}
				// Reached only after every view is updated without an exception.
				dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void initView() {
		tv_case = (TextView) findViewById(R.id.tv_case);
		time1 = (TextView) findViewById(R.id.tv_1_time);
		time2 = (TextView) findViewById(R.id.tv_2_time);
		time3 = (TextView) findViewById(R.id.tv_3_time);
		time4 = (TextView) findViewById(R.id.tv_4_time);
		time5 = (TextView) findViewById(R.id.tv_5_time);
		time6 = (TextView) findViewById(R.id.tv_6_time);
		time7 = (TextView) findViewById(R.id.tv_7_time);
		time11 = (TextView) findViewById(R.id.tv_11_time);
		time22 = (TextView) findViewById(R.id.tv_22_time);
		time33 = (TextView) findViewById(R.id.tv_33_time);
		time44 = (TextView) findViewById(R.id.tv_44_time);
		time55 = (TextView) findViewById(R.id.tv_55_time);
		time66 = (TextView) findViewById(R.id.tv_66_time);
		time77 = (TextView) findViewById(R.id.tv_77_time);

		ll1 = (RelativeLayout) findViewById(R.id.ll_1);
		ll2 = (RelativeLayout) findViewById(R.id.ll_2);
		ll3 = (RelativeLayout) findViewById(R.id.ll_3);
		ll4 = (RelativeLayout) findViewById(R.id.ll_4);
		ll5 = (RelativeLayout) findViewById(R.id.ll_5);
		ll6 = (RelativeLayout) findViewById(R.id.ll_6);
		ll7 = (RelativeLayout) findViewById(R.id.ll_7);
		ll11 = (RelativeLayout) findViewById(R.id.ll_11);
		ll22 = (RelativeLayout) findViewById(R.id.ll_22);
		ll33 = (RelativeLayout) findViewById(R.id.ll_33);
		ll44 = (RelativeLayout) findViewById(R.id.ll_44);
		ll55 = (RelativeLayout) findViewById(R.id.ll_55);
		ll66 = (RelativeLayout) findViewById(R.id.ll_66);
		ll77 = (RelativeLayout) findViewById(R.id.ll_77);

		// Shown before onCreate sends the request; the back key can cancel it, a touch outside
		// cannot.
		loadingDialog = UIManager.getLoadingDialog(this, "数据加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	private void setRequest() {
		// A fresh map per call, unlike the list screen's reused paraMap.
		Map<String, String> p = DataHandler.getNewParameters("184");
		BaseApplication bba = (BaseApplication) getApplication();
		p.put("applyUserId", bba.getUser_2().getId() + "");
		// Set by BorrowingRecordActivity.onItemClick; getStringExtra returns null when the extra
		// is absent, and that null is what gets put.
		String enterkey = getIntent().getStringExtra("entityId");
		p.put("entityId", enterkey);
		// handler receives the reply as msg.obj, which handleMessage casts to JSONObject.
		DataHandler.sendTrueRequest(requen, p, this, handler, true);

	}
}
