/*
 * Shows one debt transfer. init requests the whole op155 list. infoListen picks a row by the sign
 * extra, or else by the INDEX extra, fills a text block and keeps the row's sign and borrower
 * name. Those fields and the two button listeners are set only in the reply, so the buttons do
 * nothing before it arrives. The report path also requires login.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.TransferBorrowerDetailsEntity;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让详情：债权转让列表(op155)中第INDEX项，或转让id为sign的一项，可查看竞拍记录(op216)和举报
 */
public class TransferInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Transfer id of the shown row, passed on to the auction-record and report screens.
	 */
	private String sign;
	private String borrowerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_transfer_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		Map<String, String> p = DataHandler.getParameters("155");
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				infoListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> infoListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Any value other than -1 is handled as a failure. The server message is shown and the
			// screen stays unfilled.
			if (JSONManager.getError(jobj) != -1) {
				Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONArray list = jobj.optJSONArray("list");
			// INDEX defaults to 0, so with neither extra the first row is shown.
			JSONObject row = list.optJSONObject(getIntent().getIntExtra("INDEX", 0));
			// A row whose sign equals the sign extra replaces the INDEX choice. The loop does not
			// stop, so the last match wins. With no sign extra, equals(null) is false and the
			// INDEX row stays.
			for (int i = 0; i < list.length(); i++) {
				if (list.optJSONObject(i).optString("sign").equals(getIntent().getStringExtra("sign"))) {
					row = list.optJSONObject(i);
				}
			}
			sign = row.optString("sign");
			TransferBorrowerDetailsEntity e = JSON.parseObject(row.toString(), TransferBorrowerDetailsEntity.class);
			borrowerName = e.getBorrowerName();
			((TextView) findViewById(R.id.inv_transfer_info)).setText("借款标题：" + e.getBorrowTitle()
					+ "\n借款人：" + e.getBorrowerName() + "\n借款类型：" + e.getBorrowType()
					+ "\n投标本金：" + e.getBidCapital() + "元\n原年化利率：" + e.getAnnualRate()
					+ "%\n原总利息：" + e.getInterestSum() + "元\n已收金额：" + e.getReceivedAmount()
					+ "元\n到期日：" + e.getExpiryDate() + "\n转让价：" + e.getCollectCapital() + "元");
			findViewById(R.id.inv_transfer_auction).setOnClickListener(TransferInfoActivity.this);
			findViewById(R.id.inv_transfer_report).setOnClickListener(TransferInfoActivity.this);
		}
	};

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Viewing auction records needs no login. The map passes opt 216 with key sign and this
		// transfer's sign as the value.
		if (v.getId() == R.id.inv_transfer_auction) {
			map.put("opt", "216");
			map.put("key", "sign");
			map.put("value", sign);
			UIManager.switcher(this, AuctionRecordActivity.class, map);
		} else if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			UIManager.getLoginDialog(this, R.string.please_login);
		} else {
			// Reached only when logged in. The report screen gets the transfer page type plus the
			// sign and borrower name kept from the reply.
			map.put(InvestReportActivity.PAGETYPE, InvestReportActivity.PAGETYPE_TRANSFER);
			map.put("sign", sign);
			map.put("borrowername", borrowerName);
			UIManager.switcher(this, InvestReportActivity.class, map);
		}
	}
}
