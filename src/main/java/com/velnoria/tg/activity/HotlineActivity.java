/*
 * Fetches the support hotline with parameter set "128", shows it, and lets the user open the
 * dialer with it. The dial button starts disabled. It is enabled only in the response handler,
 * after hotline has been set, so onClick never builds a tel: address before a reply arrives.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;

import org.json.JSONObject;

/**
 * 客服热线：取号码(op128)后可拨打
 */
public class HotlineActivity extends BaseActivity implements View.OnClickListener {
	private TextView mNumberTv;
	private Button mDialBtn;
	private String hotline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotline);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.info_hotline_title, true, 0, R.string.tv_back, 0);
		mNumberTv = (TextView) findViewById(R.id.info_hotline_number);
		mDialBtn = (Button) findViewById(R.id.info_hotline_dial);
		mDialBtn.setOnClickListener(this);
		mDialBtn.setEnabled(false);
		DataHandler.sendTrueRequest(Volley.newRequestQueue(this), DataHandler.getNewParameters("128"), this,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						hotline = ((JSONObject) msg.obj).optString("hotline");
						mNumberTv.setText(hotline);
						mDialBtn.setEnabled(true);
					}
				}, true);
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the dialer. The user places the call, so no call permission is
		// needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline)));
	}
}
