/*
 * Shows the account-security menu once the server reports which security items the user has set up
 * (request "138"). The status response fills both the visible list and the shared intent's boolean
 * extras. That intent is reused for every row tap, so each opened screen receives the paypass,
 * question, phone and email flags. Until a security question exists, every tap goes to the
 * question screen. Results from the question and trade-password screens update the flags in place
 * without a new request.
 */
package com.velnoria.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全：安全问题、安全手机、安全邮箱、交易密码、登录密码
 */
public class AccountSecurityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Indexed by list position in onItemClick, so the order must match the rows of
	 * account_security and account_security2; position 3 is routed separately.
	 */
	private Class[] classes = { SecurityAnsActivity.class, SecurityPhoneActivity.class,
			SecurityEmailActivity.class, AlterTranpwActivity.class,
			FindTransitonPWActivity.class, AlterloginpwActivity.class };
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Shared across taps: extras set by statusHandler and onActivityResult carry over to every
	 * screen started from it.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_security);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_security_title, true, 0, R.string.tv_back, 0);
		adapter = new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text, list);
		ListView listView = (ListView) findViewById(R.id.acct_security_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		Map<String, String> params = DataHandler.getNewParameters("138");
		params.put("user_id", "" + ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(Volley.newRequestQueue(this), params, this, statusHandler, true);
	}

	private void showList(boolean paypass) {
		list.clear();
		// paypass picks the labels: true shows account_security, false shows account_security2.
		list.addAll(Arrays.asList(getResources().getStringArray(
				paypass ? R.array.account_security : R.array.account_security2)));
		adapter.notifyDataSetChanged();
	}

	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getBoolean throws on a missing key, so processing stops at that key. Earlier extras
			// stay set; later ones keep their previous value, which is absent on first load and
			// read as false.
			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean paypass = json.getBoolean("payPasswordStatus");
				showList(paypass);
				intent.putExtra("paypass", paypass);
				intent.putExtra("question", json.getBoolean("SecretStatus"));
				intent.putExtra("phone", json.getBoolean("teleStatus"));
				intent.putExtra("email", json.getBoolean("emailStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 未设置安全问题时先设置安全问题
		if (!intent.getBooleanExtra("question", false)) {
			intent.setClass(this, SecurityAnsActivity.class);
			// 1177 and 1536 are the request codes matched in onActivityResult.
			startActivityForResult(intent, 1177);
		} else if (pos == 3) {
			intent.setClass(this, AlterTranpwActivity.class);
			startActivityForResult(intent, 1536);
		} else {
			intent.setClass(this, classes[pos]);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK sets the flag; the next tap then goes to the chosen screen instead of the
		// question screen.
		if (requestCode == 1177 && resultCode == RESULT_OK) {
			intent.putExtra("question", true);
		}
		if (requestCode == 1536 && resultCode == RESULT_OK) {
			intent.putExtra("paypass", true);
			// Once a trade password exists, the list switches to the account_security labels.
			showList(true);
		}
	}
}
