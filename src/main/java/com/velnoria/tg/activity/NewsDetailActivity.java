/*
 * Loads one news article by the "id" intent extra and shows its title, date, read count, author
 * and HTML body. onCreate shows a cancellable loading dialog, sets the title bar from the optional
 * "name" extra and queues one Volley request. A reply whose "error" is -1 is parsed into a
 * NewsDetail and passed to initView, which fills the views, renders the body in the WebView and
 * only then wires the share button. The loading dialog is dismissed either by the network error
 * listener or when the WebView finishes loading the body.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.entity.NewsDetail;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.ShareManager;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.UIManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the most recently created instance in onCreate; nothing in this class clears it.
	 */
	public static NewsDetailActivity instance = null;
	private LinearLayout ibtm_back;
	private RequestQueue requen;
	private String id;
	private WebView mWebview;
	private WebSettings settings;
	private LinearLayout ll;
	private Dialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_news_detail);

		ibtm_back = (LinearLayout) findViewById(R.id.top);
		ibtm_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Dismissed in only two places: the Volley error listener and
		// MyWebViewClient.onPageFinished.
		loadDialog = UIManager.getLoadingDialog(this, R.string.dialog_loading_web);
		loadDialog.setCancelable(true);
		loadDialog.show();
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			TitleManager.showTitle(this, null, name, true, 0, R.string.tv_back,0);
		} else {
			TitleManager.showTitle(this, null, R.string.news_detail_tile, true, 0, R.string.tv_back,0);
		}
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {
						NewsDetail naid = JSON.parseObject(response.toString(), NewsDetail.class);
						// The parsed time is a nested object whose "time" member holds epoch
						// milliseconds, so it is read separately and stored on the entity after
						// the fastjson parse.
						naid.setMillTime(response.getJSONObject("time").getLong("time"));
						// The read count comes from the launching intent's "read_times" extra, not
						// from the response.
						naid.setRead_count(getIntent().getStringExtra("read_times"));
						initView(naid);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, so initView never runs and the loading
					// dialog stays up until the user cancels it.
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListner = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialog.dismiss();
				Toast.makeText(NewsDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}

		};
		id = getIntent().getStringExtra("id");
		requen = Volley.newRequestQueue(this);
		Map<String, String> para = DataHandler.getNewParameters("129");
		// If the "id" extra is absent, id is null and the concatenation sends the text "null".
		para.put("id", id + "");
		L.d("id  isi " + id);
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl2(para), null, responseListener, errorListner);
		// 30-second timeout with zero retries, so one slow or failed attempt goes straight to the
		// error listener.
		jor.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jor);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initView(NewsDetail naid) {
		TextView tv_title = (TextView) findViewById(R.id.news_title);
		tv_title.setText(naid.getTitle());
		TextView tv_time = (TextView) findViewById(R.id.news_time);
		// Uses the device's default time zone; for example 0 ms formats as "1970-01-01" under UTC.
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
		tv_time.setText(sm.format(new Date(naid.getMillTime())));
		TextView tv_ClickNum = (TextView) findViewById(R.id.news_clicknum);

		tv_ClickNum.setText("阅读次数:" + naid.getRead_count());
		mWebview = (WebView) findViewById(R.id.news_content);
		String auther = naid.getAuthor() + "<br><br>";
		// The author line plus two line breaks is prepended to the body HTML, and relative links
		// in it resolve against DataHandler.DOMAIN.
		mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, auther + naid.getContent(), "text/html", "utf-8", null);
		settings = mWebview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached copies are preferred over the network whenever they exist, even if stale.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.setWebViewClient(new MyWebViewClient());
		ll = (LinearLayout) findViewById(R.id.share_bt);
		// The share listener is attached only after content arrives, so taps on the share button
		// before that do nothing.
		ll.setOnClickListener(this);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadDialog.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every non-"tel:" link reloads inside this same WebView; "tel:" links are dropped,
			// because returning true always cancels the default handling.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_bt:
			// The shared link is DOMAIN plus a fixed path with the article id appended as a query
			// parameter.
			String content = DataHandler.DOMAIN + "/front/wealthinfomation/newDetails?id=" + id;

			ShareManager sm = new ShareManager(new UMImage(this, R.drawable.applogo2), getString(R.string.app_name), "中国互联网金融第一SP2P系统" + content, content);
			sm.share(this);
			UMServiceFactory.getUMSocialService("分享测试！！", RequestType.SOCIAL).registerListener(ShareManager.getOnSensorListener(this));

			break;
		default:

		}
	}
}
