/*
 * Shows an HTML document fetched from the server. Both the title and the request code come from
 * the launching Intent's extras under title and opt. initView configures the WebView, installs a
 * client that keeps link navigation inside the view, and queues one request built with
 * getBuildUrl2. The listener loads the content string when error is -1 and the content is not the
 * text null.
 */
package com.velnoria.tg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.engine.DataHandler;
import com.velnoria.tg.manager.L;
import com.velnoria.tg.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ProtocolActivity extends BaseActivity {

	private RequestQueue requen;// Volley引擎
	private WebView mWebview;
	private WebSettings settings; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);

		// getExtras() must not be null here, so the launching Intent has to carry extras.
		String title = getIntent().getExtras().getString("title");

		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
		initView();
	}

	// 初始化控件
	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);

		settings = mWebview.getSettings(); 
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mWebview.setWebViewClient(new MyWebViewClient());

		requen = Volley.newRequestQueue(this);
		Object opt = getIntent().getExtras().get("opt");
		// opt is read as an Object and turned into a string by concatenation, so a number or a
		// string both work. A missing key gives the text null.
		Map<String, String> mp = DataHandler.getNewParameters(opt + "");
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl2(mp), null, response,
				DataHandler.getEor(this));
		requen.add(jor);
	}

	private class MyWebViewClient extends WebViewClient {

		// tel: links are swallowed; everything else loads inside this WebView
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing tel: anywhere is ignored. Returning true in every case stops the
			// WebView's default handling.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}



	Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("error") == -1) {
					String html = response.getString("content");
					// With org.json, a JSON null content comes back from getString as the text
					// null. That case is skipped, leaving the view blank.
					if (!html.equals("null")) {
						// With a null base URL, relative links in the HTML are not resolved
						// against the server.
						mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}
