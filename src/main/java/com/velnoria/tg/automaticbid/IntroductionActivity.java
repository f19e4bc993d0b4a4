/*
 * Shows an investment plan's name, term, start time and end time from the starting intent's
 * extras, and opens AgreementActivity with the "pact" extra when the service agreement link is
 * tapped.
 */
package com.velnoria.tg.automaticbid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

public class IntroductionActivity extends BaseActivity implements
		View.OnClickListener {
	private Map<String, Object> mData;
	private TextView tt,date,stime,etime,tv_xy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduction2);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.excuse_xdetailsa, true, 0,
				R.string.tv_back, 0);
		// initView must run before initdate, because initdate writes into the text views that
		// initView finds.
		initView();
		initdate();

	}

	private void initdate() {
		Bundle bundle = getIntent().getExtras();
		// The "title" extra must be present, since calling toString on a missing value throws.
		String title = bundle.getString("title").toString();
		tt.setText("计划名称:"+title);
		// A missing "period" reads as 0; a period of 6 shows "计划期限:6个月".
		int period = bundle.getInt("period");
		date.setText("计划期限:"+period+"个月");
		String startTime = (String) bundle.get("startTime");
		String endTime = (String) bundle.get("endTime");
		stime.setText("开始时间:"+startTime);
		etime.setText("截止时间："+endTime);
	}

	private void initView() {
		tt = (TextView) findViewById(R.id.tittle);
		date = (TextView) findViewById(R.id.term);
		stime = (TextView) findViewById(R.id.statime);
		etime = (TextView) findViewById(R.id.endtime);
		tv_xy = (TextView) findViewById(R.id.service_agreement);
		tv_xy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the agreement link is registered with this listener, so every click copies the
		// "pact" string into new extras for AgreementActivity.
		String pact = this.getIntent().getExtras().getString("pact");
		Bundle extras = new Bundle();
		extras.putString("pact", pact);
		Intent i = new Intent(IntroductionActivity.this,AgreementActivity.class);
		i.putExtras(extras);
		startActivity(i);
	}


}
