/*
 * Builds a loan-application form. onCreate requests product data for the intent's "id" and sets up
 * the form. The reply is parsed into ReleaseBorrow by baseHandler, and updateView then uses it to
 * fill the purpose spinner and the amount and rate hints. Watchers on the amount and rate fields
 * trim bad input as it is typed, and the checkbox is mirrored into protocolAgreed. The request
 * queue created in onCreate is stopped in onDestroy.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.adapter.CusSpinAdapter;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.BorrowPurpose;
import com.velnoria.tg.entity.ReleaseBorrow;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewvalueActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private EditText tittle, money, interest;
	private Spinner borrowuse, repaytype, deadline;
	private Spinner day, number;
	private List<String> listday, listnumber, listway, listtype, listdeadline;
	private CheckBox ck;
	private TextView intenest;

	private Button bt;
	/**
	 * As an int field this starts at 0, so the agreement counts as not given until the checkbox is
	 * ticked.
	 */
	int protocolAgreed;

	private ReleaseBorrow release;
	private RequestQueue requen;
	private CusSpinAdapter adadeadline;
	private CusSpinAdapter adapway;
	private CusSpinAdapter adatype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newvalue);
		TitleManager.showTitle(this, null, R.string.tv_newvalue, true, 0,
				R.string.tv_back, 0);
		// The queue is kept in a field so that onDestroy can stop it.
		requen = Volley.newRequestQueue(this);
		// Builds the parameter map for request "20", adds the product id passed in by the starting
		// intent, and hands over baseHandler to receive the reply.
		Map<String, String> mp = DataHandler.getNewParameters("20");
		mp.put("productId", getIntent().getStringExtra("id"));
		DataHandler.sendTrueRequest(requen, mp, this, baseHandler, false);
		// initView creates listway and adapway, which updateView appends to, so they must exist
		// before a reply is handled.
		initView();
	}

	private Handler baseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Expects msg.obj to be the JSON reply. fastjson maps it onto ReleaseBorrow through
			// its string form.
			final JSONObject response = (JSONObject) msg.obj;
			release = JSON.parseObject(response.toString(),
					ReleaseBorrow.class);
			updateView();
		}
	};

	private void initView() {
		findViewById(R.id.tv_serviceagreement).setOnClickListener(this);
		findViewById(R.id.bt_applyfor).setOnClickListener(this);

		intenest = (TextView) findViewById(R.id.tv_intenest);
		tittle = (EditText) findViewById(R.id.borrow_tittle);
		money = (EditText) findViewById(R.id.borrow_money);
		interest = (EditText) findViewById(R.id.ed_intenest);
		ck = (CheckBox) findViewById(R.id.checkBox1);
		day = (Spinner) findViewById(R.id.sp_borrowuse);
		number = (Spinner) findViewById(R.id.boro_limit);
		borrowuse = (Spinner) findViewById(R.id.sp_borrowuse);
		repaytype = (Spinner) findViewById(R.id.sp_repayment);
		deadline = (Spinner) findViewById(R.id.sp_deadline);
		// Keeps protocolAgreed in step with the checkbox: 1 when checked, 0 when not.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					protocolAgreed = 1;
				} else {
					protocolAgreed = 0;
				}
			}
		});
		money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();

				// a leading zero is rejected
				if (s.toString().length() == 1 && text.equals("0")) {
					Toast.makeText(getApplication(), "输入有误", Toast.LENGTH_SHORT)
							.show();
					// Clearing the Editable fires this watcher again with empty text, which passes
					// untouched. Only a lone "0" is cleared, so a value such as "05" entered in
					// one step stays.
					s.clear();
				}
			}
		});
		interest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String text = s.toString();
				int len = s.toString().length();
				// A lone "." or "0" as the whole text is cleared with a toast; after either clear,
				// temp below is empty and no trimming happens.
				if (len == 1 && text.equals(".")) {
					Toast.makeText(getApplication(), "输入有误", Toast.LENGTH_SHORT)
							.show();
					s.clear();
				}
				if (len == 1 && text.equals("0")) {
					Toast.makeText(getApplication(), "输入有误", Toast.LENGTH_SHORT)
							.show();
					s.clear();
				}
				// at most two integer digits and two decimal places
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// posDot <= 0 covers no dot (-1) and a leading dot (0). In that case only two
				// characters are kept, e.g. "123" loses index 2 and becomes "12". Each delete
				// re-enters afterTextChanged, so longer text is trimmed one character per pass.
				if (posDot <= 0) {
					if (temp.length() > 2) {
						s.delete(2, 3);
					}
				} else {
					// With a dot, digits beyond two after it are cut at posDot + 3: "1.234" has
					// posDot 1 and three decimals, so index 4 goes and "1.23" remains.
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}

				}

			}
		});

		// Each spinner list starts with a placeholder at index 0. The purpose list gets its other
		// entries only from the server reply, while repayment type and deadline are fixed here.
		listway = new ArrayList<String>();
		listway.add("请选择");
		adapway = new CusSpinAdapter(NewvalueActivity.this, listway);
		borrowuse.setAdapter(adapway);

		listtype = new ArrayList<String>();
		listtype.add("请选择");
		listtype.add("一次性还款");
		adatype = new CusSpinAdapter(NewvalueActivity.this, listtype);
		repaytype.setAdapter(adatype);

		listdeadline = new ArrayList<String>();
		listdeadline.add("请选择");
		listdeadline.add("1天");
		listdeadline.add("2天");
		listdeadline.add("3天");
		adadeadline = new CusSpinAdapter(NewvalueActivity.this, listdeadline);
		deadline.setAdapter(adadeadline);

	}

	/**
	 * Does nothing if the response could not be parsed into ReleaseBorrow. The loan purposes go
	 * after the placeholder.
	 */
	private void updateView() {
		if (release == null)
			return;
		for (BorrowPurpose bop : release.getPurpose()) {
			listway.add(bop.getName());
		}
		adapway.notifyDataSetChanged();

		// The amount hint shows the "limitRange" extra from the starting intent, not a value from
		// the reply.
		money.setHint("金额:" + getIntent().getStringExtra("limitRange")
				+ "(请输入正整数!)");
		// rate_range is a format string filled with the minimum and maximum rates and then read as
		// HTML, so the resource may carry markup.
		interest.setHint(Html.fromHtml(String.format(
				getString(R.string.rate_range),
				release.getMinInterestRate(), release.getMaxInterestRate())));

	}

	/**
	 * Only the service-agreement link is handled here. It opens LoanAgreementActivity with a title
	 * and opt "8" in the parameter map.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_serviceagreement:
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("title", getString(R.string.tv_protocol));
			p.put("opt", "8");
			UIManager.switcher(this,
					LoanAgreementActivity.class, p);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads when the screen goes away.
		requen.stop();
	}
}
