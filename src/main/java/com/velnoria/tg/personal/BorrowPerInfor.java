/*
 * Shows a borrower's profile and account history for one loan, fetched by a single Volley request
 * built in init and answered by initListen. The request carries command "196", the borrowId taken
 * from the launching intent and the logged-in user's id. initListen branches on the response's
 * error code and hands the -1 case to initData. initData masks the name and phone, formats the
 * date and money amounts, and fills the text views found in findViews. The queue created in init
 * is stopped in onDestroy.
 */
package com.velnoria.tg.personal;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowPerInfor extends BaseActivity {

	private RequestQueue requen;
	private Map<String, String> paraMap; // 请求参数
	private Map<String, String> paraMap2; // 请求参数
	private Map<String, Object> mData;

	/**
	 * tv_name to tv_city show the profile read from bid.user, while tv1 to tv8 show totals from
	 * accountInfo and historySituationMap.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8,tv_name,tv_age,tv_sex,tv_mobile,tv_time,tv_city;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so any view lookup made during the base setup
		// can find these views.
		setContentView(R.layout.activity_borrowper_infor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.invest_detail_borrowperinfor, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		tv_name= (TextView) this.findViewById(R.id.name);
		tv_age = (TextView) this.findViewById(R.id.age);
		tv_sex = (TextView) this.findViewById(R.id.sex);
		tv_mobile = (TextView) this.findViewById(R.id.mobile);
		tv_time = (TextView) this.findViewById(R.id.time);
		tv_city = (TextView) this.findViewById(R.id.city);
		
		tv1 = (TextView) this.findViewById(R.id.tv_1);
		tv2 = (TextView) this.findViewById(R.id.tv_2);
		tv3 = (TextView) this.findViewById(R.id.tv_3);
		tv4 = (TextView) this.findViewById(R.id.tv_4);
		tv5 = (TextView) this.findViewById(R.id.tv_5);
		tv6 = (TextView) this.findViewById(R.id.tv_6);
		tv7 = (TextView) this.findViewById(R.id.tv_7);
		tv8 = (TextView) this.findViewById(R.id.tv_8);

	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(BorrowPerInfor.this);
		BaseApplication ba = (BaseApplication) BorrowPerInfor.this.getApplication();
		paraMap = DataHandler.getNewParameters("196"); // 获取请求参数
		// borrowId must be present in the extras; whatever type it was stored as, it is turned
		// into a string here.
		String borrowId = BorrowPerInfor.this.getIntent().getExtras().get("borrowId").toString();
		paraMap.put("borrowId", borrowId + "");
		paraMap.put("userId", ba.getUser_2().getId() + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, initListen, null);
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// An error code of -2 opens the login dialog with the expired-login text, -1 is the
			// only code on which data are shown, and any other code shows the server's message as
			// a short toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BorrowPerInfor.this, R.string.please_login_expired);

			} else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(BorrowPerInfor.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void initData(JSONObject jobj) {
		
		try {
			JSONObject bid=(JSONObject) jobj.get("bid");
			JSONObject user = (JSONObject) bid.get("user");
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
			JSONObject time=(JSONObject) user.get("time");
			String name = user.get("name").toString();
			// Keeps the first two characters and adds four stars, so "abcdef" becomes "ab****";
			// the name needs at least two characters for substring to succeed.
			name=name.substring(0,2)+"****";
			tv_name.setText("昵称："+name);
			tv_age.setText("年龄：" +user.get("age").toString());
			tv_sex.setText("性别：" +user.get("sex").toString());
			String phone = user.get("mobile").toString();
			// Keeps the first three and last four characters, so "12345678901" becomes
			// "123****8901".
			phone = phone.substring(0, 3) + "****" + phone.substring(phone.length()-4, phone.length());
			tv_mobile.setText("手机：" + phone);		
			// The registration time is a nested object whose "time" field holds epoch
			// milliseconds, shown here as a yyyy-MM-dd date.
			tv_time.setText("注册时间："+sdf.format(new Date(time.getLong("time"))));
			tv_city.setText("所在地："+user.get("cityName").toString());

			JSONObject history= (JSONObject) jobj.get("historySituationMap");
			JSONObject accountInfo= (JSONObject) jobj.get("accountInfo");
		    // "#.00" always prints two decimals but no leading zero, so 1234.5 gives "1234.50"
		    // while 0 would give ".00"; that is why zero is written out as "0.00" below.
		    DecimalFormat df = new DecimalFormat("#.00");
		    double assets = Double.parseDouble(accountInfo.get("user_account").toString());
		    String assetsText = df.format(assets);
		    if(assets==0)
		    {
		    	tv1.setText("资产总额：0.00元");
		    }
		    else
		    {
		    	tv1.setText("资产总额：" + assetsText  + "元");
		    }
			// These history values are shown exactly as the server sends them, without the
			// two-decimal formatting used for tv1 and tv8.
			tv2.setText("待收款：" +history.get("receivingAmount").toString() + "元");
			tv3.setText("待付款：" +history.get("pendingRepaymentAmount").toString() + "元");
			tv4.setText("正常还款：" +history.get("normalRepaymentCount").toString() + "次");
			tv5.setText("逾期投标还清：" +history.get("overdueRepaymentCount").toString() + "元");
			tv6.setText("理财投标：" +history.get("financialCount").toString() + "笔");
			tv7.setText("成功借款：" +history.get("successBidCount").toString() + "次");
			
			 double loanAmount = Double.parseDouble(history.get("loanAmount").toString());
		     String loanText = df.format(loanAmount);
		    
		    // Same zero case as the asset total: without this branch the text would read ".00元".
		    if(loanAmount==0){
		    	   tv8.setText("借款总额：0.00元");
		    }else{
		    	   tv8.setText("借款总额：" + loanText  + "元");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in init once the screen is destroyed.
		requen.stop();
	}
}
