/*
 * Runs a financial calculator: the user types an amount, a rate and a term, picks a repayment type
 * from a drop-down list, and the server returns the figures shown below the form. The form fields,
 * the popup list and its click handler are looked up in findViews. The init and setListener hooks
 * then use those views, so findViews must come first. doCalc checks that the three inputs are not
 * empty and calls setRequest, which shows a loading dialog and sends the parameters. resultListen
 * closes that dialog and passes a successful reply to dataHandler, which fills the result text
 * views. repayType is shared between the popup's click handler, the request and the label chosen
 * when showing results.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CalcRateEntity;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class FinancialCalclateActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = FinancialCalclateActivity.class.getSimpleName();
	private TextView mRefundTv;
	private ImageButton mSelectIbtn;
	private Button mCalcBtn;
	private Button mBackBtn;
	private TextView mInvestTv;
	private TextView mRateTv;
	private TextView mTimeTv;
	private PopupWindow popupWindow;
	private ListView mListView;
	private String[] typeArrStrings = {"等额本息", "先息后本", "一次性还款"};
	// 还款方式1等额本息，2先息后本，3一次性还款
	private int repayType = 1;
	private int periodUnit ;
	// 菊花对话框
	private Dialog dg;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist before any BaseActivity code
		// looks them up.
		this.setContentView(R.layout.activity_financial);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews() {
		mRefundTv = (TextView) findViewById(R.id.act_fina_refund_tv);
		mSelectIbtn = (ImageButton) findViewById(R.id.act_fina_refund_ibtn);
		mBackBtn = (Button) findViewById(R.id.icon_back_btn);

		mInvestTv = (TextView) findViewById(R.id.layout_invest_et);
		mRateTv = (TextView) findViewById(R.id.layout_rate_et);
		mTimeTv = (TextView) findViewById(R.id.layout_time_et);

		// Built in code rather than from the layout because it becomes the content of the popup
		// window.
		mListView = new ListView(this);
		mListView.setScrollBarSize(0);
		mListView.setAdapter(new SelectAdapter(typeArrStrings));
		mCalcBtn = (Button) findViewById(R.id.act_calc_btn);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position maps straight to the type code: tapping "先息后本" at position 1
				// sets repayType to 2.
				mRefundTv.setText(typeArrStrings[position]);
				repayType = position + 1;
				dismissPop();
			}

		});
	}

	@Override
	protected void init() {
		// Matches the starting repayType of 1, so the shown label and the value that is sent agree
		// before any choice is made.
		mRefundTv.setText(typeArrStrings[0]);

	}

	@Override
	protected void setListener() {
		mRefundTv.setOnClickListener(this);

		mSelectIbtn.setOnClickListener(this);

		mCalcBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back_btn:
			this.finish();
			break;
		// Both the label and the arrow button open the same popup.
		case R.id.act_fina_refund_ibtn:
		case R.id.act_fina_refund_tv:
			showSelectPop();
			break;
		case R.id.act_calc_btn:
			doCalc();
			break;
		}
	}


	private void doCalc() {
		String please = this.getString(R.string.please_input);
		// Only emptiness is checked; the text is sent as typed, so number format and range are
		// left to the server.
		if (TextUtils.isEmpty(mInvestTv.getText())) {
			Toast.makeText(
					this,
					please + getString(R.string.invest_tender_money), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(mRateTv.getText())) {
			Toast.makeText(
					this,
					please + getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(mTimeTv.getText())) {
			Toast.makeText(
					this,
					please + getString(R.string.tv_calc_deadline), Toast.LENGTH_SHORT)
					.show();

		} 
		else {
			setRequest();
		}
	}
	
	private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			dismissDialog();
			// JSONManager.getError returning -1 marks success; any other code only shows the
			// server message, and the result views keep their old values.
			if (JSONManager.getError(jobj) == -1) {
				dataHandler(jobj);
			} else {
				Toast.makeText(FinancialCalclateActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}

	};
	private void setRequest() {
		// Back can cancel the dialog but a touch outside cannot; cancelling it only hides the
		// dialog, because nothing here cancels the request.
		dg = UIManager.getLoadingDialog(this, "正在获取结果...");
		dg.setCancelable(true);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
		Map<String, String> p = DataHandler.getParameters("22");
		p.put("amount", mInvestTv.getText().toString());
		p.put("apr", mRateTv.getText().toString());
		p.put("deadline", mTimeTv.getText().toString());
		p.put("repayType", String.valueOf(repayType));
		// loadType is "1" only when periodUnit is 1; any other value, including the int default 0,
		// sends "2".
		if (periodUnit == 1) {
			p.put("loadType", "1");
		} else {
			p.put("loadType", "2");
		}

		Log.d(TAG, p.toString());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// The dialog is closed before the error is handed to
						// DataHandler.errorHandler with the application context.
						DataHandler.errorHandler(
								FinancialCalclateActivity.this.getApplicationContext(), error);
					}
				});
		// The first calculation creates the queue that later ones reuse; onDestroy stops it.
		if (requen == null) {
			requen = Volley.newRequestQueue(this);
		}
		requen.add(request);

	}

	private void showSelectPop() {
		initPopupWindow();
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(mRefundTv);
		}
	}

	private void initPopupWindow() {
		// Converts 75 dp to pixels for the popup height; at a density of 2.0 this gives 150 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources()
				.getDisplayMetrics());

		// The popup is built only on its first opening, when the label and button have been laid
		// out. Its width is their two widths added, so a 200 px label and a 40 px button give 240
		// px.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mListView, mRefundTv.getWidth() + mSelectIbtn.getWidth(),
					height);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.text_color)));
			// Not focusable and dismissed by touches outside it, so the form stays usable and the
			// popup closes on its own.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the popup when the screen leaves view, so it does not stay attached to a stopped
		// window.
		dismissPop();
	}

	private void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}


	private void dataHandler(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		Log.i(TAG, jobj.toString());
		// fastjson maps the whole reply onto CalcRateEntity, and each figure is formatted through
		// StringManager.parseDouble.
		CalcRateEntity mData = JSON.parseObject(jobj.toString(), CalcRateEntity.class);
		((TextView) findViewById(R.id.tv_calc_amount)).setText(StringManager.parseDouble(mData.getAmount()) + " 元");
		((TextView) findViewById(R.id.tv_calc_rateSum)).setText(StringManager.parseDouble(mData.getEarning()) + " %");
		((TextView) findViewById(R.id.tv_calc_interest)).setText(StringManager.parseDouble(mData.getInterest()) + " 元");
		((TextView) findViewById(R.id.tv_calc_award)).setText(StringManager.parseDouble(mData.getAward()) + " 元");
		TextView tv_calc_monPay_type = (TextView) findViewById(R.id.tv_calc_monPay_type);
		// The label follows the repayType selected now, not the one that was sent, so a choice
		// changed while waiting relabels the result.
		switch (repayType) {
		case 1:
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay0));
			break;
		case 2:
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay1));
			break;
		case 3:
			tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay2));
			break;

		default:
			break;
		}
		((TextView) findViewById(R.id.tv_calc_monPay)).setText(StringManager.parseDouble(mData.getMonPay()) + " 元");
		((TextView) findViewById(R.id.tv_calc_sum)).setText(StringManager.parseDouble(mData.getSum()) + " 元");
		((TextView) findViewById(R.id.tv_calc_serviceFee))
				.setText("(扣除"
                        + StringManager.parseDouble(mData.getServiceFee())
                        + "元管理费)");
	}

	/**
	 * Feeds the popup plain text rows. getItem returns null, so the click handler reads the array
	 * by position.
	 */
	private class SelectAdapter extends BaseAdapter {
		private String[] itemArr;

		public SelectAdapter(String[] arrStrings) {
			itemArr = arrStrings;
		}

		@Override
		public int getCount() {
			return itemArr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row TextView is created only when none can be reused; a recycled one just gets
				// new text.
				TextView textView = new TextView(getApplicationContext());
				textView.setPadding(10, 10, 10, 10);
				textView.setTextColor(Color.BLACK);
				convertView = textView;
			}

			TextView textView = (TextView) convertView;
			textView.setText(itemArr[position]);
			return textView;
		}
	}

	private void dismissDialog() {
		if (dg != null && dg.isShowing()) {
			dg.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only once a calculation has been requested, hence the null check.
		if (requen != null) {
			requen.stop();
		}
	}
}
