/*
 * Password page of the flow. It checks the new password and its confirmation, then sends the
 * encrypt3DES result together with the phone number stored on the activity, in a request built
 * from parameter set "6". A loading dialog stays up until either the success or the error listener
 * dismisses it. An error value of -1 moves the activity to page 2; any other value shows the
 * server message and keeps this page.
 */
package com.velnoria.tg.personal.pager;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.personal.FindPasswordActivity;
import com.velnoria.tg.utils.VUtil;

import java.util.Map;

import org.json.JSONObject;

public class SetPasswordPager extends BasePager implements View.OnClickListener{
	private EditText mPwdEt;
	private EditText mConfirmPwdEt;
	private Button mConfirmPwdBtn;
	private Dialog dg;
	public SetPasswordPager(FindPasswordActivity activity, View view) {
		super(activity, view);
	}

	@Override
	protected void initViews() {
		mPwdEt= findView(R.id.layout_pwd_et);
		mConfirmPwdEt=findView(R.id.layout_confirm_pwd_et);
		mConfirmPwdBtn=findView(R.id.layout_next_btn);
		mConfirmPwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_next_btn:
		// This appears on every tap, before validation, so it can show together with a validation
		// message.
		ToastManager.showShort(mActivity, "若您的交易密码与登入密码相同，建议您返回重新设置");
			doNext();
			break;
		}
	}
	private void doNext() {
		// Only the first condition that fails is reported. Input that VUtil.trView flags, or that
		// is shorter than 6 characters, is rejected here; for example, a 5-character entry fails.
		if(VUtil.trView(mPwdEt)||mPwdEt.getText().toString().length()<6){
			ToastManager.showShort(mActivity, "请输入6-20位数字和字母组成的新密码");
		}else if(VUtil.trView(mConfirmPwdEt)){
			ToastManager.showShort(mActivity, "请确认新密码");
		}else if(!mPwdEt.getText().toString().equals(mConfirmPwdEt.getText().toString())){
			ToastManager.showShort(mActivity, "两次输入不一致");
		}else{
			Map<String, String> parameters = DataHandler.getParameters("6");
			parameters.put("cellPhone", mActivity.getCellPhone());
			parameters.put("newpwd", DataHandler.encrypt3DES(mPwdEt.getText().toString()));
			JsonObjectRequest jsonrq=new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, reqLisen, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						DataHandler.errorHandler(mActivity, error);
					}
				});
			// The back key can close the dialog but a touch outside cannot; both listeners dismiss
			// it when the request ends.
			dg=UIManager.getLoadingDialog(mActivity, "请稍等...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			mActivity.add(jsonrq);
		}
	}
	/**
	 * A field initializer assigns this, so it is set only after initViews has run; it is first
	 * used once a click passes validation.
	 */
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			dismissDialog();
			if (JSONManager.getError(response)==-1) {
				mActivity.onNext(2);
			}else{
				Toast.makeText(mActivity, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * The guard skips the call when no dialog was ever created or the dialog is already closed.
	 */
	private void dismissDialog() {
		if(dg!=null&&dg.isShowing()){
			dg.dismiss();
		}
	}
}
