/*
 * Shows the user's VIP status, end date and fee (request "160"), and applies for or renews
 * membership (request "161"). After an apply response, the page broadcasts
 * com.velnoria.tg.refresh_user and calls loadInfo again to redraw from fresh data.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 申请VIP：查看状态与会员费(op160)，申请或续费一年(op161)
 */
public class ApplyVIPActivity extends BaseActivity implements View.OnClickListener {
	private TextView mStatusTv, mFeeTv;
	private Button mApplyBtn;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_vip);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_vip_title, true, 0, R.string.tv_back, 0);
		mStatusTv = (TextView) findViewById(R.id.info_vip_status);
		mFeeTv = (TextView) findViewById(R.id.info_vip_fee);
		mApplyBtn = (Button) findViewById(R.id.info_vip_apply);
		mApplyBtn.setOnClickListener(this);
		requen = Volley.newRequestQueue(this);
		loadInfo();
	}

	private void loadInfo() {
		DataHandler.sendTrueRequest(requen, userParams("160"), this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				// opt* calls keep missing fields from throwing: an absent vipStatus reads as false
				// and an absent vipFee as an empty string.
				boolean vip = json.optBoolean("vipStatus");
				JSONObject end = json.optJSONObject("vipEndTime");
				// The date is shown only when the user is VIP and vipEndTime is present; its
				// "time" is read as epoch milliseconds and formatted as yyyy-MM-dd in the device's
				// time zone.
				mStatusTv.setText(vip && end != null ? getString(R.string.info_vip_yes,
						new SimpleDateFormat("yyyy-MM-dd").format(new Date(end.optLong("time"))))
						: getString(R.string.info_vip_no));
				mFeeTv.setText(getString(R.string.info_vip_fee, json.optString("vipFee")));
				mApplyBtn.setText(vip ? R.string.info_vip_renew : R.string.info_vip_apply);
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		// Apply and renew send the same request; only the button label differs.
		DataHandler.sendTrueRequest(requen, userParams("161"), this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler does not check the error code itself: it shows the message,
				// broadcasts and reloads.
				ToastManager.show(ApplyVIPActivity.this, JSONManager.getMsg((JSONObject) msg.obj));
				sendBroadcast(new Intent("com.velnoria.tg.refresh_user"));
				loadInfo();
			}
		}, true);
	}
}
