/*
 * Lets the user choose between two borrowing types. onCreate fetches the product list (action
 * "18") into mData through hand, and netWorthIndex records which item has loanType "2". Each
 * onResume checks the account (action "3"): with no real name it opens certification, and error -2
 * offers a login. Tapping ll_1 opens the loan application. Tapping ll_2 sends action "19" for the
 * product at netWorthIndex; handlers parses the details and opens PubBorrowActivity with its id
 * and limitRange. The queue requen is created in requestData, so onCreate must run before realname
 * and onClick use it.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.activity.PubBorrowActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.AccountInforamtion;
import com.velnoria.tg.entity.BorrowProductDetails;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowJumpActivity extends BaseActivity implements android.view.View.OnClickListener {
	private User user = BaseApplication.getInstance().getUser_2();
	private LinearLayout mortgage;
	private LinearLayout networth;
	private AccountInforamtion mAccountInforamtion;
	private List<Map<String, Object>> mData; 
	private RequestQueue requen;
	private Map<String, Object> child;
	private BorrowProductDetails borrow;
	private String limitRange;
	/**
	 * Starts at 0, so if no item has loanType "2", the first item is used. If several do, the last
	 * one wins.
	 */
	int netWorthIndex;
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only what == 200 is handled. netWorthIndex indexes this page, and it matches mData
			// because requestData starts mData empty.
			if(msg.what==200){
				JSONObject job=(JSONObject) msg.obj;
					try {
						// With totalNum of 0 nothing is added, leaving mData empty, which onClick
						// treats as a network failure.
						if(job.getInt("totalNum")>0){
							JSONArray pageArr=job.getJSONArray("list");
							for(int i=0;i<pageArr.length();i++){
								Map<String,Object> m=JSONManager.getMapForJson(pageArr.getJSONObject(i));
								mData.add(m);
								// A missing loanType throws and is caught. Items already added
								// stay in mData and the rest of the page is skipped.
								if(pageArr.getJSONObject(i).getString("loanType").equals("2")){
									netWorthIndex=i;
								}
							} 
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					} 
			}
		}
	};
	/**
	 * No what check: every message's obj is treated as BorrowProductDetails JSON text.
	 */
	private Handler handlers = new Handler(){
		public void handleMessage(Message msg){
			String info=msg.obj.toString();
			L.d(info);
			borrow = JSON.parseObject(msg.obj.toString(), BorrowProductDetails.class);
			 limitRange = borrow.getLimitRange();
			child = mData.get(netWorthIndex);
			Intent it = new Intent(BorrowJumpActivity.this,PubBorrowActivity.class);
			 // A missing id concatenates to the text "null", so only an id that is itself empty
			 // fails this test.
			 if (!(child.get("id")+"").equals("") && !limitRange.equals("")) {
				 it.putExtra("id", child.get("id")+"");
					it.putExtra("limitRange", limitRange);
					startActivity(it);
					
	        }else{
	        	ToastManager.showShort(BorrowJumpActivity.this, "网络异常");
	        }
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowjump);
		TitleManager.showTitle(this, null, R.string.tv_borrowtype, true, 0,R.string.tv_back, 0);
		initView();
		requestData();
	}
	@Override
	public void onResume() {
		super.onResume();
		realname();
	}
	@SuppressWarnings("unused")
	private void realname(){
		// Action "3" with the user id; no error listener is given.
		Map<String, String> parameters = DataHandler.getParameters("3");
		parameters.put("id", user.getId());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response){
				// -1 means the account loaded, -2 means not logged in or the session expired, and
				// anything else gives a network toast.
				if(JSONManager.getError(response)==-1){
					processResponse(response);
				}else if (JSONManager.getError(response) ==-2){
					final Dialog dialog=new Dialog(BorrowJumpActivity.this,R.style.alertView);
				       MyDialog.showAlertView(BorrowJumpActivity.this, 0, "您没有登录\n或登录已过时，请重新登录",null, "取消",new String[] {"确认"}, new MyDialog.OnAlertViewClickListener() {

							@SuppressLint("ShowToast")
							@Override
							public void confirm(String result) {
								// Confirm opens the login screen; cancel closes this screen.
								if(result.equals("确认")){
								UIManager.switcher(BorrowJumpActivity.this, Login1Activity.class);
								}
							}

							@SuppressLint("ShowToast")
							@Override
							public void cancel() {
								dialog.dismiss();
								finish();
							}
						});
				}else {
					Toast.makeText(BorrowJumpActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				}
			}
		}, null);
		// Uses the queue created in requestData, which onCreate calls before onResume.
		requen.add(jsonObjectRequest);
	}
	private void processResponse(JSONObject response){
		// Runs on every onResume, so coming back without a real name opens certification again.
		mAccountInforamtion=JSON.parseObject(response.toString(), AccountInforamtion.class);
		if(mAccountInforamtion!=null){
			if(TextUtils.isEmpty(mAccountInforamtion.getRealName())){
				Toast.makeText(getApplicationContext(), "请先进行实名认证", Toast.LENGTH_LONG).show();
				startActivity(new Intent(BorrowJumpActivity.this,CertificationActivity.class));
			}
		}
	}
	private void requestData(){
		// A fresh list on each call keeps netWorthIndex, which indexes one page, in line with
		// mData.
		mData = new ArrayList<Map<String,Object>>();
		requen = Volley.newRequestQueue(this);
		Map<String,String> param=DataHandler.getNewParameters("18");
		// The reply reaches hand as message 200.
		DataHandler.sendListRequest(requen, param, this,hand);
	}
	private void initView(){
		mortgage = (LinearLayout) findViewById(R.id.ll_1);
		networth = (LinearLayout) findViewById(R.id.ll_2);
		mortgage.setOnClickListener(this);
		networth.setOnClickListener(this);
	}		
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_1:
			UIManager.switcher(this, Loan_applicationActivity.class);
			break;
		case R.id.ll_2:
			// An empty list means the product request has not succeeded. Returning here keeps
			// mData.get(netWorthIndex) from throwing.
			if(mData.size()==0){
				ToastManager.showShort(BorrowJumpActivity.this,"网络异常,请检查网络连接");
				return;
			}
			BaseApplication ba=(BaseApplication) getApplication();
			Map<String, Object> child = mData.get(netWorthIndex);
			// Action "19" asks for the details of the chosen product for this user.
			Map<String,String>par=DataHandler.getNewParameters("19");
			par.put("productId", child.get("id")+"");
			par.put("id", ba.getUser_2().getId()+"");
			// The reply is handled by handlers. It goes through the screen's one queue.
			DataHandler.sendTrueRequest(requen, par, this, handlers,false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue shared by all three requests.
		requen.stop();
	}
}
