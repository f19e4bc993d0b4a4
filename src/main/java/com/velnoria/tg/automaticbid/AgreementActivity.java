/*
 * Shows an agreement page whose HTML arrives in the starting intent's extras under the key pact.
 * onCreate sets the layout and title bar, then initView configures the WebView before initdate
 * loads the HTML into it; initdate depends on that order because it uses mWebview. Links tapped in
 * the page are reloaded in the same WebView through MyWebViewClient.
 */
package com.velnoria.tg.automaticbid;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.manager.TitleManager;

/**
 * 协议页面
 * 
 */
public class AgreementActivity extends BaseActivity {

	private WebView mWebview;
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		super.onCreate(savedInstanceState);
		
		
		TitleManager.showTitle(this, null, R.string.xprojectag, true, 0, R.string.tv_back, 0);
	
		initView();
		initdate();
	}
	
	private void initdate() {
		// getExtras returns null when the intent has no extras, so the caller must always supply
		// pact; the literal text null leaves the page blank.
		String html = this.getIntent().getExtras().getString("pact");
		if(!html.equals("null")) {
		// With a null base URL, relative links and resources in the HTML have no real base to
		// resolve against.
		mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
		
	}

	private void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		mWebview.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * 在当前页面内打开链接，忽略电话链接
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// indexOf matches tel: anywhere in the URL, not only as its scheme, and such URLs are
			// dropped; returning true in every case keeps the WebView from handling the link on
			// its own.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
