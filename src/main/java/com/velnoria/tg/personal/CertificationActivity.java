/*
 * Collects a real name and an ID number, sends them with the user id to interface "166", and
 * reports the server's message. A success response records isVerifyed, sets result code OK and
 * closes the screen, so the caller can tell that verification passed. findViews and setListener
 * override BaseActivity methods and are not called from this class. All result delivery goes
 * through doresult, from the response handler, the back button and the system back key.
 */
package com.velnoria.tg.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.HttpPostClient;

import java.util.Map;

import org.json.JSONObject;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CertificationActivity.class.getSimpleName();
	/**
	 * Custom result code returned to the caller instead of RESULT_OK.
	 */
	public static final int OK = 0x66;
	private EditText mNameEt, mIdEt;
	private RequestQueue mRequestQueue;
	private Button mSubmitBtn, mBackButton;
	private String gender, name, idNumber;
	private Dialog dg;
	/**
	 * Set only by a -1 response; both back paths check it before closing, so a passed verification
	 * is always reported.
	 */
	private boolean isVerifyed;//是否认证通过了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate.
		setContentView(R.layout.activity_certification);
		super.onCreate(savedInstanceState);
		mRequestQueue = Volley.newRequestQueue(this);
	};

	protected void findViews() {
		super.findViews();
		mBackButton = (Button) findViewById(R.id.icon_back_btn);
		mSubmitBtn = (Button) findViewById(R.id.act_certification_submit_btn);
		mNameEt = (EditText) findViewById(R.id.act_certification_realname_et);
		mIdEt = (EditText) findViewById(R.id.act_certification_id_et);
	};

	protected void setListener() {
		mBackButton.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.icon_back_btn:
			if(isVerifyed){
				doresult();
			}
			finish();
			break;
		case R.id.act_certification_submit_btn:
			doVerify();
			break;

		default:
			break;
		}
	}

	private void doVerify(){
		name = mNameEt.getText().toString();
		idNumber = mIdEt.getText().toString();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the length is checked: 17 or 19 characters are rejected, and any 18 characters are
		// accepted.
		if(TextUtils.isEmpty(idNumber)||idNumber.length()!=18){
			Toast.makeText(getApplicationContext(), "身份证号码输入不规范", Toast.LENGTH_SHORT).show();
			return;
		}
		
		sendRequest();
	}

	private void sendRequest() {
		Map<String, String> parameters = DataHandler.getParameters("166");
		// The same name is sent under both realName and name.
		parameters.put("realName", name);
		parameters.put("name", name);
		parameters.put("idNo", idNumber);
		parameters.put("id", BaseApplication.getInstance().getUser_2().getId());
		dg = UIManager.getLoadingDialog(this, "正在提交验证...");
		// Back can cancel the loading dialog, but a touch outside it cannot.
		dg.setCancelable(true);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
		// The built URL is also kept in the url field.
		url = DataHandler.getBuildUrl(parameters);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissDialog();
				Log.i(TAG, response.toString() + "");
				
				// Error code -1 means accepted. Any other code shows the server message and keeps
				// the screen open so the user can correct the input.
				if(JSONManager.getError(response) == -1){
					isVerifyed = true;
					Toast.makeText(CertificationActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
					doresult();
					finish();
				}else{
					Toast.makeText(CertificationActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new Response.ErrorListener() {
			@Override 
			public void onErrorResponse(VolleyError error) {
				// On a network error the dialog is only dismissed; no message is shown.
				dismissDialog();
			}
		});
		// 30-second timeout with zero retries, so a slow submission is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(1000*30,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	public String url;
	 Runnable run=new Runnable(){
		 
			@Override
			public void run() {
				String result= HttpPostClient.sendHttpClientPost(CertificationActivity.this, url, "utf-8");
				Message msg=new Message();
				msg.obj=result;
				hander.sendMessage(msg);
			}
		};
		
		Handler hander=new Handler()
		{
			
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				dg.dismiss();
				String msgResult = (String)msg.obj;
				try
				{
					JSONObject jobj = new JSONObject(msgResult);
					if(JSONManager.getError(jobj) == -1){
						Toast.makeText(CertificationActivity.this, "认证通过", Toast.LENGTH_LONG).show();
						finish();
					}else{					
						Toast.makeText(CertificationActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
					}
					
				}
				catch (Exception e) 
				{
					
				}			
			}		
			
		};
	private void dismissDialog(){
		// The check covers both cases: the dialog was never created, or it is already closed
		// because the user cancelled it.
		if(dg!=null&&dg.isShowing()){
			dg.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// 返回键
		if(isVerifyed){
			doresult();
		}
		super.onBackPressed();
	}
	
	private void doresult(){
		// No data Intent is returned; the caller gets only the code 0x66.
		setResult(OK, null);
	}

}
