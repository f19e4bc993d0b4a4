/*
 * Shows the details of one bill. init sends a request built from parameter set "36", the billId
 * passed by the previous screen and the logged-in user's id, and initData fills the text views
 * from the parsed reply. Clicks on three rows open further bill screens with the same billId. The
 * hotline row fetches the service number once through parameter set "128", caches it in hotline
 * and opens the dialer with it.
 */
package com.velnoria.tg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.FinancialBillDetailData;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-投资-账单中心-账单详情
 */
public class FinancialBillDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Filled only when the detail reply reports success; null before that.
	 */
	private FinancialBillDetailData mData;//数据Object
	
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financia_bill_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrow_bill_detail_title, true, 0, R.string.tv_back, 0);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		findViewById(R.id.financia_bill_detail_cur_bill_detail).setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_dueDate).setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_cur_bill_history).setOnClickListener(this);
		findViewById(R.id.financia_bill_detail_hotline).setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		super.init();
		// One queue serves both the detail request and the hotline request.
		requestQueue = Volley.newRequestQueue(this);
		// 请求数据
		Map<String, String> p = DataHandler.getParameters("36");
		// 从上一个页面中取出billId的参数
		String billId = getIntent().getExtras().getString("billId");
		p.put("billId", billId);
		BaseApplication ba = (BaseApplication) getApplication();
		p.put("user_id", ba.getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this));
		requestQueue.add(request);
	}
	
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};
	
	private void initData(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -2) {// 登录失效   -1表示数据正确
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		}else if(JSONManager.getError(jobj) != -1){
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		}else{
			// fastjson maps the whole reply object onto FinancialBillDetailData by property name.
			mData = JSON.parseObject(jobj.toString(), FinancialBillDetailData.class);
			((TextView)findViewById(R.id.financia_bill_detail_billTitle)).setText(mData.getBillTitle());//设置标题
			((TextView)findViewById(R.id.financia_bill_detail_billNo)).setText(mData.getBillNo());//设置账单号
			((TextView)findViewById(R.id.financia_bill_detail_platformName)).setText(mData.getPlatformName());//设置平台名称
			((TextView)findViewById(R.id.financia_bill_detail_hotline)).setText(mData.getHotline());//设置客服电话
			((TextView)findViewById(R.id.financia_bill_detail_info)).setText("感谢您使用"+mData.getPlatformName()+"借贷服务，我平台客服专线："+mData.getHotline()+" 竭诚为您服务！");//设置平台info
			((TextView)findViewById(R.id.financia_bill_detail_userName)).setText("尊敬的"+mData.getUserName()+"用户");//设置用户名
			// Drops the last two characters of the bill date, e.g. a ten-character value keeps its
			// first eight; a value shorter than two characters throws.
			String billdate = mData.getBillDate().substring(0, mData.getBillDate().length()-2);
			((TextView)findViewById(R.id.financia_bill_detail_cur_bill_billDate)).setText(billdate);//设置账单日
		}
	}
	
	@Override
	public void onClick(View v) {
		// A fresh map per click carries the same billId to whichever screen opens; the hotline row
		// does not use it.
		Map<String, Object> map = new HashMap<String, Object>();
		//从上一界面获取billId传下去
		map.put("billId", getIntent().getExtras().getString("billId"));
		
		switch (v.getId()) {
		case R.id.financia_bill_detail_cur_bill_detail:
				UIManager.switcher(this, CurrentBillActivity.class,map);//当期账单
				break;
		case R.id.financia_bill_detail_dueDate:
				UIManager.switcher(this, CurrentBorrowDetail.class,map);//当期借款
				break;
		case R.id.financia_bill_detail_cur_bill_history:
				UIManager.switcher(this, HistoryRepaymentActivity.class,map);//历史还款
				break;
		case R.id.financia_bill_detail_hotline:
			getContactAndDial();
				break;
		default:
				break;
		}
	}
	
	/**
	 * Cached after the first successful lookup, so later taps dial without another request.
	 */
	private String hotline = null;
	private Dialog dialog;
	/**
	 * 打开拨号UI
	 */
	private void getContactAndDial(){
		if(hotline!=null){
			doDial();
		} else {
			Map<String, String> paraMap = DataHandler.getNewParameters("128");
			// The toast only warns; the loading dialog and the request still go ahead.
			if (!DataHandler.isNetworkConnected(this)) {
				Toast.makeText(getApplicationContext(), "无法连接到网络", Toast.LENGTH_LONG).show();
			}
			dialog = UIManager.getLoadingDialog(this, "正在获取客服号码...");
			// The back key can dismiss the dialog, but a touch outside it cannot.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					dismissDialog();
					L.v("客服热线--------" + response.toString());
					try {
						// The number is stored and dialed only when error is -1; any other code
						// shows the server's message.
						if (response.getInt("error") == -1) {//任务完成
							hotline = response.getString("hotline");
							doDial();
						} else {
							Toast.makeText(getApplicationContext(), JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// JSON errors, such as a missing "hotline" field, are only printed, and
						// nothing is dialed.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DataHandler.errorHandler(FinancialBillDetailActivity.this, error);
				}
			});
			requestQueue.add(request);
		}
	}
	
	protected void doDial() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// Numbers of five characters or fewer are ignored; for longer ones the dialer opens with
		// the number filled in, but no call is placed.
		if (hotline.length() > 5) {
			intent.setData(Uri.parse("tel:" + hotline));
			startActivity(intent);
		} 
	}
	
	private void dismissDialog() {
        // Guards against a dialog that was never created or has already been dismissed, e.g. after
        // the user backed out of it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
	}
}
