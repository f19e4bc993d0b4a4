/*
 * Shows the logged-in user's promotion-income figures one month at a time, over a window that ends
 * at the current month. initData requests all records for the user id once. The success listener
 * parses them into mData and only then attaches the month buttons' click listener, so month
 * navigation works only after a successful, non-empty load. refreshData maps indexMouth to a
 * calendar month relative to today, looks up the matching record, and fills the four text views,
 * falling back to zeros. The income button opens the member list screen.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.PromoteIncome;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明 推广收入
 */
public class PromoteIncomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Records from the single load. getIncomeOfMonth scans them linearly by year and month.
	 */
	private LinkedList<PromoteIncome> mData;
	private TextView promote_sta_date;
	private Button promote_sta_prev_mouth, promote_sta_next_mouth;
	private TextView promote_spread_user_account, promote_effective_user_account, promote_invalid_user_account,
			promote_cps_reward;
	private Button mButton;

	private RequestQueue requen;
	private Map<String, String> incomeMap;

	/**
	 * Offset into the month window: the shown month is today plus (indexMouth - 11) months. So 11
	 * is the current month and 0 is eleven months back.
	 */
	private int indexMouth = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_incode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.income_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {

		promote_sta_prev_mouth = (Button) findViewById(R.id.promote_sta_prev_mouth);
		promote_sta_next_mouth = (Button) findViewById(R.id.promote_sta_next_mouth);
		promote_sta_date = (TextView) findViewById(R.id.promote_sta_date);

		promote_spread_user_account = (TextView) findViewById(R.id.promote_spread_user_account);
		promote_effective_user_account = (TextView) findViewById(R.id.promote_effective_user_account);
		promote_invalid_user_account = (TextView) findViewById(R.id.promote_invalid_user_account);
		promote_cps_reward = (TextView) findViewById(R.id.promote_cps_reward);
		mButton = (Button) findViewById(R.id.btn_income);
		mButton.setOnClickListener(this);
	}

	void initData() {

		mData = new LinkedList<PromoteIncome>();
		requen = Volley.newRequestQueue(this);
		incomeMap = DataHandler.getNewParameters("96");
		// The user id comes from the application object. The parameter map is built even when
		// offline, but the request is sent only when connected.
		incomeMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());

		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(incomeMap), null, successLisen,
					errListen);
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("我推广的收入---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// When totalNum is zero, the month buttons never get listeners, so only the
					// current month with zero figures is shown.
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONObject("page").getJSONArray("page");
						for (int i = 0; i < jary.length(); i++) {
							PromoteIncome pro = JSON.parseObject(jary.getJSONObject(i).toString(),
									PromoteIncome.class);
							mData.add(pro);
						}
						promote_sta_prev_mouth.setOnClickListener(PromoteIncomeActivity.this);
						promote_sta_next_mouth.setOnClickListener(PromoteIncomeActivity.this);
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(PromoteIncomeActivity.this, "暂无内容");
					}
					// Runs after both totalNum branches, so the date label and figures are filled
					// either way.
					refreshData();
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					// The server's own msg text is shown to the user.
					ToastManager.show(PromoteIncomeActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private void refreshData() {
		Date currDate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		// Example: with the current month 3 and indexMouth 9, the offset is -2 and the shown month
		// is 1. With indexMouth 8, Calendar.add rolls back into month 12 of the previous year.
		c.add(Calendar.MONTH, indexMouth - 11);

		// Calendar.MONTH is zero-based, hence the +1 for display and for the lookup.
		String currentDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
		PromoteIncome child = getIncomeOfMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);

		promote_sta_date.setText(currentDate);
		// Moving back one month gives the previous-month label. Then +2 from there lands one month
		// after the shown month for the next-month label.
		c.add(Calendar.MONTH, -1);
		int prev = c.get(Calendar.MONTH) + 1;
		promote_sta_prev_mouth.setText(prev + "月");
		c.add(Calendar.MONTH, +2);
		int next = c.get(Calendar.MONTH) + 1;
		promote_sta_next_mouth.setText(next + "月");

		// A month with no record shows zeros rather than leaving the previous month's figures on
		// screen.
		if (child != null) {
			promote_spread_user_account.setText(child.getSpread_user_account());
			promote_effective_user_account.setText(child.getEffective_user_account());
			promote_invalid_user_account.setText(child.getInvalid_user_account());
			promote_cps_reward.setText("￥" + child.getCps_reward());
		} else {
			promote_spread_user_account.setText("0");
			promote_effective_user_account.setText("0");
			promote_invalid_user_account.setText("0");
			promote_cps_reward.setText("￥" + 0);
		}

		// Disables a button when indexMouth sits at or beyond its edge on a refresh.
		if (indexMouth <= 0) {
			promote_sta_prev_mouth.setEnabled(false);
		}
		if (indexMouth >= 12) {
			promote_sta_next_mouth.setEnabled(false);
		}
	}

	/**
	 * Returns the first record whose year and month both match, or null when none does.
	 */
	private PromoteIncome getIncomeOfMonth(int year, int month) {
		for (PromoteIncome entity : mData) {
			if (entity.getYear() == year && entity.getMonth() == month) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promote_sta_prev_mouth:
			// Stepping back is clamped at 0. The next button is re-enabled because the view has
			// moved away from the newest edge.
			indexMouth--;
			if (indexMouth <= 0) {
				indexMouth = 0;
				promote_sta_prev_mouth.setEnabled(false);
			}
			if (!promote_sta_next_mouth.isEnabled()) {
				promote_sta_next_mouth.setEnabled(true);
			}
			refreshData();

			break;
		case R.id.promote_sta_next_mouth:
			// Clamped at 11, so navigation cannot pass the current month. The previous button is
			// re-enabled because the view has moved off the oldest edge.
			indexMouth++;
			if (indexMouth >= 11) {
				indexMouth = 11;
				promote_sta_next_mouth.setEnabled(false);
			}
			if (!promote_sta_prev_mouth.isEnabled()) {
				promote_sta_prev_mouth.setEnabled(true);
			}
			refreshData();
			break;
		case R.id.btn_income:
			// Opens the promoted-member list through UIManager.switcher.
			UIManager.switcher(PromoteIncomeActivity.this, PromoteMemberActivity.class);
			break;
		default:
			break;
		}
	}
}
