/*
 * Login screen. findViews and setListener wire the account field, the password field and four
 * buttons, and onCreate prefills the fields from the "user_info" preferences. A login tap
 * validates the input, then sends one Volley GET that carries the 3DES-encrypted password and the
 * push identifiers. init must create mQueue before any request, and onDestroy stops it. On
 * success, setUserInfo caches the parsed User, saves the response and account name, and routes to
 * MainActivity2 or UnlockGesturePasswordActivity. On failure, the user sees the server message or
 * the error goes to DataHandler.errorHandler.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.MainActivity2;
import com.velnoria.tg.activity.UnlockGesturePasswordActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.manager.UserRefreshManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登入页面
 * 
 */
public class Login1Activity extends BaseActivity implements View.OnClickListener
{

	public static final String TAG = Login1Activity.class.getSimpleName();
	private final String USER_PHONE = "USER_PHONE";//account,  phone
	private final String PSW = "USER_PSW";
	private TextView mRegTv, mFindTv;
	private EditText mPhoneEt, mPwdEt;
	private String mPhoneString, mPwdStr;
	private Button mLoginBtn,mBackButton;
	private RequestQueue mQueue;
	private Dialog dg;
	/**
	 * Links the registration screen launched from onClick to the account prefill in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE = 11;
	private String userId;//推送唯一标识
	private String channelId;//推送唯一标识
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login3);
		super.onCreate(savedInstanceState);
		// The push identifiers are read once here. setUserInfo later overwrites "userId" with the
		// logged-in user's id, so later logins send that value instead.
		SharedPreferences pre_tuisong = getSharedPreferences("pre_tuisong", Context.MODE_PRIVATE);
		userId = pre_tuisong.getString("userId", "");
		channelId = pre_tuisong.getString("channelId", "");
		// 设置账号密码记录
		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String phone = preferences.getString(USER_PHONE, "");
		String psw = preferences.getString(PSW, "");
		// mPhoneEt and mPwdEt are assigned only in findViews, so findViews must have run by this
		// point for these setText calls to work.
		if (!TextUtils.isEmpty(phone))
		{
			mPhoneString = phone;
			mPhoneEt.setText(mPhoneString);
		}

		// setUserInfo removes the PSW entry after every successful login, so this branch fills the
		// password only while a PSW value is still stored.
		if (!TextUtils.isEmpty(psw))
		{
			mPwdStr = psw;
			mPwdEt.setText(mPwdStr);
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void findViews()
	{
		mLoginBtn = (Button) findViewById(R.id.act_login_btn);
		mRegTv = (TextView) findViewById(R.id.act_login_reg_tv);
		mFindTv = (TextView) findViewById(R.id.act_login_find_tv);
		mBackButton = (Button)findViewById(R.id.icon_back_btn);

		View viewPhoneView = findViewById(R.id.act_login_phone_layout);
		mPhoneEt = (EditText) viewPhoneView.findViewById(R.id.layout_content_et);
		TextView mPhoneText = (TextView)viewPhoneView.findViewById(R.id.layout_name_tv);
		mPhoneText.setVisibility(View.GONE);

		SpannableString ss = new SpannableString("用户名/手机号");// 定义hint的值
		// 15 with dip set to true sizes the hint at 15dp over its full length, whatever the
		// field's own text size is.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPhoneEt.setHint(ss);


		View viewPwdView = findViewById(R.id.act_login_pwd_layout);
		mPwdEt = (EditText) viewPwdView.findViewById(R.id.layout_content_et);
		TextView mPwdText = (TextView) viewPwdView.findViewById(R.id.layout_name_tv);
		mPwdText.setVisibility(View.GONE);
		// With the six-character minimum in inputOk, accepted passwords are 6 to 20 characters
		// long.
		mPwdEt.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(20) });
		mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

		SpannableString ss_pwd = new SpannableString("登录密码");// 定义hint的值
		AbsoluteSizeSpan ass_pwd = new AbsoluteSizeSpan(15, true);
		ss_pwd.setSpan(ass_pwd, 0, ss_pwd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPwdEt.setHint(ss_pwd);

	}

	@Override
	protected void setListener()
	{
		mLoginBtn.setOnClickListener(this);
		mRegTv.setOnClickListener(this);
		mFindTv.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	private void doLogin()
	{
		if(inputOk())
		{
            Map<String, String> paras = DataHandler.getParameters("1");
            paras.put("name", mPhoneString);
            // Only the 3DES-encrypted form of the password goes into the URL; userId and channelId
            // are the values read in onCreate.
            paras.put("pwd", DataHandler.encrypt3DES(mPwdStr));
            paras.put("userId", userId);
            paras.put("deviceType", "3");
            paras.put("channelId", channelId);
            dg = UIManager.getLoadingDialog(Login1Activity.this, "登录中...");
            // The back key can close the dialog while the request keeps running. The null and
            // isShowing checks in dismissDialog then let the later callback run without a showing
            // dialog.
            dg.setCancelable(true);
            dg.setCanceledOnTouchOutside(false);
            dg.show();
            String url = DataHandler.getBuildUrl(paras);
            Log.d(TAG, "login request");
            // With a null body, Volley sends this as a GET, so every parameter travels in the URL.
            JsonObjectRequest request = new JsonObjectRequest(url, null, succeedRespon, error);
            // 30-second timeout and zero retries, so a slow login is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy
                    .DEFAULT_BACKOFF_MULT));
            mQueue.add(request);
		}
	}

	private void dismissDialog()
	{
		if (dg != null && dg.isShowing())
			dg.dismiss();
	}

	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject jobj)
		{
			dismissDialog();
			Log.i(TAG, jobj.toString());
			// -1 is the success code. Any other value shows the server's message and leaves the
			// user on this screen.
			if (JSONManager.getError(jobj) == -1)
			{
				setUserInfo(jobj);
			} else
			{
				Toast.makeText(Login1Activity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Response.ErrorListener error = new Response.ErrorListener()
	{

		@Override
		public void onErrorResponse(VolleyError volleyError)
		{
			dismissDialog();
			DataHandler.errorHandler(Login1Activity.this, volleyError);
		}
	};

	private boolean inputOk()
	{
		mPhoneString = getEtText(mPhoneEt);
		mPwdStr = getEtText(mPwdEt);
		// The account is checked first, so each attempt shows at most one toast.
		if (TextUtils.isEmpty(mPhoneString))
		{
			Toast.makeText(this, "请输入登入账号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mPwdStr) || mPwdStr.length() < 6)
		{
			Toast.makeText(this, "登入密码不符合规范", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public String getEtText(EditText et)
	{
		return et == null ? "" : et.getText().toString();
	}

	@Override
	public void init()
	{
		mQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only resultCode 100 for REQUEST_CODE fills the account field, using the "name" extra
		// returned by LogingSetActivity. Every other result is passed to the superclass unchanged.
		switch (resultCode)
		{
		case 100:
			switch (requestCode)
			{
			case REQUEST_CODE:
				mPhoneEt.setText(data.getStringExtra("name"));
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.icon_back_btn:
			backToMain();
			break;
		case R.id.act_login_btn:
			doLogin();
			break;
		case R.id.act_login_reg_tv:
			startActivityForResult(new Intent(this, LogingSetActivity.class), REQUEST_CODE);
			break;
		case R.id.act_login_find_tv:
			UIManager.switcher(this, FindPasswordActivity.class);
			break;
		}
	}

	private void backToMain()
	{
		Intent intent = new Intent(this, MainActivity2.class);
		// MainActivity2 gets index 0. This screen is not finished here, so it stays on the back
		// stack.
		intent.putExtra("index",0);
		startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		// Back never just closes the login screen; it always opens MainActivity2.
		backToMain();

	}

	private void setUserInfo(JSONObject jobj)
	{
		// The password is read again from the field, not taken from mPwdStr, and encrypted, so the
		// in-memory User holds only the encrypted form.
		String pwd = mPwdEt.getText().toString();
		BaseApplication app = (BaseApplication) getApplication();
		User user = JSON.parseObject(jobj.toString(), User.class);
		Log.e(TAG, user.toString());
		String phone = user.getUsername();
		user.setPwd(DataHandler.encrypt3DES(pwd));
		app.setUser(user);

		SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The full response is stored under "user_info" next to the account name, and the PSW
		// entry is removed.
		editor.putString("user_info", jobj.toString());
		editor.putString(USER_PHONE, phone);
		editor.remove(PSW);// 不保存明文密码，并清除以前保存的

		// commit writes synchronously, so the preferences are on disk before the navigation below.
		editor.commit();

		// 存取当前id给推送使用

		SharedPreferences pre_tuisong = getSharedPreferences("pre_tuisong", Context.MODE_PRIVATE);

		pre_tuisong.edit().putString("userId", user.getId()).commit();

		UserRefreshManager.getInstance().setVerify(true);

		// When a gesture pattern is saved, every other activity in app.activitys is finished
		// before MainActivity2 opens. Without a pattern, the user goes to
		// UnlockGesturePasswordActivity and those activities stay open.
		if (BaseApplication.getInstance().getLockPatternUtils().savedPatternExists())
		{
			for (Activity activity : app.activitys)
			{
				if (activity != this)
				{
					activity.finish();
				}
			}
			UIManager.switcher(this, MainActivity2.class);
		} else
		{
			UIManager.switcher(this, UnlockGesturePasswordActivity.class);
		}

		// This screen finishes on both paths, so pressing back on the next screen cannot return to
		// the login form.
		finish();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the dispatchers of the queue created in init, so no further queued requests are
		// processed.
		mQueue.stop();
	}
}
