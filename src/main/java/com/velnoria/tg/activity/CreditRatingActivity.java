/*
 * Shows the user's credit rating, score and limit, lets them apply for a new amount, and lists
 * past applications whose materials open in a dialog. loadInfo fetches all of this with parameter
 * set "158" and keeps the raw records array in a field. onItemClick later reads that same array by
 * list position, so the adapter's rows and records must stay in the same order. Submitting uses
 * parameter set "159", and once the server replies it clears the inputs and calls loadInfo again
 * so the new record appears. Both requests share one Volley queue created in onCreate.
 */
package com.velnoria.tg.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.ApplyRecordAdapter;
import com.velnoria.tg.adapter.ApplyRecordStuff;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.OverApplyRecord;
import com.velnoria.tg.entity.StuffInApplyRecord;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.PersonUtils;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用额度申请：信用等级、积分、额度(op158)，提交申请(op159)，申请记录及其资料
 */
public class CreditRatingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mRatingIv;
	private TextView mScoreTv, mLimitTv;
	private EditText mAmountEt, mReasonEt;
	private ListView mRecordLv;
	/**
	 * The records array from the last load. Every reload replaces it, and it backs the materials
	 * dialog.
	 */
	private JSONArray records;
	/**
	 * One queue reused by both the info load and the application submit.
	 */
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_credit_rating);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_credit_title, true, 0, R.string.tv_back,
				R.string.ckgz);
		// The title's right-hand text links to the rules page. onClick tells it apart from the
		// apply button by view id.
		findViewById(R.id.top_right_tv).setOnClickListener(this);
		mRatingIv = (ImageView) findViewById(R.id.info_credit_rating);
		mScoreTv = (TextView) findViewById(R.id.info_credit_score);
		mLimitTv = (TextView) findViewById(R.id.info_credit_limit);
		mAmountEt = (EditText) findViewById(R.id.info_credit_amount);
		mReasonEt = (EditText) findViewById(R.id.info_credit_reason);
		findViewById(R.id.info_credit_apply).setOnClickListener(this);
		mRecordLv = (ListView) findViewById(R.id.info_credit_records);
		mRecordLv.setOnItemClickListener(this);
		requen = Volley.newRequestQueue(this);
		loadInfo();
	}

	private void loadInfo() {
		DataHandler.sendTrueRequest(requen, userParams("158"), this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				// Fields are read with optString, so a missing value shows as an empty string
				// instead of throwing.
				ImageManager.getInstance().displayImage(PersonUtils.getImgPath(json.optString("creditRating")),
						mRatingIv, ImageManager.getNewsHeadOptions());
				mScoreTv.setText(getString(R.string.info_credit_score, json.optString("creditScore")));
				mLimitTv.setText(getString(R.string.info_credit_limit, json.optString("creditLimit")));
				try {
					// If records is missing, getJSONArray throws. The field then keeps its
					// previous value and the list keeps its old adapter.
					records = json.getJSONArray("records");
					ApplyRecordAdapter adapter = new ApplyRecordAdapter(CreditRatingActivity.this);
					adapter.addAll(JSON.parseArray(records.toString(), OverApplyRecord.class));
					mRecordLv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_right_tv) {
			UIManager.switcher(this, ViewRulesActivity.class);
			return;
		}
		// Only the amount is required. The reason may be empty and is sent as it is.
		if (TextUtils.isEmpty(mAmountEt.getText())) {
			ToastManager.show(this, mAmountEt.getHint().toString());
			return;
		}
		Map<String, String> p = userParams("159");
		p.put("amount", mAmountEt.getText().toString());
		p.put("reason", mReasonEt.getText().toString());
		DataHandler.sendTrueRequest(requen, p, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Shows the server's message, then clears both fields and reloads so that the
				// record list includes the new application.
				ToastManager.show(CreditRatingActivity.this, JSONManager.getMsg((JSONObject) msg.obj));
				mAmountEt.setText("");
				mReasonEt.setText("");
				loadInfo();
			}
		}, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes straight into records. This matches the adapter because both were
			// built from the same array in the same order.
			String items = records.getJSONObject(position).getJSONArray("items").toString();
			new AlertDialog.Builder(this).setTitle(R.string.info_credit_stuff)
					.setAdapter(new ApplyRecordStuff(this, JSON.parseArray(items, StuffInApplyRecord.class)), null)
					.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
