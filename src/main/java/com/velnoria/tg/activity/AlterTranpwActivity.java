/*
 * Asks the server (request "138") whether the user already has a trade password. It then places
 * SetTransFragment in the sliding_view container, in MODIFY mode if one exists and SET mode if
 * not. The container shows nothing until that response arrives.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.fragment.SetTransFragment;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/修改交易密码，成功后返回RESULT_OK
 */
public class AlterTranpwActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_host);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_alter_trans_title, true, 0, R.string.tv_back, 0);
		Map<String, String> params = DataHandler.getNewParameters("138");
		params.put("user_id", "" + ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(Volley.newRequestQueue(this), params, this, statusHandler, true);
	}

	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A response without payPasswordStatus throws JSONException, which is only logged,
				// so the container stays empty.
				boolean paypass = ((JSONObject) msg.obj).getBoolean("payPasswordStatus");
				getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view,
						SetTransFragment.getNewInstance(paypass ? SetTransFragment.MODIFY : SetTransFragment.SET)).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
