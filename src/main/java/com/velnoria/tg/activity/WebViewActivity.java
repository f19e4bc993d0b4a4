/*
 * Opens the server's recharge page in a WebView, with the current user's id as a query parameter,
 * JavaScript and zoom turned on, and no caching. finish broadcasts com.velnoria.tg.refresh_user,
 * so listeners can reload user info after a recharge. synCookies is a separate static helper that
 * replaces the WebView cookies with the user's stored cookie for the recharge URL; this class does
 * not call it.
 */
package com.velnoria.tg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnoria.tg.BaseApplication;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.TitleManager;

/**
 * 
 * 类： 充值网页
 * 
 */
public class WebViewActivity extends BaseActivity{
	
	private static final String TAG = "WebViewActivity";
	
	private TextView mTvProfile;
	private WebView mianWebview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.acitivty_mainwebview);
		super.onCreate(savedInstanceState);
		
		TitleManager.showTitle(this, null, R.string.recharge, true, 0, R.string.tv_back, 0);
	
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		mianWebview = (WebView) findViewById(R.id.mianWebview);
		mianWebview.requestFocusFromTouch();
		WebSettings localWebSettings = mianWebview.getSettings();
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setBuiltInZoomControls(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);   
		mianWebview.setWebChromeClient(new WebChromeClient());
		//不使用缓存
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Any SSL error cancels the load instead of going on.
		mianWebview.setWebViewClient(new WebViewClient() {  
			@Override  
			public void onReceivedSslError(  
					WebView view,  
					SslErrorHandler handler,  
					SslError error) {  
				handler.cancel();  
			}  
		});  
		mianWebview.loadUrl(
				new StringBuilder()
				.append(DataHandler.DOMAIN)
				.append("/front/account/rechargeApp")
				.append("?id=").append(BaseApplication.getInstance().getUser_2().getId())
				.toString());		
		
	}
	
	
	/**
	 * 主要用于cookie的同步
	 */
	public static void synCookies(Context context, String url){
		CookieSyncManager.createInstance(context);  
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Removes all existing cookies before setting the user's one, so cookies left from earlier
		// sessions are dropped.
		cookieManager.removeAllCookie();
		//获取本地cookie
		String cookieId = BaseApplication.getInstance().getUser_2().getCookieId();
		// The stored cookie value is set with a trailing semicolon.
		cookieManager.setCookie(DataHandler.DOMAIN + "/front/account/rechargeApp" , cookieId + ";");
		CookieSyncManager.getInstance().sync();
		
		String CookieStr = cookieManager.getCookie(DataHandler.DOMAIN + "/front/account/rechargeApp");
		// Logs only whether a cookie is now present, not its value.
		Log.i(TAG, "TempWebViewonPageFinished>>>>>>>>  "+(CookieStr != null));
		System.out.println("<<<<<<<<<");
	}
	/**
	 * Sent on every finish, whether or not a recharge took place.
	 */
	@Override
	public void finish() {
		super.finish();
		//通知刷新用户信息
		sendBroadcast(new Intent("com.velnoria.tg.refresh_user"));
		
	}

}
