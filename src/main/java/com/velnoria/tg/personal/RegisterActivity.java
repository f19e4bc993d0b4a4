/*
 * Drives a registration screen in three steps: a worker thread loads an image captcha and its
 * randomID, the user sends phone and image code to request an SMS code, and then sends phone and
 * SMS code to register. Captcha loads go through a raw thread and back to the main thread via
 * hander. The SMS and register calls are Volley JSON requests on one queue. A successful SMS
 * request unlocks submit and starts a 60-second countdown on the SMS button, driven by a Timer
 * posting to handler. A successful registration returns result code 100 to the caller and
 * finishes.
 */
package com.velnoria.tg.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.ProtocolActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.ImageManager;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.HttpPostClient;
import com.velnoria.tg.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button mBackButton;
	private ImageView imgbt;
	private EditText imgCodeEt;
	/**
	 * Single Volley queue created in onCreate, shared by the SMS-code and register requests.
	 */
	private RequestQueue requen;
	private EditText mLayoutContentEt;
	private EditText mLayoutContentCode;
	private EditText mperson;// 姓名
	private EditText mpassword;// 密码
	private String pasd;
	private Button mActLoginBtn;
	private Button mActLoginSubmit;
	private CheckBox cb;
	private CheckBox checkBox;
	private EditText imged;
	public String str_edimgcode;
	public String str_ednumcode;
	private TextView agreement;
	// 倒计时
	private final int totalSeconds = 60;
	/**
	 * Seconds left on the SMS button countdown; initTimer sets it to totalSeconds and each handler
	 * tick decrements it on the main thread.
	 */
	private int count;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Receives countdown ticks from the Timer thread; created in initHandler, which onCreate calls
	 * before any countdown can start.
	 */
	private Handler handler;

	private static final String TAG = "RegisterActivity";
	private String userName;
	/**
	 * Captcha URL built by getImg and read by run on its worker thread, so getImg must set it
	 * before starting the thread.
	 */
	public String url;
	private String phone;// 电话号码
	private String imgCode;
	private boolean isGeting;// 是否正在获取验证码
	/**
	 * Id of the captcha image last shown, sent with the typed image code in the SMS request; stays
	 * null until a captcha load succeeds.
	 */
	public String randomID;
	/**
	 * Mirrors the agreement checkbox, 1 when checked and 0 when not; submit is refused while it is
	 * 0.
	 */
	int protocolAgreed = 0;// 协议同意变量
	/**
	 * Worker-thread body for captcha loading: performs the blocking POST and hands the raw result
	 * string to hander, because views may only be touched on the main thread.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// 这里写耗时操作
			String result = HttpPostClient.sendHttpClientPost(RegisterActivity.this, url, "utf-8");
			Message msg = new Message();
			msg.obj = result;
			hander.sendMessage(msg);// 发送消息
		}
	};
	/**
	 * Created during construction on the main thread, so its no-argument constructor binds it to
	 * the main looper and handleMessage runs there. An error value of -1 from JSONManager counts
	 * as success, as everywhere in this activity; any parse failure leaves the old image and
	 * randomID in place.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接受消息
			super.handleMessage(msg);
			String msgResult = (String) msg.obj;

			try {
				// 转换成json数据处理
				JSONObject jobj = new JSONObject(msgResult);
				if (JSONManager.getError(jobj) == -1) {

					try {
						// 字段缺失时抛出 JSONException
						jobj.getString("randomID");
						jobj.getString("imgUrl");
						// imgUrl is relative to DataHandler.DOMAIN; randomID is replaced only when
						// the joined string passes StringUtil.isUrl, so the shown image and stored
						// id change together.
						String url_img = DataHandler.DOMAIN + jobj.getString("imgUrl");
						if (StringUtil.isUrl(url_img)) {
							ImageManager.getInstance().displayImage(url_img, imgbt, ImageManager.getNewsHeadOptions());
							randomID = jobj.getString("randomID");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		requen = Volley.newRequestQueue(this);
		userName = getIntent().getStringExtra("name");
		// getImg may run before initView because the reply is handled on the main looper, which
		// cannot deliver it until onCreate returns and imgbt is set.
		getImg();
		initView();
		initHandler();

	}

	private void getImg() {
		Map<String, String> parameters = DataHandler.getParameters("-1");
		url = DataHandler.getBuildUrl(parameters);
		new Thread(run).start();
	}

	private void initHandler() {
		// Each message is one second: with count starting at 60, the first tick shows 59秒后重新获取 and
		// the sixtieth reaches 0, cancels the timer and re-enables the button.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				count--;
				if (count == 0) {
					timer.cancel();
					mActLoginBtn.setEnabled(true);
					mActLoginBtn.setBackgroundResource(R.drawable.selector_btn_yzm2);
					mActLoginBtn.setText("重新获取验证码");
				} else {
					mActLoginBtn.setText(count + "秒后重新获取");
				}

			}
		};
	}

	private void initView() {
		mLayoutContentEt = (EditText) findViewById(R.id.layout_content_et2);// 电话号码
		mLayoutContentCode = (EditText) findViewById(R.id.layout_content_code);// 验证码
		imgCodeEt = (EditText) findViewById(R.id.ed_imgbtn);// 图形验证码
		imgbt = (ImageView) findViewById(R.id.act_login_imgbtn);// 图形验证码
		checkBox = (CheckBox) findViewById(R.id.checkBox1);// 同意协议
		mActLoginBtn = (Button) findViewById(R.id.act_login_btn);// 获得验证码
		mActLoginSubmit = (Button) findViewById(R.id.act_login_submit);// 下一步
		agreement = (TextView) findViewById(R.id.tv_serviceagreement);
		agreement.setOnClickListener(this);

		// Submit stays disabled until an SMS-code request succeeds in reqLisen.
		mActLoginSubmit.setEnabled(false);
		mActLoginSubmit.setBackgroundResource(R.drawable.selector_btn_yzm);

		mActLoginSubmit.setOnClickListener(this);
		mActLoginBtn.setOnClickListener(this);
		mBackButton = (Button) findViewById(R.id.icon_back_btn);
		mBackButton.setOnClickListener(this);
		imgbt.setOnClickListener(this);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					protocolAgreed = 1;
				} else {
					protocolAgreed = 0;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back_btn:
			finish();
			break;

		case R.id.act_login_btn:
			phone = mLayoutContentEt.getText().toString().trim();
			imgCode = imgCodeEt.getText().toString().trim();// 图形验证码
			// Both fields are required; when both are empty, only the phone message is shown.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(imgCode)) {
				// randomID is whatever the last successful captcha load stored.
				requestSmsCode(phone, imgCode, randomID);
			} else {
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(imgCode)) {
					Toast.makeText(getApplicationContext(), "图形验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;
		case R.id.tv_serviceagreement:
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("title", getString(R.string.tv_protocol));
			p.put("opt", "8");
			UIManager.switcher(this, ProtocolActivity.class, p);
			break;

		case R.id.act_login_submit:
			String code = mLayoutContentCode.getText().toString().trim();// 验证码
			// The phone is read again here, so a number edited after the SMS request is the one
			// that gets submitted.
			phone=mLayoutContentEt.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(protocolAgreed==0){
				Toast.makeText(getApplicationContext(), "请阅读示例服务协议并勾选确认", Toast.LENGTH_SHORT).show();
				return;
			}
			
			submit(phone, code);
			break;

		// Tapping the captcha image loads a new image and a new randomID.
		case R.id.act_login_imgbtn:
			getImg();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求验证码
	 * 
	 * @param phone
	 *            手机号码
	 */
	private void requestSmsCode(String phone, String img, String ids) {
		// Drops taps while a request is pending; both the success and error listeners clear the
		// flag.
		if (!isGeting) {
			isGeting = true;
			Map<String, String> parameters = DataHandler.getParameters("4");
			parameters.put("randomID", ids);
			parameters.put("registerHtml", "register");
			parameters.put("code", img);
			parameters.put("cellPhone", phone);
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, reqLisen,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isGeting = false;
							DataHandler.errorHandler(getApplicationContext(), error);
						}
					});
			// 30-second timeout with zero retries, so a slow request is not sent a second time.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);

		}
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			isGeting = false;
			Log.d(TAG, "response" + response);
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
				mActLoginSubmit.setBackgroundResource(R.drawable.selector_login_btn);
				mActLoginSubmit.setEnabled(true);
				// Only a successful SMS request starts the countdown and locks the SMS button.
				initTimer();// 验证码计时

			} else {
				// On a rejected request a fresh captcha is fetched and the typed image code
				// cleared, so the next attempt pairs with the new image.
				getImg();
				imgCodeEt.setText("");
				Toast.makeText(getApplicationContext(), JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}

	};

	// 提交
	private void submit(String mobile, String mobileCode) {
		Map<String, String> parameters = DataHandler.getParameters("2");
		parameters.put("mobile", mobile);
		parameters.put("mobileCode", mobileCode);
		// userName comes from the name extra of the launching intent and is null when that extra
		// is absent.
		parameters.put("name", userName);
		parameters.put("deviceType", "3");

		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, reqLisenSubmit,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						DataHandler.errorHandler(getApplicationContext(), error);
					}
				});
		// The dialog is kept in dg so both listeners and onDestroy can close it through dismiss.
		dg = UIManager.getLoadingDialog(RegisterActivity.this, "正在提交注册...");
		dg.setCancelable(true);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
	}

	// 提交
	private Response.Listener<JSONObject> reqLisenSubmit = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			dismiss();
			Log.d(TAG, "response" + response);
			if (JSONManager.getError(response) == -1) {
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				intent.putExtra("boolean", "t");
				// Result code 100 with extra boolean set to t tells the caller that registration
				// succeeded.
				RegisterActivity.this.setResult(100, intent);
				finish();

			} else {
				Toast.makeText(getApplicationContext(), JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 验证码计时
	 */
	private void initTimer() {
		count = totalSeconds;

		mActLoginBtn.setEnabled(false);
		mActLoginBtn.setBackgroundResource(R.drawable.selector_btn_yzm);
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// 需要做的事:发送消息
				Message message = handler.obtainMessage(3);
				handler.sendMessage(message);
			}
		};
		// Date(100000) lies in the past, so Timer fires the first tick at once and then every 1000
		// ms; ticks run on the Timer thread and only post to handler.
		timer.schedule(timerTask, new Date(100000), 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-showing submit dialog so it does not outlive the activity.
		dismiss();
	}

	private Dialog dg;

	private void dismiss() {
		// The null check covers the case where submit was never called.
		if (dg != null && dg.isShowing()) {
			dg.dismiss();
		}
	}

}
