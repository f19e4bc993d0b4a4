/*
 * Prepares and launches a payment for an amount passed in the intent. onCreate shows the amount
 * and sends a request (action "175") with the user id and amount. reqLisen stores the signed order
 * fields from the reply, shows them, locks the amount and enables the pay button. A click builds a
 * PayOrder from those stored fields and the on-screen fields, in the mode chosen by pay_type_flag
 * (set from the options menu), and hands its JSON to MobileSecurePayer. The result comes back to
 * mHandler as message 1, which shows a dialog based on ret_code. The order fields written by
 * reqLisen and pay_type_flag are the state shared between these steps.
 */
package com.velnoria.tg.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.TitleManager;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.Md5Algorithm;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends Activity {
	/**
	 * Read once from the application when the activity is constructed; its id is sent with the
	 * order request.
	 */
	private User user = BaseApplication.getInstance().getUser_2();
	private Button jump_btn;
	private String oid_partner;
	private String user_id;
	private String sign_type;
	private String id_no;
	private String acct_name;
	private String money_order;
	private String notify_url;
	private String id_type;
	private String risk_item;
	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String name_goods;
	private String sign;
	private EditText moneyy;
	private EditText useridd;
	private EditText namee;
	private EditText idnoo;
	private String msg;
	private RequestQueue requen;
	// 支付模式：0 认证支付，1 卡前置，默认认证支付
	private int pay_type_flag = 0;
	/**
	 * Only a reply whose error code is -1 is used. A missing key throws JSONException partway
	 * through: the fields set before it keep their values, but the steps that lock the amount and
	 * enable the button are skipped, so paying stays disabled.
	 */
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			int iError = JSONManager.getError(response);
			if (iError == -1) {
				try {
					oid_partner=response.getString("oid_partner");
					no_order=response.getString("no_order");
					busi_partner=response.getString("busi_partner");
					sign_type=response.getString("sign_type");
					notify_url=response.getString("notify_url");
					name_goods=response.getString("name_goods");
					acct_name=response.getString("acct_name");
					money_order=response.getString("money_order");
					sign=response.getString("sign");
					risk_item=response.getString("risk_item");
					id_type=response.getString("id_type");
					dt_order=response.getString("dt_order");
					user_id=response.getString("user_id");
					id_no=response.getString("id_no");

					moneyy.setText(money_order);
					namee.setText(acct_name);
					idnoo.setText(id_no);
					useridd.setText(user_id);
					// The server signed this amount, so it stays fixed; the order can now be paid.
					moneyy.setEnabled(false);
					jump_btn.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authpay);
		TitleManager.showTitle(this, null, null, true, 0,R.string.tv_back2, 0);
		jump_btn=(Button) findViewById(R.id.jump_btn); 
		moneyy=(EditText) findViewById(R.id.money);
		namee=(EditText) findViewById(R.id.name);
		idnoo=(EditText) findViewById(R.id.idcard);
		useridd=(EditText) findViewById(R.id.userid);
		// Shown on screen and also sent as the "money" request parameter; if the intent has no
		// "money" extra, both get null.
		String m = getIntent().getStringExtra("money");
		moneyy.setText(m);
		// acct_name, id_no and user_id are still null here; reqLisen fills them later. Only the
		// amount field stays editable, until the signed order arrives; paying waits for it.
		jump_btn.setEnabled(false);
		namee.setText(acct_name);
		namee.setEnabled(false);
		idnoo.setText(id_no);
		idnoo.setEnabled(false);
		useridd.setText(user_id);
		useridd.setEnabled(false);
		// Built on the application context and stopped in onDestroy.
		requen=Volley.newRequestQueue(getApplicationContext());
		// The URL is built from the action "175" parameters plus the user id and amount; failures
		// go to DataHandler's shared error listener.
		Map<String,String> parameters=DataHandler.getParameters("175");
		parameters.put("id", user.getId());
		parameters.put("money",m);
		JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, reqLisen, DataHandler.getEor(getApplicationContext()));
		requen.add(request);
		jump_btn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (pay_type_flag == 0) {
					String content4Pay  = BaseHelper.toJSONString(constructGesturePayOrder());
					
					MobileSecurePayer msp = new MobileSecurePayer();
					// The 1 passed here matches the case handled in mHandler, which receives the
					// result. bRet is only logged.
					boolean bRet = msp.pay(content4Pay, mHandler, 1, AuthActivity.this,false);
					Log.i(AuthActivity.class.getSimpleName(), String.valueOf(bRet));
				} else if (pay_type_flag == 1) {
					// The toast appears only when both checks fail. A card number shorter than 14
					// characters passes if an agreement number is filled in, and a 16-digit card
					// passes with no agreement number.
					if ( ((EditText)findViewById(R.id.bankno)).getText().
							toString().length() < 14
							&& TextUtils.isEmpty(((EditText)findViewById(R.id.agree_no)).getText().
									toString()) ) {
						Toast.makeText(AuthActivity.this, "卡前置模式，必须填入正确银行卡卡号或者协议号", Toast.LENGTH_LONG).show();
					} else {
						String content4Pay  = BaseHelper.toJSONString(constructPreCardPayOrder());
						Log.i(AuthActivity.class.getSimpleName(), content4Pay);
						MobileSecurePayer msp = new MobileSecurePayer();
						boolean bRet = msp.pay(content4Pay, mHandler, 1, AuthActivity.this,false);
						Log.i(AuthActivity.class.getSimpleName(), String.valueOf(bRet));
					}
				}
				
			}
		});
		
	}
	

	/**
	 * Created while the activity's fields are initialised, so the handler is bound to the thread
	 * that constructs the activity.
	 */
	private Handler mHandler = createHandler();
	
	/**
	 * the handler use to receive the pay result.
	 * this handler must be created at the main ui thread.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak") 
	private Handler createHandler() {		
        // A Handler with no Looper argument attaches to the current thread's Looper.
        return new Handler()
        {
			public void handleMessage(android.os.Message msg) {
			
			// The cast runs before the switch for every message, so any obj that is not a String
			// throws here.
			String strRet = (String)msg.obj;
			switch (msg.what)
			{
				// 支付服务返回的交易结果
				case 1:
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// On "0000" in card-first mode, the returned agreement number is shown. A
					// "SUCCESS" result_pay gives the success dialog; any other result_pay shows
					// ret_msg.
					if ("0000".equals(retCode)) {
						if (pay_type_flag == 1) {
							TextView tv_agree_no = (TextView)findViewById(R.id.tv_agree_no);
							tv_agree_no.setVisibility(View.VISIBLE);
							tv_agree_no.setText(objContent.optString("agreementno", ""));
						}
						//交易成功 0000为交易单状态
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(AuthActivity.this, "提示",	"支付成功",
									android.R.drawable.ic_dialog_alert);
						} else {
								BaseHelper.showDialog(AuthActivity.this, "提示",	retMsg,
										android.R.drawable.ic_dialog_alert);
						}
					} else if ("2008".equals(retCode)) {
						//等待处理中
						String resulPay = objContent.optString("result_pay");
						// Under code "2008", a dialog appears only when result_pay is
						// "PROCESSING"; any other value shows nothing.
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(AuthActivity.this, "提示", objContent.optString("ret_msg"),
									android.R.drawable.ic_dialog_alert);
						}
					} else {
						// Every other ret_code, including an empty one when the key is absent,
						// shows ret_msg.
						BaseHelper.showDialog(AuthActivity.this, "提示", retMsg,
								android.R.drawable.ic_dialog_alert);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
			}
        };
    }
    


	//认证支付订单
	private PayOrder constructGesturePayOrder() {
		// The formatted date is discarded; the order date comes from dt_order in the server reply.
		SimpleDateFormat  dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		dataFormat.format(date);
		// Order number, date, partner, sign type and sign are taken as received from the server;
		// no signing happens here. User id, id number, name and amount are read back from the
		// disabled fields that reqLisen filled.
		PayOrder order = new PayOrder();
		order.setBusi_partner(busi_partner);
		order.setNo_order(no_order);
		order.setDt_order(dt_order);
		// 商品名称
		order.setName_goods(name_goods);
		// 用户标识
		order.setUser_id(((EditText)findViewById(R.id.userid)).getText().toString());
		order.setId_no(((EditText)findViewById(R.id.idcard)).getText().toString());
		order.setAcct_name(((EditText)findViewById(R.id.name)).getText().toString());
		// 交易金额
		order.setMoney_order(((EditText)findViewById(R.id.money)).getText().toString());
		order.setId_type(id_type);
		order.setRisk_item(risk_item);
		order.setOid_partner(oid_partner);
		order.setSign_type(sign_type);
		order.setSign(sign);
		return order;
	}
	//卡前置模式订单
	private PayOrder constructPreCardPayOrder() {
		SimpleDateFormat  dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		dataFormat.format(date);
		// Same as the authenticated-pay order, plus the card number and agreement number typed in
		// the pre-card section.
		PayOrder order = new PayOrder();
		order.setBusi_partner(busi_partner);
		order.setNo_order(no_order);
		order.setDt_order(dt_order);
		// 商品名称
		order.setName_goods(name_goods);
		// 用户标识
		order.setUser_id(((EditText)findViewById(R.id.userid)).getText().toString());
		// 身份证号
		order.setId_no(((EditText)findViewById(R.id.idcard)).getText().toString());
		// 姓名
		order.setAcct_name(((EditText)findViewById(R.id.name)).getText().toString());
		// 交易金额
		order.setMoney_order(((EditText)findViewById(R.id.money)).getText().toString());
		// 银行卡号
		order.setCard_no(((EditText)findViewById(R.id.bankno)).getText().toString());
		//协议号
		order.setNo_agree(((EditText)findViewById(R.id.agree_no)).getText().toString());
		
			order.setRisk_item(risk_item);
		
		order.setId_type(id_type);
		order.setOid_partner(oid_partner);
		order.setSign_type(sign_type);
		order.setSign(sign);

		return order;
	}
	
	/**
	 * Builds a JSON object with four fixed keys and returns its text; if a put throws, the keys
	 * added before it are still returned.
	 */
	private String constructRiskItem() {
	  JSONObject mRiskItem = new JSONObject();
	  try {
		  //用户绑定手机号
	      mRiskItem.put("user_info_bind_phone", "13800000000");
	      //注册日期
	      mRiskItem.put("user_info_dt_register", "201407251110120");
	      //商品类别
	      mRiskItem.put("frms_ware_category", "4.0");
	      mRiskItem.put("request_imei", "1122111221");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  
	  return mRiskItem.toString();
  }
	
	
	/**
	 * 签约卡绑定
	 */
	private PayOrder constructSignCard() {
		// Unlike the other builders, this signs locally. The fields are sorted into one string by
		// BaseHelper.sortParamForSignCard, that string is MD5-signed with the key literal, and the
		// result is stored as the sign.
		PayOrder order = new PayOrder();
		order.setSign_type("MD5");
		order.setUser_id(((EditText)findViewById(R.id.userid)).getText().toString());
		// 身份证号
		order.setId_no(((EditText)findViewById(R.id.idcard)).getText().toString());
		// 姓名
		order.setAcct_name(((EditText)findViewById(R.id.name)).getText().toString());
		// 银行卡号
		order.setCard_no(((EditText)findViewById(R.id.bankno)).getText().toString());
		order.setOid_partner("YOUR_OID_PARTNER");

		// 签名加密(签名算法：MD5加密)
		
			String content = BaseHelper.sortParamForSignCard(order);
			String sign = Md5Algorithm.getInstance().sign(content,"YOUR_MD5_KEY");
			order.setSign(sign);
		
		return order;
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {

		// Returning true makes the inflated menu show.
		getMenuInflater().inflate( R.menu.main, menu );
        return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// menu_1 hides the pre-card section and selects mode 0. menu_2 shows that section and the
		// agreement number field and selects mode 1. The mode also decides whether mHandler shows
		// a returned agreement number.
		if ( R.id.menu_1 == item.getItemId() ) {
			findViewById(R.id.layout_precard).setVisibility(View.GONE);
			findViewById(R.id.money).setVisibility(View.VISIBLE);
			pay_type_flag = 0;
		} else if ( R.id.menu_2 == item.getItemId() ) {
			pay_type_flag = 1;
			findViewById(R.id.layout_precard).setVisibility(View.VISIBLE);
			findViewById(R.id.money).setVisibility(View.VISIBLE);
			findViewById(R.id.agree_no).setVisibility(View.VISIBLE);
		} 
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue's dispatchers so queued requests no longer run after the screen
		// is gone.
		requen.stop();
	}
	}
