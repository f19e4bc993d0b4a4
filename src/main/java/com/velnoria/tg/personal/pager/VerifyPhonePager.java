/*
 * Phone-verification page of the flow. It asks for a code for the entered phone with parameter set
 * "4" and then runs a 60-second resend countdown. It then submits the phone and code with set "5";
 * on success it stores the phone on the activity and moves to page 1. The countdown uses a Timer
 * whose ticks post message 3 to a Handler, and the Handler decrements count and updates the send
 * link. isGeting blocks a second code request while one is in flight, and every request shares the
 * loading dialog held in dg.
 */
package com.velnoria.tg.personal.pager;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.StringManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.FindPasswordActivity;
import com.velnoria.tg.utils.VUtil;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VerifyPhonePager extends BasePager implements View.OnClickListener{
	private EditText mPhoneEt;
	private EditText mVCodeEt;
	private TextView mSendTv;
	private Button mNextBtn;
	private User user;
	private Handler handler;
	/**
	 * Seconds left in the resend countdown. Each successful code request sets it to totalSeconds,
	 * and each handler message lowers it by one.
	 */
	private int count;
	private Timer timer;
	private TimerTask timerTask;
	private Dialog dg;
	private boolean isGeting;
	private final int totalSeconds = 60;

	public VerifyPhonePager(FindPasswordActivity activity, View view) {
		super(activity, view);
		user = BaseApplication.getInstance().getUser_2();
		// This runs after the super constructor has already called initViews. That order is safe
		// because ticks start only after a code request succeeds.
		initHandler();
	}

	private void initHandler() {
		// The Handler is built without an explicit Looper, so handleMessage runs on the thread
		// that constructed this pager, not on the Timer thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Example: count starts at 60, so the first tick shows 59 and the 60th tick
				// reaches 0 and stops the countdown.
				count--;
				if (count == 0) {
					// Cancelling stops further ticks from the Timer that the latest initTimer call
					// created.
					timer.cancel();
					mSendTv.setEnabled(true);
					mSendTv.setText(mActivity.getResources().getString(
							R.string.get_verify_num));

				} else {
					mSendTv.setText(count + "秒后重新获取");
				}
			};
		};
	}

	@Override
	protected void initViews() {
		mPhoneEt = findView(R.id.layout_phone_et);
		mVCodeEt = findView(R.id.layout_code_et);
		mSendTv = findView(R.id.layout_send_tv);
		mNextBtn = findView(R.id.layout_next_btn);
		mSendTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_send_tv:
			sendCode();
			break;
		case R.id.layout_next_btn:
			doNextStep();
			break;
		}
	}

	private void doNextStep() {
		String phone = mPhoneEt.getText().toString();
		// The warning appears only when isMobileNO rejects the number and isBadCellphone also
		// returns true; any other input goes on to the code check.
		if(!StringManager.isMobileNO(phone)&&StringManager.isBadCellphone(phone)){ 
			Toast.makeText(mActivity,mActivity.getResources().getString(R.string.please_input_right_phone),Toast.LENGTH_SHORT).show();
		}else if(VUtil.trView(mVCodeEt)){
			ToastManager.show(mActivity, "请输入验证码");
		}else{
			Map<String, String> p = DataHandler.getParameters("5");
			p.put("cellPhone", phone);
			p.put("randomCode", mVCodeEt.getText().toString());
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
					nextReqList,new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							DataHandler.errorHandler(mActivity, error);
						}});
			// A 30-second timeout with zero retries means a slow request is not sent a second
			// time.
			request.setRetryPolicy(new DefaultRetryPolicy(
						30 * 1000, 0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			dg=UIManager.getLoadingDialog(mActivity, "请稍等...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			mActivity.add(request);
		}
	}

	private Response.Listener<JSONObject> nextReqList = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			dismissDialog();
			if (JSONManager.getError(response)==-1) {
				// The phone is read from the field again at response time, so the stored number is
				// the field's current text.
				mActivity.setCellPhone(mPhoneEt.getText().toString());
				mActivity.onNext(1);
			}else{
				// A rejected code ends the countdown and re-enables the send link at once so that a
				// new code can be requested.
				if (timer != null) {
					timer.cancel();
					handler.removeMessages(3);
				}
				mSendTv.setEnabled(true);
				mSendTv.setText(mActivity.getResources().getString(R.string.get_verify_num));
				Toast.makeText(mActivity, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void sendCode() {
		String phone=mPhoneEt.getText().toString();
		// This uses the same phone check as doNextStep.
		if(!StringManager.isMobileNO(phone)&&StringManager.isBadCellphone(phone)){
			Toast.makeText(mActivity,mActivity.getResources().getString(R.string.please_input_right_phone),Toast.LENGTH_SHORT).show();
		}else if(!isGeting){
			isGeting=true;
			Map<String, String> p = DataHandler.getParameters("4");
			p.put("cellPhone",phone );
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p), null, reqLisen,new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							DataHandler.errorHandler(mActivity, error);
							// Resetting the flag here lets the user request a code again after a
							// network error.
							isGeting=false;
						}});
			dg=UIManager.getLoadingDialog(mActivity, "请稍等...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			request.setRetryPolicy(new DefaultRetryPolicy(
					30 * 1000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mActivity.add(request);
		}
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The flag is cleared before the result is checked, so any server reply allows a new
			// request.
			isGeting = false;
			dismissDialog();
			if(JSONManager.getError(response)==-1){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tv_verify_code), Toast.LENGTH_LONG).show();
			// The link stays disabled during the countdown and is re-enabled only where the
			// running Timer is cancelled. This keeps a second Timer from starting while one is
			// active.
			count=totalSeconds;
			mSendTv.setEnabled(false);
			initTimer();
			}else{
				Toast.makeText(mActivity, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// handleMessage does not inspect the what value 3; only removeMessages(3) relies
				// on it when the countdown is stopped early.
				Message msg = handler.obtainMessage(3);
				handler.sendMessage(msg);
			}
		};
		// The start date lies in the past, so the countdown ticks start right away.
		timer.schedule(timerTask, new Date(100000), 1000);
	}

	/**
	 * The guard skips the call when no dialog was ever created or the dialog is already closed,
	 * since several callbacks may reach it.
	 */
	private void dismissDialog() {
		if(dg!=null&&dg.isShowing()){
			dg.dismiss();
		}
	}
}
