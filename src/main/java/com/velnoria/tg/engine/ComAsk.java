/*
 * Static helpers for server calls tied to the current account. Each builds a parameter map from an
 * opcode through DataHandler, adds the user id taken from BaseApplication, and sends it on one
 * lazily created Volley queue shared by every call. A JSON reply whose "error" is -1 is passed on
 * to the caller's Handler, or shown as a dialog. Any other code shows the reply's "msg" as a short
 * toast, and the Handler hears nothing. getPMStatus backs the phone and email status calls, and
 * emailOperation backs the mail read, unread and delete calls.
 */
package com.velnoria.tg.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.entity.User;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的处理的公有类
 * */
public class ComAsk {
	/**
	 * getVerifyCode's handler checks msg.what against this value; any other value counts as
	 * failure and re-enables the button.
	 */
	public static final int Success = 200;
	public static final int Error = 400;
	/** 各请求共用的队列，首次请求时建立，此后不再新建 */
	private static RequestQueue sharedQueue;

	/**
	 * Uses the application context so the long-lived static queue does not hold on to the calling
	 * Activity.
	 */
	private static RequestQueue getQueue(Context context){
		if(sharedQueue == null) sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		return sharedQueue;
	}
	
	/**
	 * @param phone true:请求手机状态,false:请求邮箱状态
	 * */
	private static void getPMStatus(final Context context, final Handler handler, final boolean phone){
		RequestQueue requen = getQueue(context);
		Map<String, String> mp  = DataHandler.getNewParameters("109");
		// Only the phone request carries OPT; the email request sends the bare opcode.
		if(phone) mp.put("OPT", "111");
		BaseApplication ba = (BaseApplication)context.getApplicationContext();
		// Needs a current user from getUser_2(); its id becomes a string through concatenation.
		mp.put("id", ba.getUser_2().getId()+"");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d("手机状态"+response.toString());
					try {
						// An error value of -1 is the success path; every other value goes to the
						// toast branch.
						if(response.getInt("error") == -1){
							// With a null handler a successful reply is only logged.
							if(handler!=null){
								Message m = new Message();
								Bundle b = new Bundle();
								b.putBoolean("status", response.getBoolean("status"));
								// The Bundle always carries "status", and "PhoMail" holds the
								// phone number or the email address depending on the flag.
								if(phone) b.putString("PhoMail", response.getString("phoneNum")+"");
								else b.putString("PhoMail", response.getString("emailaddress")+"");
								m.setData(b);
								handler.sendMessage(m)	;
							}
						}else{
							ToastManager.showShort(context,response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}
	
	/**
	 * The two public status calls differ only in the flag handed to getPMStatus.
	 */
	public static void getPhoneStatus(final Context context, final Handler handler){
		getPMStatus(context, handler, true);
	}
	public static void getEmailStatus(final Context context, final Handler handler){
		getPMStatus(context, handler, false);
	}
	
	/**
	 * @param cellPhone 需要获取验证码的手机号
	 * @param context 当前环境
	 * @param bn 当前按钮
	 * */
	public static void getVerifyCode(final String cellPhone, final Context context,final Button bn) {
		// Disabling first blocks repeated taps while the request is pending. Failure re-enables
		// the button, and on success ButtonsCd's onFinish does it 60 seconds later.
		bn.setEnabled(false);
		RequestQueue requen = getQueue(context);
		Map<String,String > mp = DataHandler.getNewParameters("4");
		mp.put("cellPhone", cellPhone);
		// A Handler built without a Looper binds to the calling thread's looper, so this method
		// must run on a thread that has one, such as the main thread.
		Handler hand = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 200:发送成功;
				// 其他:发送失败;
				if (msg.what == Success) {
					ToastManager.showShort(context,"短信验证码发送成功");
					//开始倒计时
					ButtonsCd cds = new ButtonsCd(60000, 1000, bn);// 多少秒内，单位是毫秒，
					cds.start(); //定时器开始启动
				}else{
				bn.setEnabled(true);
				}
			}
			
		};
		DataHandler.sendRequest(requen, mp, context, hand, false, true, true);
	}
	
	/**
	 * @param handler 获取的数据handler
	 * @param context 当前环境
	 * */
	public static void getSecurityQues(final Context context, final Handler handler){
		RequestQueue requen = getQueue(context);
		Map<String, String> mp  = DataHandler.getNewParameters("106");
		BaseApplication ab = (BaseApplication)context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId()+"");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d("安全问题状态"+response.toString());
				try {
					if(response.getInt("error") == -1){
						Message m = new Message();
						// The Boolean questionStatus goes in obj. The handler is not null-checked
						// here, so callers must pass one.
						m.obj = response.getBoolean("questionStatus");
						handler.sendMessage(m);
					}else{
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}
	/**
	 * @param context 当前环境
	 * */
	public static void getSendActEmail(final Context context){
		RequestQueue requen = getQueue(context);
		Map<String, String> mp  = DataHandler.getNewParameters("25");
		BaseApplication ab = (BaseApplication)context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId()+"");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try{
					if(response.getInt("error") == -1){
						// AlertDialog needs a context that can show a window, such as an Activity.
						AlertDialog.Builder ab = new AlertDialog.Builder(context);
						ab.setMessage("激活邮件已发送至您的邮箱，请点击邮件中的链接进行激活。");
						ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
						}).show();
					}else{
						ToastManager.showShort(context, response.getString("msg"));
					}
					
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}
	
