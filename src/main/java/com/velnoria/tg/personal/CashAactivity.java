/*
 * Shows a withdrawal screen for the logged-in user. onCreate builds the Volley queue and views,
 * then getUserInfo asks interface "145" for this user, and reqLisen fills the two amount labels
 * and installs a CashAdapter over the returned bank list. Tapping a card row marks it selected in
 * that adapter. The obtain-code and submit buttons send the same kind of request to their own
 * listeners. Every listener treats error code -1 as success, answers -2 (session expired) with a
 * login prompt, and shows any other code as a toast.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.personal.adapter.CashAdapter;
import com.velnoria.tg.personal.bean.WithdrawInfoBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 *
 */
public class CashAactivity extends BaseActivity implements View.OnClickListener{
	private BaseApplication application;//用户信息
	private RequestQueue requen;//请求
	private ListView mCard;//银行卡列表
	private CashAdapter adapter;
	private TextView money;//可提现金
	private TextView name;
	private RelativeLayout mAddBankCard;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		requen = Volley.newRequestQueue(this);
		TitleManager.showTitle(this, null, 0, true, 0, R.string.cash_title, 0);
		application=(BaseApplication) this.getApplicationContext().getApplicationContext();
		mCard=(ListView)findViewById(R.id.listview_card);
		mAddBankCard=(RelativeLayout)findViewById(R.id.add_bank_card);
		mAddBankCard.setOnClickListener(this);
		findViewById(R.id.obtain_code).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		money=(TextView)findViewById(R.id.money);
		name=(TextView)findViewById(R.id.name);
		
		// The request is asynchronous, so the labels and the list stay empty until reqLisen runs;
		// adapter is assigned only there.
		getUserInfo();
		mCard.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setSelectItem records the row, and notifyDataSetInvalidated makes the list
				// redraw every visible row so the highlight moves to the tapped card.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();				
			}			
		});
		
	}
	private void getUserInfo() {
		
		// The parameter map comes from DataHandler for interface "145", and the session user's id
		// is added as user_id; getBuildUrl turns the map into a GET URL (the body is null).
		Map<String, String> parameters = DataHandler.getParameters("145");
		parameters.put("user_id", application.getUser_2().getId());
		// Failures at the network level go to DataHandler's shared error listener, not to
		// reqLisen.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters),null,reqLisen,DataHandler.getEor(getApplicationContext()));

		
		requen.add(request);
	}
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if(JSONManager.getError(response)== -1){
				
				// fastjson maps the whole response object onto WithdrawInfoBean.
				WithdrawInfoBean withdrawInfo = JSON.parseObject(response.toString(), WithdrawInfoBean.class);
				// The name view shows the user balance and money shows the withdrawable amount;
				// appending "" turns each value into a string, so setText gets it as text.
				name.setText(withdrawInfo.getUserBalance()+"");
				money.setText(withdrawInfo.getWithdrawalAmount()+"");
				// Each successful response builds a new adapter, which drops any earlier
				// selection.
				adapter=new CashAdapter(getApplicationContext(),withdrawInfo.getBankList());
				mCard.setAdapter(adapter);
		
		}else if (JSONManager.getError(response) == -2) {
				final Dialog dialog = new Dialog(CashAactivity.this, R.style.alertView);
				// Pressing "确认" opens Login1Activity; cancelling dismisses and closes this screen,
				// because withdrawal needs a valid session.
				MyDialog.showAlertView(CashAactivity.this, 0,"您还没有登录或登录已过时，\n请重新登录", null, "取消", 
						new String[] {"确认"}, new MyDialog.OnAlertViewClickListener() {
				
					@SuppressLint("ShowToast")
					@Override
					public void confirm(String result) {
						if(result.equals("确认")){
							UIManager.switcher(CashAactivity.this, Login1Activity.class);
						}
					}		
				
					@SuppressLint("ShowToast")
					@Override
					public void cancel() {
						dialog.dismiss();
	                    finish();
					}});
		}else {
			// Only the numeric error code is shown, e.g. a reply with code 5 shows the toast "5".
			Toast.makeText(getApplicationContext(), JSONManager.getError(response)+"", 
					Toast.LENGTH_SHORT).show();
		}
	}
};
private Response.Listener<JSONObject> obtainCodeReqLisen = new Response.Listener<JSONObject>(){

	@Override
	public void onResponse(JSONObject response) {
		if(JSONManager.getError(response)== -1){
			
			WithdrawInfoBean withdrawInfo = JSON.parseObject(response.toString(), WithdrawInfoBean.class);
			
	}else if (JSONManager.getError(response) == -2) {
			Toast.makeText(CashAactivity.this,"登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
			UIManager.getLoginDialog(CashAactivity.this, R.string.please_login_expired);
	}else {
		Toast.makeText(getApplicationContext(), JSONManager.getError(response)+"", 
				Toast.LENGTH_SHORT).show();
	}
   }
};
private Response.Listener<JSONObject> submitReqLisen = new Response.Listener<JSONObject>() {

	@Override
	public void onResponse(JSONObject response) {
		if(JSONManager.getError(response)== -1){
			
			WithdrawInfoBean withdrawInfo = JSON.parseObject(response.toString(), WithdrawInfoBean.class);
			
	
	}else if (JSONManager.getError(response) == -2) {
			Toast.makeText(CashAactivity.this,"登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
			UIManager.getLoginDialog(CashAactivity.this, R.string.please_login_expired);

	}else {
		Toast.makeText(getApplicationContext(), JSONManager.getError(response)+"", 
				Toast.LENGTH_SHORT).show();
	}
}
};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.obtain_code:
			
			getObtainCode();
			break;
			
         case R.id.add_bank_card:
			
        	 // The card list is loaded only in onCreate, so a card added there does not appear
        	 // here until this activity is created again.
        	 Intent intent =new Intent(getApplicationContext(),AddBankCardActivity4.class);
        	startActivity(intent);
			break;
			
         case R.id.submit:
 			
        	 getSubmit();
 			break;

		default:
			break;
		}
	}
	private void getObtainCode() {
		
		Map<String, String> parameters = DataHandler.getParameters("145");
		parameters.put("user_id", application.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters),null,obtainCodeReqLisen,DataHandler.getEor(getApplicationContext()));

		
		requen.add(request);
		
	}
	private void getSubmit() {
		
		Map<String, String> parameters = DataHandler.getParameters("145");
		parameters.put("user_id", application.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters),null,submitReqLisen,DataHandler.getEor(getApplicationContext()));

		
		requen.add(request);
		
	}

}
