/*
 * Lets the user request a cash withdrawal to one of their bank cards. On creation it sends two
 * requests through DataHandler. One reply fills the balance views and the card spinner, and
 * decides whether the trade-password field or a set-password button is shown. The other reply
 * fills the security list and stores status flags as extras on the shared intent field. Submitting
 * sends a check request from doCommit; an error -1 reply opens a confirm dialog, whose confirm
 * button calls doWithdrawCash to send the final request, and that reply resets the form and
 * refreshes the balances.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.activity.AlterTranpwActivity;
import com.velnoria.tg.activity.AlterloginpwActivity;
import com.velnoria.tg.activity.FindTransitonPWActivity;
import com.velnoria.tg.activity.SecurityAnsActivity;
import com.velnoria.tg.activity.SecurityEmailActivity;
import com.velnoria.tg.activity.SecurityPhoneActivity;
import com.velnoria.tg.adapter.CardSpinnerAdp;
import com.velnoria.tg.engine.ComAsk;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.CreditCard;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.newui.MyDialog;
import com.velnoria.tg.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * Single Volley queue used by every request on this screen; it is stopped in onDestroy.
	 */
	private RequestQueue requen;
	private EditText amount;
	private Button button;
	private List<String> list;
	private ArrayAdapter<String> accountSecurityAdapter;
	private EditText transPw;
	private int index;
	private TextView bankInfo;
	private CardSpinnerAdp adapter2;
	private Spinner bankCard;
	private int amountLimit=100;
	private Button actionButton;
	/**
	 * Reused for every screen launched from here. Its boolean extras "question", "paypass",
	 * "phone" and "email" are shared state: statusHandler and onActivityResult set them, and
	 * onClick and onItemClick read "question" to choose where to go.
	 */
	private Intent intent;
	/**
	 * Indexed by list position in onItemClick, so this order must match the order of entries in
	 * the security string arrays; onClick uses index 4 directly.
	 */
	private Class[] classes={SecurityAnsActivity.class, SecurityPhoneActivity.class,
			 SecurityEmailActivity.class, AlterTranpwActivity.class,
			 FindTransitonPWActivity.class, AlterloginpwActivity.class};
	private Button setTransPass;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0,R.string.tv_back,R.string.withraw_record);
		
		initView();
		// The queue must exist before initInfo, which sends a request through it.
		requen = Volley.newRequestQueue(this);
		initInfo();
		// Starts empty; statusHandler appends entries from a string array when the status reply
		// arrives.
		list=new ArrayList<>();
		accountSecurityAdapter=new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text,list);
		ListView listView=(ListView) findViewById(R.id.account_secu_list);
		listView.setAdapter(accountSecurityAdapter);
		listView.setOnItemClickListener(this);
		intent=new Intent();
		// Status query whose reply goes to statusHandler. The user id comes from ComAsk.getUser
		// here, while the other requests read BaseApplication.getUser_2.
		Map<String, String> params = DataHandler.getNewParameters("138");
		params.put("user_id", ""+ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(requen, params, this, statusHandler, true);
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		setTransPass=(Button) findViewById(R.id.setTransPass);
		setTransPass.setOnClickListener(this);
		amount=(EditText)findViewById(R.id.withdraw_amount);
		bankInfo=(TextView)findViewById(R.id.withdraw_bk_info);
		transPw=(EditText)findViewById(R.id.withdraw_pw);
		LinearLayout right=(LinearLayout)findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		bankCard=(Spinner)findViewById(R.id.withdraw_spinner);
		// Position 0 always holds a placeholder card, so real cards start at position 1 and every
		// selection check treats position 0 as no card chosen.
		adapter2=new CardSpinnerAdp(this, new ArrayList<CreditCard>());
		adapter2.add(new CreditCard("请选择提现银行卡"));
		bankCard.setAdapter(adapter2);
		
		button=(Button)findViewById(R.id.withdraw_ok);
		button.setOnClickListener(this);
		amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s .toString();
				// A lone "." is rejected and the field is cleared.
				if ((s.toString().length()==1&&text.equals("."))) {
					Toast.makeText(getApplication(), "输入有误", Toast.LENGTH_SHORT).show();
					s.clear();
				}

				// at most 8 integer digits, or 2 digits after the decimal point
				String temp = s.toString();
				// posDot <= 0 covers both no dot (-1) and a leading dot. For example, typing a
				// ninth digit into "12345678" gives length 9, and delete(8, 9) removes it. With
				// "12.345", posDot is 2 and 6-2-1 = 3 > 2, so delete(5, 6) drops the "5". Each
				// call removes only one character, one per keystroke.
				int posDot = temp.indexOf(".");
				if (posDot <= 0){
					if(temp.length()>8) {
						s.delete(8, 9);
					} 
				} else {
					 if(temp.length()-posDot-1>2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				}
		});
	}
	

	/**
	 * Its reply goes to initialHandler, which loads the balances and cards and sets up the
	 * password controls.
	 */
	private void initInfo() {

		Map<String, String> p = DataHandler.getNewParameters("145");
		BaseApplication b=(BaseApplication) getApplication();
		p.put("user_id", b.getUser_2().getId()+"");
		DataHandler.sendTrueRequest(requen, p, this, initialHandler, true);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_ok:
			// Only an empty amount is caught here; the card and password checks happen in
			// doCommit.
			if(amount.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入提现金额", Toast.LENGTH_SHORT).show();
			}else{
				doCommit();
			}
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, WithdrawRecordActivity.class);
			break;
		case R.id.setTransPass:
			// If the security question has already been answered, this goes to classes[4] with
			// code 2056. Otherwise it first goes to SecurityAnsActivity with 1177, whose OK result
			// sets "question" to true.
			boolean question = intent.getBooleanExtra("question", false);
			if(question){
				intent.setClass(this, classes[4]);
				startActivityForResult(intent, 2056);
			}else{
				intent.setClass(this, SecurityAnsActivity.class);
				startActivityForResult(intent, 1177);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both results that end with a trade password set (2056 and 1536) swap the set-password
		// button for the password field and enable submit.
		if((requestCode==2056||requestCode==1536)&&resultCode==RESULT_OK){
			findViewById(R.id.setTransPass).setVisibility(View.GONE);
			transPw.setVisibility(View.VISIBLE);
			button.setEnabled(true);
		}
		
		if(requestCode==1177&&resultCode==RESULT_OK){
			intent.putExtra("question", true);
			L.d("*******************************"+intent.getBooleanExtra("question", false));
		}
		// After 1536, the list is rebuilt from account_security, the same array statusHandler uses
		// when a pay password exists.
		if(requestCode==1536&&resultCode==RESULT_OK){
			intent.putExtra("paypass", true);
			L.d("*******************************"+intent.getBooleanExtra("paypass", false));
			String[] strs = getResources().getStringArray(R.array.account_security);
			list.clear();
			for(int i=0;i<strs.length;i++){
				list.add(strs[i]);
			}
			accountSecurityAdapter.notifyDataSetChanged();
			return;
		}
	}
	/**
	 * Builds the check request. Its reply goes to requestListener rather than to a Handler, and
	 * the withdrawal itself is sent only after the user confirms.
	 */
	private void doCommit(){
	Map<String, String> p = DataHandler.getNewParameters("195");
	BaseApplication b=(BaseApplication) getApplication();
	p.put("user_id", b.getUser_2().getId()+"");
		EditText[] values = {amount, transPw};
		String[] tags={"提现金额","交易密码"};
		String[] keys={"amount","payPassword"};
		if(bankCard.getSelectedItemPosition()==0){
			ToastManager.showShort(this, "请选择银行卡");
			return;
		}
		// values, tags and keys are parallel arrays, and index 1 is the password, which is
		// encrypted with encrypt3DES before it is stored. The first empty field gets focus and a
		// prompt, and nothing is sent.
		for (int i = 0; i < values.length; i++) {
			String text = values[i].getText().toString();
			if (text.equals("")) {
				values[i].requestFocus();
				ToastManager.showShort(this, "请输入"+tags[i]);
				return;
			} else {
				if (i == 1) {
					text = DataHandler.encrypt3DES(text);
				}
				p.put(keys[i], text);
			}
		}
	
		if (bankCard.getSelectedItemPosition() == 0) {
			ToastManager.showShort(this, "请选择银行卡");
			return;
		}
		
		
		// Spinner.getSelectedItemId returns the adapter's getItemId for the selection, so the bank
		// id sent depends on CardSpinnerAdp.
		p.put("bankId", bankCard.getSelectedItemId()+"");
		JsonObjectRequest jsonRequest = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, requestListener, DataHandler.getEor(getApplicationContext()));
		// 30-second timeout with zero retries, so a slow request is never sent twice.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				 30000, 0,
        	    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jsonRequest);

}
	
	private Response.Listener<JSONObject> requestListener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Only -1 leads on to the real withdrawal, via the confirm button of a dialog showing
			// the server message. -2 opens Login1Activity, -3 only shows the message, and any
			// other code does nothing.
			int error = JSONManager.getError(response);
			if (error == -1) {
				final Dialog dialog = new Dialog(WithdrawCashActivity.this, R.style.alertView);
				MyDialog.showAlertView(WithdrawCashActivity.this, 
						0, JSONManager.getMsg(response), null, "取消", new String[] { "确认" }, new MyDialog.OnAlertViewClickListener() {
							@SuppressLint("ShowToast")
							@Override
							public void confirm(String ask) {
								if (ask.equals("确认")) {
									doWithdrawCash();
								}
							}
                     @SuppressLint("ShowToast")
						@Override
                    	 public void cancel() {
    						dialog.dismiss();
    					}
						});
			} else if (error == -2) {
				Toast.makeText(WithdrawCashActivity.this, "用户登入已过期，请重新登入", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(WithdrawCashActivity.this, Login1Activity.class);
				startActivity(intent2);
			}else if (error == -3) {
				Toast.makeText(WithdrawCashActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private 	Handler statusHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Assumes msg.obj is the JSONObject reply; a missing key raises JSONException, which
			// is only printed.
			JSONObject json = (JSONObject) msg.obj;
			try {
				// payPasswordStatus picks which array fills the list. The list is appended to, not
				// cleared.
				boolean paypass = json.getBoolean("payPasswordStatus");
				String[] strs;
				if(paypass){
					 strs = getResources().getStringArray(R.array.account_security);
				}else{
					 strs = getResources().getStringArray(R.array.account_security2);
				}
			for(int i=0;i<strs.length;i++){
				list.add(strs[i]);
			}
			accountSecurityAdapter.notifyDataSetChanged();
			
			// Stored so that later clicks and activity results can route on these flags.
			intent.putExtra("paypass", paypass);
			intent.putExtra("question", json.getBoolean("SecretStatus"));
			intent.putExtra("phone", json.getBoolean("teleStatus"));
			intent.putExtra("email", json.getBoolean("emailStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	private Handler initialHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject json= (JSONObject) msg.obj;
			try {
				TextView totalAmount= (TextView) findViewById(R.id.totalAmount);
				TextView restAmount= (TextView) findViewById(R.id.restAmount);
				totalAmount.setText(T.parseDouble(json.getDouble("userBalance")));
				restAmount.setText(T.parseDouble(json.getDouble("withdrawalAmount")));
				// fastjson turns bankList into CreditCard objects, which are appended after the
				// placeholder.
				List<CreditCard> allCardList=JSON.parseArray(json.getJSONArray("bankList").toString(), CreditCard.class);
				adapter2.addAll(allCardList);
				adapter2.notifyDataSetChanged();
				// The selection listener is attached only after the cards are loaded.
				bankCard.setOnItemSelectedListener(WithdrawCashActivity.this);
				boolean status = json.getBoolean("payPasswordStatus");
				// The submit button is enabled here when a trade password exists. Otherwise the
				// password field is hidden and setTransPass is shown, and submit stays as the
				// layout defines it until a set-password result arrives.
				if(status){
					button.setEnabled(true);
				}else{
					transPw.setVisibility(View.GONE);
					View button=findViewById(R.id.setTransPass);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(WithdrawCashActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	private Handler commitHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject json=(JSONObject) msg.obj;
			// Resets the form. Selecting position 0 also clears bankInfo through onItemSelected.
			ToastManager.showShort(WithdrawCashActivity.this, "提现成功！");
			amount.setText("");
			transPw.setText("");
			bankCard.setSelection(0);
			try {
				TextView totalAmount= (TextView) findViewById(R.id.totalAmount);
				TextView restAmount= (TextView) findViewById(R.id.restAmount);
				totalAmount.setText(T.parseDouble(json.getDouble("userBalance")));
				restAmount.setText(T.parseDouble(json.getDouble("withdrawalAmount")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Broadcast so that other screens listening for this action reload the user data.
			sendBroadcast(new Intent("com.velnoria.tg.refresh_user"));
		}
	};
	
	/**
	 * 提现申请
	 * bankId
	 * amount
	 * */
	private void doWithdrawCash() {
		// Builds a fresh map from the current field values instead of reusing the one from
		// doCommit, then adds type "1" to it.
		Map<String, String> p = DataHandler.getNewParameters("144");
		BaseApplication b=(BaseApplication) getApplication();
		p.put("user_id", b.getUser_2().getId()+"");
		if(bankCard.getSelectedItemPosition()==0){
			ToastManager.showShort(this, "请选择银行卡");
			return;
		}
		p.put("bankId", bankCard.getSelectedItemId()+"");
		EditText[] values = {amount, transPw};
		String[] tags={"提现金额","交易密码"};
		String[] keys={"amount","payPassword"};

		for (int i = 0; i < values.length; i++) {
			String text = values[i].getText().toString();
			if (i == 1) {
				text = DataHandler.encrypt3DES(text);
			}
			if (text.equals("")) {
				values[i].requestFocus();
				ToastManager.showShort(this, "请输入"+tags[i]);
				return;
			} else {
				p.put(keys[i], text);
			}
		}

	
		p.put("type","1");
		DataHandler.sendTrueRequest(requen, p, this, commitHandler, true);
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the placeholder, so the card details are cleared.
		if(position==0){
			bankInfo.setText("");
		}else{
			
			CreditCard card = adapter2.getItem(position);
			bankInfo.setText("银行名称："+card.getBankName()+"\n账号："+card.getAccount()+"\n收款人："+card.getAccountName());
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Until the security question is answered, every item leads to SecurityAnsActivity with
		// 1177. Afterwards, position 3 opens AlterTranpwActivity for result 1536, and any other
		// position opens classes[pos] with no result expected.
		boolean question = intent.getBooleanExtra("question", false);
		if(question){
			if(pos==3){
				intent.setClass(this, AlterTranpwActivity.class);
				startActivityForResult(intent, 1536);
			}else{
				intent.setClass(this, classes[pos]);
				startActivity(intent);
			}
		}else{
			intent.setClass(this, SecurityAnsActivity.class);
			startActivityForResult(intent, 1177);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so queued requests are no longer dispatched after the screen closes.
		requen.stop();
	}
}