	/**
	 * @return User 当前账号
	 * @param context 当前环境
	 * */
	public static User getUser(Context context){
		// The cast requires the application class to be BaseApplication.
		BaseApplication app = (BaseApplication)context.getApplicationContext();
		return app.getUser_2();
	}
	/**
	 * opt selects the server operation and ids is sent unchanged. Success sends an empty message
	 * with what 0, so callers learn only that it worked.
	 */
	public static void emailOperation(final Context context, final Handler handler, String opt, final String ids){
		RequestQueue requen = getQueue(context);
		Map<String, String> mp  = DataHandler.getNewParameters(opt);
		BaseApplication ab = (BaseApplication)context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId()+"");
		mp.put("ids", ids);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if(response.getInt("error") == -1){
						if(handler!=null)
							handler.sendEmptyMessage(0);
					}else{
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}
	
	/**
	 * @param ids 当前已读消息的ids
	 * */
	public static void setMailReaded(final Context context, final Handler handler, final String ids){
		// This and the following mail helpers only fix the opcode handed to emailOperation.
		emailOperation(context, handler, "85", ids);
	}
	/**
	 * @param ids 需要设为未读消息的ids
	 * @param context 当前环境
	 * @param handler 返回信息
	 * */
	public static void setMailUnRead(final Context context, final Handler handler,final String ids){
		emailOperation(context, handler, "86", ids);
	}
	/**
	 * @param ids 当前需要删除消息的ID,中间用","连接
	 * @param context 当前环境
	 * @param handler 返回信息
	 * */
	public static void deleteMail(final Context context, final Handler handler,final String ids){
		emailOperation(context, handler, "84", ids);
	}
	public static void deleteSysMail(final Context context, final Handler handler,final String ids){
		emailOperation(context, handler, "82", ids);
	}
	public static void deleteSentMail(final Context context, final Handler handler,final String ids){
		emailOperation(context, handler, "148", ids);
	}
	/**
	 * @param requen 请求队列，为null时用共用的队列
	 * @param param 请求其他参数,0:receiverName;1.title;2.content
	 * @param context 当前环境
	 * @param handler 返回处理事件(null)
	 * */
	public static void sendInnerMail(RequestQueue requen, String[] param,final Context context,final Handler handler){
		// A queue passed in by the caller is used in place of the shared one.
		RequestQueue queue = requen != null ? requen : getQueue(context);
		Map<String,String> mp = DataHandler.getNewParameters("80");
		BaseApplication ab = (BaseApplication)context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId()+"");
		// param needs at least three entries, in the order receiverName, title, content; a shorter
		// array throws ArrayIndexOutOfBoundsException.
		mp.put("receiverName", param[0]);
		mp.put("title", param[1]);
		mp.put("content", param[2]);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if(response.getInt("error") == -1){
						if(handler!=null){
							handler.sendEmptyMessage(0);
						}
					}else{
						ToastManager.showShort(context , response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(queue, DataHandler.getBuildUrl2(mp), listener, context);
	}
	
}
