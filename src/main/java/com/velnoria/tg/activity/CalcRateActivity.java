/*
 * Computes the projected return and per-period repayment schedule for a loan from values passed in
 * the launching intent. init builds a request from parameter set "22", copies amount, rate, term
 * and bonus fields from the extras, and sends it through a new Volley queue. resultListen then
 * fills the summary text views and the schedule list from the reply. repayType is parsed once in
 * init and kept in a field so that the response handler can pick the matching repayment-method
 * label.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.adapter.CalcHuanKuangAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CalcHuanKuanEntity;
import com.velnoria.tg.entity.CalcRateEntity;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 借款标的收益计算：用标的参数(op22)计算收益和每期还款计划
 */
public class CalcRateActivity extends BaseActivity {
	/**
	 * Repayment method taken from the extras. Only 1 to 3 map to a label in resultListen; other
	 * values leave that label as the layout set it.
	 */
	private int repayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calc_rate);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_calc_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		Bundle b = getIntent().getExtras();
		repayType = StringManager.parseInt(b.get("repayType"));
		Map<String, String> p = DataHandler.getParameters("22");
		// Each extra is turned into text with + "", so a missing key is sent as the text "null"
		// rather than being left out.
		p.put("amount", b.get("amount") + "");
		p.put("apr", b.get("apr") + "");
		p.put("deadline", b.get("deadline") + "");
		p.put("repayType", repayType + "");
		// periodUnit 1为天，其它按月
		p.put("loadType", "1".equals(b.get("periodUnit") + "") ? "1" : "2");
		p.put("bonus_type", b.get("bonus_type") + "");
		p.put("bonus", b.get("bonus") + "");
		p.put("award_scale", b.get("award_scale") + "");
		Volley.newRequestQueue(this).add(new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
				resultListen, DataHandler.getEor(this)));
	}

	private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Any error code other than -1 counts as failure: the server message is shown as a
			// toast and no view is changed.
			if (JSONManager.getError(jobj) != -1) {
				Toast.makeText(CalcRateActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
				return;
			}
			CalcRateEntity data = JSON.parseObject(jobj.toString(), CalcRateEntity.class);
			setText(R.id.tv_calc_amount, StringManager.parseDouble(data.getAmount()) + " 元");
			setText(R.id.tv_calc_rateSum, StringManager.parseDouble(data.getEarning()) + " %");
			setText(R.id.tv_calc_interest, StringManager.parseDouble(data.getInterest()) + " 元");
			setText(R.id.tv_calc_award, StringManager.parseDouble(data.getAward()) + " 元");
			// Labels are indexed by repayType - 1, so repayType 2 selects tv_calc_monPay1 and
			// repayType 3 selects tv_calc_monPay2.
			int[] types = { R.string.tv_calc_monPay0, R.string.tv_calc_monPay1, R.string.tv_calc_monPay2 };
			if (repayType >= 1 && repayType <= 3) {
				setText(R.id.tv_calc_monPay_type, getString(types[repayType - 1]));
			}
			setText(R.id.tv_calc_monPay, StringManager.parseDouble(data.getMonPay()) + " 元");
			setText(R.id.tv_calc_sum, StringManager.parseDouble(data.getSum()) + " 元");
			setText(R.id.tv_calc_serviceFee, "(扣除" + StringManager.parseDouble(data.getServiceFee()) + "元管理费)");
			((ListView) findViewById(R.id.inv_calc_list)).setAdapter(new CalcHuanKuangAdapter(CalcRateActivity.this,
					JSON.parseArray(jobj.optJSONArray("list").toString(), CalcHuanKuanEntity.ChildHuanKuan.class)));
		}
	};

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
