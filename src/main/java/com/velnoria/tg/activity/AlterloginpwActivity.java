/*
 * Changes the login password with request "105". onClick checks the fields locally, then sends the
 * old and new passwords encrypted with DataHandler.encrypt3DES. On success it updates the
 * in-memory user's password, drops the saved one, hides the form and shows Findtpd4Fragment as the
 * completion view.
 */
package com.velnoria.tg.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.fragment.Findtpd4Fragment;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码：原密码+新密码，成功后显示完成页
 */
public class AlterloginpwActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwd, newPwd, confirmPwd;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alter_loginpw);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_alter_login_title, true, 0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		oldPwd = (EditText) findViewById(R.id.alter_login_old);
		newPwd = (EditText) findViewById(R.id.alter_login_new);
		confirmPwd = (EditText) findViewById(R.id.alter_login_confirm);
		findViewById(R.id.alter_login_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Final so the response listener encrypts the same value that was sent, even if the field
		// is edited meanwhile.
		final String pwd = newPwd.getText().toString();
		// Checks run in order and stop at the first failure, so only one toast appears.
		if (oldPwd.getText().toString().equals("")) {
			ToastManager.showShort(this, "请输入原登录密码");
			return;
		}
		// Length is counted in chars without trimming: a 5-char or 21-char entry is rejected, and
		// 6 through 20 pass.
		if (pwd.length() < 6 || pwd.length() > 20) {
			ToastManager.showShort(this, "请输入6-20位新登录密码");
			return;
		}
		if (!pwd.equals(confirmPwd.getText().toString())) {
			ToastManager.showShort(this, "两次输入不一致");
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("105");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		mp.put("oldpwd", DataHandler.encrypt3DES(oldPwd.getText().toString()));
		mp.put("newpwd", DataHandler.encrypt3DES(pwd));
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server's msg is shown for success and failure alike.
					ToastManager.showShort(AlterloginpwActivity.this, response.getString("msg"));
					// -1 means success; a response without "error" throws and is only logged.
					if (response.getInt("error") == -1) {
						// 自动登录用新密码；明文密码不保存，并清除以前保存的
						ComAsk.getUser(AlterloginpwActivity.this).setPwd(DataHandler.encrypt3DES(pwd));
						getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("USER_PSW").commit();
						findViewById(R.id.alter_login_form).setVisibility(View.GONE);
						// Added with a null argument into sliding_view, which stays visible after
						// the form is hidden.
						getSupportFragmentManager().beginTransaction()
								.add(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null)).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, this);
	}
}
