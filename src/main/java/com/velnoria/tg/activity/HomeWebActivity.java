/*
 * Shows a web page whose address comes from the url extra, with JavaScript enabled.
 * Utils.getImageUrl turns that extra into the final address.
 */
package com.velnoria.tg.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnoria.tg.R;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.Utils;

/**
 * 网页：打开extra中的url(服务器的相对路径补全为完整地址)
 */
public class HomeWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acitivty_mainwebview);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.inv_web_title, true, 0, R.string.tv_back, 0);
		WebView web = (WebView) findViewById(R.id.mianWebview);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(Utils.getImageUrl(getIntent().getStringExtra("url")));
	}
}
