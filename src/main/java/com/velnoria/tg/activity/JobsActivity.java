/*
 * Requests one piece of HTML content from the server when the screen is created and shows it in a
 * WebView. onCreate configures the WebView in initView before initData queues the Volley request,
 * because the success listener writes straight into mWebview. A reply whose error field is -1 is
 * rendered with DataHandler.DOMAIN as its base URL. Any other reply, and any transport failure,
 * ends in errListen, which only logs.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;
import com.velnoria.tg.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JobsActivity extends BaseActivity {

	private RequestQueue requen;
	private Map<String, String> paraMap;
	private WebView mWebview;
	private WebSettings settings;
	private String Jobs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jobs);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.jobs_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, and goes to
		// the network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("125");
		// When offline, a toast is shown and no request is queued, so the WebView stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
		requen.add(request);

	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("招贤纳士---" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					Jobs = response.getString("content");
					// The base URL lets relative links and images in the content resolve against
					// DataHandler.DOMAIN.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
							replaceImgSrc(Jobs, DataHandler.DOMAIN),
							"text/html", "utf-8", null);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				// A missing error or content key throws JSONException, which is only printed here.
				e.printStackTrace();
			}

		}

	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// indexOf searches the whole URL, so any URL containing tel: anywhere is dropped,
			// while every other URL reloads in the same view; returning true keeps the WebView
			// from handling the navigation itself.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

}
