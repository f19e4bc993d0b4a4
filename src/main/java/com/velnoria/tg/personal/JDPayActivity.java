/*
 * Opens a payment page in a WebView, passing the money and userId extras from the launching Intent
 * as query parameters.
 */
package com.velnoria.tg.personal;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 京东支付
 * 
 */
public class JDPayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdplay);
		TitleManager.showTitle(this, null, 0, true, 0, R.string.jd_pay, 0);
		
		String money = getIntent().getStringExtra("money");
		String userId = getIntent().getStringExtra("userId");
		
		WebView mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		// Script is enabled, and wide viewport with overview mode plus zoom lets the page fit the
		// screen and still be scaled.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// Uri.encode escapes each value, so characters such as '&' or spaces inside an extra
		// cannot break the query string.
		String url = "https://www.payhost.example/wechat/home/rechargeAppByJd?" + "userId=" + Uri.encode(userId) + "&money=" + Uri.encode(money);
		mWebView.loadUrl(url);
		// A plain WebViewClient keeps the links the page follows inside this WebView instead of
		// handing them to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}
}
