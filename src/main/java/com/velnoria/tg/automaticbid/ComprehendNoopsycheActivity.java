package com.velnoria.tg.automaticbid;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.activity.BaseActivity;
import com.velnoria.tg.engine.DataHandler;

/**
 * 智能计划专题页面
 * 
 */
public class ComprehendNoopsycheActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_back;
	private WebView mianWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comprehendnoopsyche);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
	}
	

	/**
	 * Views are wired here, not in initView. findViewById depends on the layout that onCreate sets
	 * before calling super.
	 */
	@Override
	protected void findViews() {
		super.findViews();
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(this);
		mianWebview = (WebView) findViewById(R.id.mianWebview);
		mianWebview.requestFocusFromTouch();

		WebSettings webSettings = mianWebview.getSettings();
		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 按概览模式加载，使页面适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// 设置是否显示缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 适应屏幕,内容将自动缩放

		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		// 允许JavaScript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		   //设置关闭缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The page URL is built from DataHandler's DOMAIN each time the views are set up.
		// With the cache off, the page is fetched fresh on every visit.
		mianWebview
				.loadUrl(DataHandler.DOMAIN+"/wechat/investAction/AIPlanSpecialPage");

	}
	@Override
	public void onClick(View v) {
		// Only the back view is registered, so any click closes the screen.
		finish();
	}

	

}
