/*
 * First registration step: checks the name, password length and confirmation locally, then sends
 * request "9" with the name and the password from DataHandler.encrypt3DES. On success it opens
 * RegisterActivity for a result, passing the name. When that returns 100, this screen hands the
 * name back with the same code and closes. A loading dialog stays up while the request is pending
 * and is closed on both reply paths.
 */
package com.velnoria.tg.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第一步：设置用户名和登录密码，再到RegisterActivity验证手机
 */
public class LogingSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that marks RegisterActivity's result in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;
	private EditText mNameEt, mPwdEt, mConfirmEt;
	private RequestQueue mQueue;
	private Dialog dg;
	/**
	 * Kept in a field because onActivityResult needs the name after RegisterActivity returns.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loging_set);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.acct_loging_set_title, true, 0, R.string.tv_back, 0);
		mQueue = Volley.newRequestQueue(this);
		mNameEt = (EditText) findViewById(R.id.loging_set_name);
		mPwdEt = (EditText) findViewById(R.id.loging_set_pwd);
		mConfirmEt = (EditText) findViewById(R.id.loging_set_confirm);
		findViewById(R.id.loging_set_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed, but the password isn't, so spaces count toward its length.
		name = mNameEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Length limits are inclusive: 5 characters fail, 6 and 20 pass.
		if (pwd.length() < 6 || pwd.length() > 20) {
			Toast.makeText(this, "请输入6-20位登录密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation must match exactly, spaces included.
		if (!pwd.equals(mConfirmEt.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> parameters = DataHandler.getParameters("9");
		parameters.put("name", name);
		// The password is passed through encrypt3DES before it goes into the request parameters.
		parameters.put("pwd", DataHandler.encrypt3DES(pwd));
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// -1 from JSONManager.getError means success, as in the other requests
						// here.
						if (JSONManager.getError(response) == -1) {
							Intent intent = new Intent(LogingSetActivity.this, RegisterActivity.class);
							intent.putExtra("name", name);
							startActivityForResult(intent, REQUEST_REGISTER);
						} else {
							Toast.makeText(LogingSetActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						DataHandler.errorHandler(LogingSetActivity.this, error);
					}
				});
		// 30 second timeout and zero retries, so each tap sends the request at most once.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// A new loading dialog is made per tap and shown before the request is queued.
		dg = UIManager.getLoadingDialog(this, "请稍等...");
		dg.show();
		mQueue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功：把用户名交回登录页
		if (requestCode == REQUEST_REGISTER && resultCode == 100) {
			// The result carries only the name, under the same 100 code RegisterActivity returned.
			Intent intent = new Intent();
			intent.putExtra("name", name);
			setResult(100, intent);
			finish();
		}
	}

	private void dismiss() {
		// The isShowing check makes a second call, or one after the dialog is closed, do nothing.
		if (dg != null && dg.isShowing()) {
			dg.dismiss();
		}
	}
}
